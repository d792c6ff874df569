package cn.obmebex.chinesechess;

import android.app.Dialog;
import android.view.View;

/**
 * OK of the exit dialog that the level button opens: stops the music and returns to the start
 * screen.
 */
final class ExitOkListener implements View.OnClickListener {
	private final Dialog dialog;
	private GameView view;

	ExitOkListener(GameView view, Dialog d) {
		this.view = view;
		dialog = d;
	}

	@Override
	public final void onClick(View v) {
		view.activity.releaseMusic();
		dialog.dismiss();
		view.activity.finish();
	}
}
