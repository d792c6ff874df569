package cn.obmebex.chinesechess;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import cn.obmebex.ui.wheel.WheelView;

import com.zuozhan.zhongguoxiangqisag.R;

/**
 * OK of the level dialog: stores the wheel's level when it is unlocked, refuses a locked one with
 * a toast, and closes the dialog either way.
 */
final class LevelSetOkListener implements View.OnClickListener {
	private final Dialog dialog;
	private splashActivity activity;
	private WheelView wheel;

	LevelSetOkListener(splashActivity activity, WheelView wheel, Dialog d) {
		this.activity = activity;
		this.wheel = wheel;
		dialog = d;
	}

	@Override
	public final void onClick(View view) {
		int level = wheel.getCurrentItem();
		if (level <= activity.settings.getUnlockedLevel()) {
			activity.settings.saveLevel(level);
		} else {
			Toast.makeText(activity, R.string.level_locked, Toast.LENGTH_SHORT).show();
		}
		dialog.dismiss();
	}
}
