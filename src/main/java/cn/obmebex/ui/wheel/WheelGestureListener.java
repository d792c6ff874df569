package cn.obmebex.ui.wheel;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns drags and flings on the wheel into scrolling.
 */
final class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {

	private WheelView view;

	WheelGestureListener(WheelView view) {
		this.view = view;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// A touch stops a running animation where it is.
		if (view.scrolling) {
			view.scroller.forceFinished(true);
			view.cancelScrollMessages();
			return true;
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		view.startScrolling();
		WheelView.doScroll(view, (int) -distanceY);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// The scroller runs from the current position; the handler scrolls by each step it makes.
		view.lastScrollY = view.currentItem * view.getItemHeight() + view.scrollOffset;
		int maxY = view.cyclic ? Integer.MAX_VALUE : view.adapter.getItemsCount() * view.getItemHeight();
		int minY = view.cyclic ? -maxY : 0;
		view.scroller.fling(0, view.lastScrollY, 0, (int) -velocityY / 2, 0, 0, minY, maxY);
		view.sendScrollMessage(0);
		return true;
	}
}
