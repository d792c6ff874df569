package cn.obmebex.chinesechess;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel of the exit dialog that the level button opens: closes it and play goes on.
 */
final class ExitCancelListener implements View.OnClickListener {
	private final Dialog dialog;

	ExitCancelListener(GameView view, Dialog d) {
		dialog = d;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
