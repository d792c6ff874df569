package cn.obmebex.chinesechess;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel of the level dialog: closes it and keeps the stored level.
 */
final class LevelSetCancelListener implements View.OnClickListener {
	private final Dialog dialog;

	LevelSetCancelListener(splashActivity activity, Dialog d) {
		dialog = d;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
