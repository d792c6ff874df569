package cn.obmebex.chinesechess;

import android.app.Dialog;
import android.view.View;

/**
 * Quit button of the win and loss dialogs: closes it and returns to the start screen.
 */
final class WinCancelListener implements View.OnClickListener {
	private final Dialog dialog;
	private GameView view;

	WinCancelListener(GameView view, Dialog d) {
		this.view = view;
		dialog = d;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		view.activity.releaseMusic();
		view.activity.finish();
	}
}
