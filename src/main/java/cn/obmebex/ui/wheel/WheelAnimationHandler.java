package cn.obmebex.ui.wheel;

import android.os.Handler;
import android.os.Message;

/**
 * Steps the wheel's scroller: message 0 scrolls (a fling) and then snaps, message 1 snaps and
 * then stops.
 */
final class WheelAnimationHandler extends Handler {

	private WheelView view;

	WheelAnimationHandler(WheelView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		view.scroller.computeScrollOffset();
		int currY = view.scroller.getCurrY();
		int delta = view.lastScrollY - currY;
		view.lastScrollY = currY;
		if (delta != 0) {
			WheelView.doScroll(view, delta);
		}

		// Close enough to the end: finish at once rather than wait for the last steps.
		if (Math.abs(currY - view.scroller.getFinalY()) < 1) {
			view.scroller.forceFinished(true);
		}
		if (!view.scroller.isFinished()) {
			WheelView.scheduleScroll(view, msg.what);
		} else if (msg.what == 0) {
			view.finishScrolling();
		} else {
			view.stopScrolling();
		}
	}
}
