package cn.obmebex.chinesechess;

import android.app.Dialog;
import android.view.View;

/**
 * OK of the game's Back dialog: stops the music and returns to the start screen.
 */
final class MainExitOkListener implements View.OnClickListener {
	private final Dialog dialog;
	private MainActivity activity;

	MainExitOkListener(MainActivity activity, Dialog d) {
		this.activity = activity;
		dialog = d;
	}

	@Override
	public final void onClick(View view) {
		activity.releaseMusic();
		dialog.dismiss();
		activity.finish();
	}
}
