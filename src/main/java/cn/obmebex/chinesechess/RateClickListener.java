/*
 * Handles the rating choice on the back-key prompt: it turns off later prompts, opens the market
 * details page for the id in the URI with a view intent, then closes the dialog.
 */
package cn.obmebex.chinesechess;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class RateClickListener
	implements View.OnClickListener {
	private final Dialog dialog;
	private splashActivity activity;
	
	RateClickListener(splashActivity activity, Dialog d) {
		this.activity = activity;
		dialog = d;
	}

	@Override
	public final void onClick(View view) {
		activity.settings.setCommentEnabled(false);
		Uri uri = Uri.parse("market://details?id=cn.obmebex.chinesechess");

		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
		dialog.dismiss();
	}
}
