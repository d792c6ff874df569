package cn.obmebex.chinesechess;

import android.app.Dialog;
import android.view.View;

/**
 * "Cancel" button of the Back dialog. It always closes the screen.
 */
final class ExitClickListener
implements View.OnClickListener {
	private final Dialog dialog;
	private splashActivity activity;

	ExitClickListener(splashActivity activity, Dialog d) {
		this.activity = activity;
		dialog = d;
	}

	@Override
	public final void onClick(View view) {
		// The stored count was already raised when the dialog opened. With a stored count of 1,
		// shown is 2 and prompts are turned off.
		int shown = activity.settings.getCommentCount() + 1;
		if (shown > 1)
			activity.settings.setCommentEnabled(false);
		dialog.dismiss();
		activity.finish();
	}
}
