/*
 * Closes the dialog it was built with when the clicked view fires; the match-record close button
 * uses it.
 */
package cn.obmebex.chinesechess;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener
implements View.OnClickListener {
	private final Dialog dialog;

	DismissClickListener(splashActivity activity, Dialog d) {
		dialog = d;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
