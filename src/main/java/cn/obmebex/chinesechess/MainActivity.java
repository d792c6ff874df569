/*
 * Sets up the game screen: computes the shared layout scale and offsets from the display size
 * before inflating the layout, stores the display size for the background, starts looping
 * background music when the stored sound state is 0 and shows a banner through gpadmobfactory. The
 * back key opens an exit confirmation dialog instead of its default action.
 */
package cn.obmebex.chinesechess;

import android.app.Activity;
import android.app.Dialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.appfactory.factory.gpadmobfactory;
import com.zuozhan.zhongguoxiangqisag.R;

import java.io.IOException;

public class MainActivity extends Activity {
	private MediaPlayer music;

	/**
	 * Stops and frees the player and nulls the field, so a second call does nothing.
	 */
	public final void releaseMusic() {
		if (this.music != null) {
			this.music.stop();
			this.music.release();
			this.music = null;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		ScreenScale.screenWidth = metrics.widthPixels;
		ScreenScale.screenHeight = metrics.heightPixels;
		// Scale the 480x800 layout to fit the screen, keeping the aspect ratio
		float scaleX = ScreenScale.screenWidth / 480.0F;
		float scaleY = ScreenScale.screenHeight / 800.0F;
		// The smaller factor is used so the layout fits both ways, e.g. 720x1280 gives 1.5 and
		// 1.6, so scale 1.5, offsetX 0 and offsetY (1280 - 1200) / 2 = 40.
		if (scaleX > scaleY) {
			ScreenScale.scale = scaleY;
		} else {
			ScreenScale.scale = scaleX;
		}

		ScreenScale.offsetX = (ScreenScale.screenWidth - ScreenScale.scale * 480.0F) / 2.0F;
		ScreenScale.offsetY = (ScreenScale.screenHeight - ScreenScale.scale * 800.0F) / 2.0F;
		// Runs after scale and offsets are set and before setContentView, since inflating the
		// layout builds GameView, whose constructor reads ScreenScale values.
		ScreenScale.computeLayout();
		this.setContentView(R.layout.game);
		ScreenScale.touchEnabled = true;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		LevelState.displayWidth = displayMetrics.widthPixels;
		LevelState.displayHeight = displayMetrics.heightPixels;
		if (new GameSettings(this).getSoundState() == 0) {
			this.music = MediaPlayer.create(this, R.raw.bg_music);
			this.music.setLooping(true);

			try {
				this.music.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			this.music.start();
		}
		gpadmobfactory factory = new gpadmobfactory();
		factory.showBanner(this);

	}

	@Override
	protected void onDestroy() {
		gpadmobfactory.adviewOndestroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Returning true consumes the back key, so its default action does not run;
		// MainExitOkListener and MainExitCancelListener handle the choice.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Dialog dialog = new Dialog(this, R.style.MyDialog);
			dialog.setContentView(R.layout.exit_layout);
			TextView titleView = (TextView) dialog.findViewById(R.id.title);
			TextView contentView = (TextView) dialog.findViewById(R.id.context_tv);
			titleView.setText(R.string.tips);
			contentView.setText(R.string.exitgame);
			Button okButton = (Button) dialog.findViewById(R.id.dialog_button_ok);
			Button cancelButton = (Button) dialog.findViewById(R.id.dialog_button_cancel);
			cancelButton.setVisibility(View.VISIBLE);
			okButton.setOnClickListener(new MainExitOkListener(this, dialog));
			cancelButton.setOnClickListener(new MainExitCancelListener(this, dialog));
			dialog.show();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
