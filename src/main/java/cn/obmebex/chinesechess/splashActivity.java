/*
 * Runs the start screen: its buttons launch a one-player or two-player game, cycle the sound mode,
 * and open dialogs for choosing the level and for showing per-level wins, losses, win rates and
 * unlock states. All persistent state goes through the GameSettings object built in onCreate,
 * which must exist before any click or key event. The dialog listeners reach it through the
 * package-private settings field. soundState and playMode are static, so their values outlive this
 * activity instance. Pressing back while rating prompts are enabled shows a prompt whose buttons
 * lead to the rating page or to exit, and it raises the stored prompt count each time.
 */
package cn.obmebex.chinesechess;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obmebex.chess.Chess;
import cn.obmebex.ui.wheel.ArrayWheelAdapter;
import cn.obmebex.ui.wheel.WheelView;

import com.appfactory.factory.gpadmobfactory;
import com.zuozhan.zhongguoxiangqisag.R;

import ejhe.wjm.lz.jphp;

/**
 * One onClick serves all five buttons and tells them apart by comparing the clicked view with the
 * fields set in onCreate.
 */
public class splashActivity extends Activity
implements View.OnClickListener {
	
	/**
	 * Holds 0, 1 or 2, and each value has its own icon; the sound button cycles 0→1→2→0 and
	 * mirrors each change into settings.
	 */
	public static int soundState = 0;
	/**
	 * Written only by the double button, which sets it to 1 before starting the two-player screen.
	 */
	public static int playMode = 0;
	
	private Button levelSetButton;
	private Button startButton;
	private Button doubleButton;
	private Button matchRecordButton;
	private ImageView soundButton;
	
	/**
	 * The digits are placeholders: each opening of the level dialog overwrites all five slots with
	 * resource strings, and slot i is the row for level i.
	 */
	private static final String[] levelNames = {
			"1", "2", "3", "4", "5"};
	
	/**
	 * Package-private so the rate and exit listeners can read and change the prompt count and the
	 * enabled flag.
	 */
	GameSettings settings;
	
	@Override
	public void onCreate(Bundle bundle) {
	    super.onCreate(bundle);
	    jphp.ui(this);
	    getWindow().setFormat(PixelFormat.RGBA_8888);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
	    // Android rejects a window feature requested after content is set, so this call must come
	    // before setContentView.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.splash);
	    
	    // Built before the sound icon is chosen below, because that choice reads the stored sound
	    // state.
	    settings = new GameSettings(this);
	    
	    levelSetButton = (Button)(findViewById(R.id.levelset_btn));
	    startButton = (Button)(findViewById(R.id.start_btn));
	    doubleButton = (Button)(findViewById(R.id.double_btn));
	    matchRecordButton = (Button) findViewById(R.id.matchRecord_btn);
	    soundButton = (ImageView)(findViewById(R.id.soundbtn));
	    
	    startButton.setOnClickListener(this);
	    doubleButton.setOnClickListener(this);
	    levelSetButton.setOnClickListener(this);
	    soundButton.setOnClickListener(this);
	    matchRecordButton.setOnClickListener(this);
	    
	    // Restores the persisted mode, and any value other than 0 or 1 falls through to the off
	    // icon.
	    soundState = settings.getSoundState();
	    if (soundState == 0) {
	    	soundButton.setImageResource(R.drawable.soundmusic_on);
	    } else if (soundState == 1) {
	    	soundButton.setImageResource(R.drawable.sound_on);
	    } else {
	    	soundButton.setImageResource(R.drawable.sound_off);
	    }
	    
	    gpadmobfactory factory = new gpadmobfactory();
	    factory.showBanner(this);
	    gpadmobfactory.setFullWindows(this);
	    gpadmobfactory.showRate(this);
	}
	
	@Override
	protected void onDestroy() {
		gpadmobfactory.adviewOndestroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		// The start path leaves playMode as it is.
		if (view == startButton) {
			Intent intent = new Intent(splashActivity.this, MainActivity.class);
			startActivity(intent);
		} else if (view == doubleButton) {
			playMode = 1;
			Intent intent = new Intent(splashActivity.this, Chess.class);
			startActivity(intent);
		} else if (view == soundButton) {
			// Wraps around, so 2 becomes (2+1)%3 = 0; the new value is stored at once, and the
			// icon chain below matches the one in onCreate.
			soundState = (soundState + 1) % 3;
			settings.setSoundState(soundState);
			if (soundState == 0) {
		    	soundButton.setImageResource(R.drawable.soundmusic_on);
		    } else if (soundState == 1) {
		    	soundButton.setImageResource(R.drawable.sound_on);
		    } else {
		    	soundButton.setImageResource(R.drawable.sound_off);
		    }
		} else if (view == levelSetButton) {
			// A new dialog and wheel are built on every press, so no selection state is kept
			// between openings.
			final Dialog levelSetDialog = new Dialog(this, R.style.MyDialog);
			levelSetDialog.setContentView(R.layout.setlevel_layout);
			WheelView levelSelector = (WheelView) levelSetDialog.findViewById(R.id.level_wheel);
			Button ok = (Button) levelSetDialog.findViewById(R.id.dialog_button_ok);
			Button cancel = (Button) levelSetDialog.findViewById(R.id.dialog_button_cancel);
			// In WheelView these two calls ignore their arguments, so the wheel always wraps and
			// always shows five rows.
			levelSelector.setCyclic(true);
			levelSelector.setVisibleItems(5);
			
			// Refilled on each opening so the labels come from the current resources; the order
			// must stay level 0 to 4 to match the stored level index.
			levelNames[0] = getResources().getString(R.string.Primary);
			levelNames[1] = getResources().getString(R.string.Intermediate);
			levelNames[2] = getResources().getString(R.string.Advanced);
			levelNames[3] = getResources().getString(R.string.Master);
			levelNames[4] = getResources().getString(R.string.Special_Master);
			
			ArrayWheelAdapter adapter = new ArrayWheelAdapter(levelNames);
			levelSelector.setViewAdapter(adapter);
			// Because the wheel is already cyclic, an out-of-range stored level wraps: with five
			// items, 7 selects row 2. A stored 0 leaves the wheel unchanged, since 0 is its
			// starting item.
			levelSelector.setCurrentItem(settings.getLevel());
			ok.setOnClickListener(new LevelSetOkListener(this, levelSelector,
					levelSetDialog));
			cancel.setOnClickListener(new LevelSetCancelListener(this, levelSetDialog));
			levelSetDialog.show();
		} else if (view == matchRecordButton) {
			final Dialog matchRecordDialog = new Dialog(this, R.style.MyDialog);
			matchRecordDialog.setContentView(R.layout.matchrecord_layout);
			Button ok = (Button) matchRecordDialog.findViewById(R.id.dialog_button_close);
			ok.setOnClickListener(new DismissClickListener(this, matchRecordDialog));
			TextView level0win = (TextView) matchRecordDialog.findViewById(R.id.level0win_tv);
			TextView level0lose = (TextView) matchRecordDialog.findViewById(R.id.level0lose_tv);
			TextView level0percent = (TextView) matchRecordDialog.findViewById(R.id.level0percent_tv);
			TextView level1win = (TextView) matchRecordDialog.findViewById(R.id.level1win_tv);
			TextView level1lose = (TextView) matchRecordDialog.findViewById(R.id.level1lose_tv);
			TextView level1percent = (TextView) matchRecordDialog.findViewById(R.id.level1percent_tv);
			TextView level1state = (TextView) matchRecordDialog.findViewById(R.id.level1state_tv);
			
			TextView level2win = (TextView) matchRecordDialog.findViewById(R.id.level2win_tv);
			TextView level2lose = (TextView) matchRecordDialog.findViewById(R.id.level2lose_tv);
			TextView level2percent = (TextView) matchRecordDialog.findViewById(R.id.level2percent_tv);
			TextView level2state = (TextView) matchRecordDialog.findViewById(R.id.level2state_tv);
			
			TextView level3win = (TextView) matchRecordDialog.findViewById(R.id.level3win_tv);
			TextView level3lose = (TextView) matchRecordDialog.findViewById(R.id.level3lose_tv);
			TextView level3percent = (TextView) matchRecordDialog.findViewById(R.id.level3percent_tv);
			TextView level3state = (TextView) matchRecordDialog.findViewById(R.id.level3state_tv);
			
			TextView level4win = (TextView) matchRecordDialog.findViewById(R.id.level4win_tv);
			TextView level4lose = (TextView) matchRecordDialog.findViewById(R.id.level4lose_tv);
			TextView level4percent = (TextView) matchRecordDialog.findViewById(R.id.level4percent_tv);
			TextView level4state = (TextView) matchRecordDialog.findViewById(R.id.level4state_tv);
			
			// Each of the five blocks below repeats one format for a level: wins, losses, then the
			// win rate as a float percentage cut to at most four characters.
			level0win.setText(settings.primaryWins() + "");
			level0lose.setText(settings.primaryLosses() + "");
			int total = settings.primaryWins() + settings.primaryLosses();
			// Guarding on a positive total keeps the float division 0/0 from producing NaN text;
			// with no games the rate reads "0%".
			if (total > 0) {
				String percent = ((float)settings.primaryWins() / total * 100) + "";
				if (percent.length() > 4) {
					// Cuts the text at index 3 when that character is the decimal point. For
					// example, 2 of 3 gives "66.666664", which becomes "66.6", while 1 of 1 gives
					// "100.0", which becomes "100". "50.0" is only four characters, so it is kept
					// whole.
					percent = percent.substring(0, percent.charAt(3) == '.' ? 3 : 4);
				}
				level0percent.setText(percent + "%");
			} else {
				level0percent.setText("0%");
			}
			
			level1win.setText(settings.intermediateWins() + "");
			level1lose.setText(settings.intermediateLosses() + "");
			total = settings.intermediateWins() + settings.intermediateLosses();
			if (total > 0) {
				String percent = ((float)settings.intermediateWins() / total * 100) + "";
				if (percent.length() > 4) {
					percent = percent.substring(0, percent.charAt(3) == '.' ? 3 : 4);
				}
				level1percent.setText(percent + "%");
			} else {
				level1percent.setText("0%");
			}
			
			level2win.setText(settings.advancedWins() + "");
			level2lose.setText(settings.advancedLosses() + "");
			total = settings.advancedWins() + settings.advancedLosses();
			if (total > 0) {
				String percent = ((float)settings.advancedWins() / total * 100) + "";
				if (percent.length() > 4) {
					percent = percent.substring(0, percent.charAt(3) == '.' ? 3 : 4);
				}
				level2percent.setText(percent + "%");
			} else {
				level2percent.setText("0%");
			}
			
			level3win.setText(settings.masterWins() + "");
			level3lose.setText(settings.masterLosses() + "");
			total = settings.masterWins() + settings.masterLosses();
			if (total > 0) {
				String percent = ((float)settings.masterWins() / total * 100) + "";
				if (percent.length() > 4) {
					percent = percent.substring(0, percent.charAt(3) == '.' ? 3 : 4);
				}
				level3percent.setText(percent + "%");
			} else {
				level3percent.setText("0%");
			}
			
			level4win.setText(settings.specialMasterWins() + "");
			level4lose.setText(settings.specialMasterLosses() + "");
			total = settings.specialMasterWins() + settings.specialMasterLosses();
			if (total > 0) {
				String percent = ((float)settings.specialMasterWins() / total * 100) + "";
				if (percent.length() > 4) {
					percent = percent.substring(0, percent.charAt(3) == '.' ? 3 : 4);
				}
				level4percent.setText(percent + "%");
			} else {
				level4percent.setText("0%");
			}
			
			// The cases have no breaks and fall through, so unlocked level n labels levels n down
			// to 1: a value of 3 sets the labels for 3, 2 and 1. Level 0 has no state view, and
			// any value outside 0 to 4 labels nothing.
			String unlock = getResources().getString(R.string.unlock);
			int level = settings.getUnlockedLevel();
			switch (level) {
			case 4:
				level4state.setText(unlock);
			case 3:
				level3state.setText(unlock);
			case 2:
				level2state.setText(unlock);
			case 1:
				level1state.setText(unlock);
			case 0:
				break;
			}
			
			matchRecordDialog.show();
		}
	}
	
	public final void prepare() {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While prompts are enabled, back opens the rating dialog instead of leaving, so the
			// activity stays open until one of its buttons is pressed.
			if (settings.isCommentEnabled()) {
				final Dialog commentDialog = new Dialog(this, R.style.MyDialog);
				commentDialog.setContentView(R.layout.comment_layout);
				TextView tv = (TextView) commentDialog.findViewById(R.id.context_tv);
				TextView title_tv = (TextView) commentDialog.findViewById(R.id.title);
				Button ok = (Button) commentDialog.findViewById(R.id.dialog_button_ok);
				Button cancel = (Button) commentDialog.findViewById(R.id.dialog_button_cancel);
				tv.setText(R.string.comment_context);
				title_tv.setText(R.string.comment_title);
				ok.setOnClickListener(new RateClickListener(this, commentDialog));
				cancel.setOnClickListener(new ExitClickListener(this, commentDialog));
				commentDialog.show();
				
				// The count is raised as soon as the prompt opens, before either button can run,
				// so ExitClickListener reads the increased value.
				settings.setCommentCount(settings.getCommentCount()+1);
				return false;
			}
			// Once prompts are disabled, back closes the screen directly.
			finish();
			return false;
		}
		// Keys other than back get the default Activity handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {

        super.onPause();

        com.a.a.a.a(this);

    }

	@Override
    protected void onResume() {

        super.onResume();

        com.a.a.a.b(this);

    }
}
