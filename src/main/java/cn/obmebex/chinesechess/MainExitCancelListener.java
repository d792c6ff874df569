package cn.obmebex.chinesechess;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel of the game's Back dialog: closes it and play goes on.
 */
final class MainExitCancelListener implements View.OnClickListener {
	private final Dialog dialog;

	MainExitCancelListener(MainActivity activity, Dialog d) {
		dialog = d;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
