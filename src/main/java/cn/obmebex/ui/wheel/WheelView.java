package cn.obmebex.ui.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.zuozhan.zhongguoxiangqisag.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel view.
 */
public class WheelView extends View {

	/** Top and bottom shadows colors */
	private static final int[] GRADIENT_COLORS = {
			0xAAE0C49C, 0x00AAAAAA, 0x00AAAAAA };

	/** Wheel Scroller */
	Scroller scroller;
	
	/** Cyclic flag */
	boolean cyclic = false;

	/** Cached items layout */
	private StaticLayout itemsLayout;
	
	/** Cached label layout */
	private StaticLayout extraLayout;
	
	/** Cached current item layout */
	private StaticLayout selectedLayout;
	
	/** Wheel adapter */
	ArrayWheelAdapter adapter = null;
	
	/** Current value */
	int currentItem = 0;
	
	/** Current scrolling offset */
	int scrollOffset;

	/** Items layout width */
	private int itemWidth = 0;

	/** Sub label width */
	private int extraWidth = 0;

	/** Visible items */
	private int visibleItems = 3;

	/** Cached item height */
	private int cachedItemHeight = 0;
	
	/** Text label paint */
	private TextPaint textPaint;
	/**
	 * Paint for the selected item, drawn separately over the gap left in itemsLayout.
	 */
	private TextPaint selectedPaint;

	/** Shadows drawables */
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;
	
	private Drawable centerDrawable;

	/** Scrolling flag */
	boolean scrolling;

	/**
	 * The scroller's Y at the last step; reset to 0 whenever scrolling snaps.
	 */
	int lastScrollY;

	/** Gesture detector */
	private GestureDetector gestureDetector;
	
	/**
	 * Constructor
	 */
	public WheelView(Context context) {
		super(context);
		initGestures(context);
	}

	/**
	 * Constructor
	 */
	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGestures(context);
	}
	
	/**
	 * Constructor
	 */
	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGestures(context);
	}

	/**
	 * Calculates the view width and builds the layouts
	 */
	private int calculateWidth(int maxWidth, int mode) {
		// Paints and drawables are built lazily on the first measure or draw, then reused.
		if (textPaint == null) {
			textPaint = new TextPaint(
			Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
			textPaint.setTextSize(20);
		}
		
		if (selectedPaint == null) {
			selectedPaint = new TextPaint(
					Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
			selectedPaint.setTextSize(20);
			selectedPaint.setShadowLayer(0.1f, 0, 0.1f, 0xFFC0C0C0);
		}
		
		if (centerDrawable == null) {
			centerDrawable = getContext().getResources().getDrawable(R.drawable.wheel_val);
		}
		
		if (topShadow == null) {
			topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, GRADIENT_COLORS);
		}

		if (bottomShadow == null) {
			bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, GRADIENT_COLORS);
		}
		setBackgroundResource(R.drawable.wheel_bg); 
		int width = maxWidth;
		int size = getItemsWidth();
		
		if (size > 0) {
			// Width is the character count times the ceiling of the width of "0", plus 10.
			// Example: 4 characters with "0" at 11 px gives 54, and the view asks for 54 + 16 =
			// 70.
			itemWidth = (int) (size * (float) Math.ceil(Layout.getDesiredWidth("0", textPaint)));
		} else {
			itemWidth = 0;
		}

		itemWidth += 5 + 5;
		extraWidth = 0;
		
		boolean recalculate = false;
		if (mode == MeasureSpec.EXACTLY) {
			width = maxWidth;
			recalculate = true;
		} else {
			width = itemWidth + extraWidth + 16;
			if (extraWidth > 0) {
				width += 8;
			}
			
			// Check against minimum width
			width = Math.max(width, getSuggestedMinimumWidth());
			
			if (mode == MeasureSpec.AT_MOST && maxWidth < width) {
				width = maxWidth;
				recalculate = true;
			}
		}
		
		if (recalculate) {
			// recalculate width
			int iW = itemWidth, eW = extraWidth;

			// extraWidth is always 0 here, so the items get the whole width minus 16. Example:
			// AT_MOST 60 gives itemWidth 44.
			int w = width - 8 - 16;
			if (w <= 0) {
				iW = eW = 0;
			}
			if (eW > 0) {
				iW = (int) ((double) iW * w / (iW + eW));
				eW = w - iW;
			} else {
				iW = w + 8;
			}

			itemWidth = iW;
			extraWidth = eW;
		}
		
		if (itemWidth > 0) {
			buildLayouts(itemWidth, extraWidth);
		}

		return width;
	}

	
	/**
	 * Sets WheelView adapter
	 * @param adapter the new wheel adapter
	 */
	public final void setViewAdapter(ArrayWheelAdapter adapter) {
		this.adapter = adapter;
		resetLayouts();
		invalidate();
	}
	
	public final void setCurrentItem(int item) {
		updateCurrentItem(item, false);
	}

	/**
	 * Enables cyclic scrolling
	 * @param isCyclic ignored, the wheel always becomes cyclic
	 */
	public final void setCyclic(boolean isCyclic) {
		cyclic = true;
		
		invalidate();
		resetLayouts();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);

		w = calculateWidth(w, widthMode);
		if (heightMode != MeasureSpec.EXACTLY) {
			int desired = 0;
			if (itemsLayout != null) {
				// Count height for all label lines
				int baseheight = 6;
				int padding = 15;
				// Example: item height 40 with 5 visible items gives 200 - 21 = 179 px.
				desired = Math.max(getItemHeight() * visibleItems - baseheight - padding, getSuggestedMinimumHeight());
			}

			if (heightMode == MeasureSpec.AT_MOST) {
				h = Math.min(desired, h);
			} else {
				h = desired;
			}
		}
		
		setMeasuredDimension(w, h);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View#onDraw(Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Layouts are dropped on every item change or scroll stop and rebuilt here before drawing.
		if (itemsLayout == null) {
			if (itemWidth == 0) {
				calculateWidth(getWidth(), MeasureSpec.EXACTLY);
			} else {
				buildLayouts(itemWidth, extraWidth);
			}
		}
		if (itemWidth > 0) {
			canvas.save();
			// Skip padding space and hide a part of top and bottom items
			canvas.translate(8, -3);
			canvas.save();
			// The text starts one line above the first visible row, so shifting up by one line
			// hides that line. The current item then lands on line visibleItems / 2, where
			// selectedLayout is drawn.
			canvas.translate(0, -itemsLayout.getLineTop(1) + scrollOffset);
			textPaint.setColor(0xFF444444);
			textPaint.drawableState = getDrawableState();
			itemsLayout.draw(canvas);
			canvas.restore();
			
			selectedPaint.setColor(0xFF444444);
			selectedPaint.drawableState = getDrawableState();
			Rect bounds = new Rect();
			itemsLayout.getLineBounds(visibleItems / 2, bounds);
			if (extraLayout != null) {
				canvas.save();
				canvas.translate(itemsLayout.getWidth() + 8, bounds.top);
				extraLayout.draw(canvas);
				canvas.restore();
			}

			if (selectedLayout != null) {
				canvas.save();
				canvas.translate(0, bounds.top + scrollOffset);
				selectedLayout.draw(canvas);
				canvas.restore();
			}
			
			canvas.restore();
		}

		// Draw central value line
		int centerY = getHeight() / 2;
		int offset = getItemHeight() / 2;
		centerDrawable.setBounds(0, centerY - offset, getWidth(), centerY + offset);
		centerDrawable.draw(canvas);
		
		// Draw top and bottom shadows
		topShadow.setBounds(0, 0, getWidth(), getHeight() / visibleItems);
		topShadow.draw(canvas);
		
		bottomShadow.setBounds(0, getHeight() - getHeight() / visibleItems, getWidth(), getHeight());
		bottomShadow.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector is consulted only with an adapter set. Any release not consumed by it snaps
		// the wheel to the nearest item.
		if (adapter != null && gestureDetector.onTouchEvent(event) ||
				event.getAction() != MotionEvent.ACTION_UP) {
			return true;
		}
		finishScrolling();
		return true;
	}

	final void sendScrollMessage(int message) {
		// Clears pending messages first, so at most one scroll message is queued.
		cancelScrollMessages();
		animationHandler.sendEmptyMessage(message);
	}
	
	/**
	 * Gets the height of the item in the list
	 * 
	 * @return item height
	 */
	final int getItemHeight() {
		// The measured height is cached and never cleared, not even by resetLayouts. Until the
		// layout has 3 lines, the fallback is view height / visibleItems, uncached.
		if (cachedItemHeight != 0) {
			return cachedItemHeight;
		} else if (itemsLayout != null && itemsLayout.getLineCount() > 2) {
			return cachedItemHeight = itemsLayout.getLineTop(2)
					- itemsLayout.getLineTop(1);
		}

		return getHeight() / visibleItems;
	}
	
	/**
	 * Cancels current scrolling
	 */
	final void cancelScrollMessages() {
		// 0 and 1 are the only messages this view sends.
		animationHandler.removeMessages(0);
		animationHandler.removeMessages(1);
	}
	
	/**
	 * Snaps the wheel to the nearest item after scrolling
	 */
	final void finishScrolling() {
		if (adapter != null) {
			lastScrollY = 0;
			boolean scroll = false;
			
			int offset = scrollOffset;
			int itemHeight = getItemHeight();
			if (offset > 0) {
				scroll = currentItem < adapter.getItemsCount();
			} else {
				scroll = currentItem > 0;
			}

			// Past half an item, the snap goes to the neighbour. Example: item height 40 and
			// offset 25 give 25 - 41 = -16, animated over 400 ms. Offsets within 1 px stop at
			// once.
			if ((cyclic || scroll) && Math.abs(offset) > (float) itemHeight / 2) {
				if (offset < 0) {
					offset += itemHeight + 1;
				} else {
					offset -= itemHeight + 1;
				}
			}

			if (Math.abs(offset) > 1) {
				scroller.startScroll(0, 0, 0, offset, 400);
				sendScrollMessage(1);
			} else {
				// Finish scrolling immediately
				stopScrolling();
			}
		}
	}
	
	
	private GestureDetector.SimpleOnGestureListener gestureListener = new WheelGestureListener(this);

	/**
	 * Animation handler
	 */
	Handler animationHandler = new WheelAnimationHandler(this);
	
	/**
	 * Initializes class data
	 * @param context the context
	 */
	private void initGestures(Context context) {
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
	}

	/**
	 * Scrolls the wheel by the given delta and moves the current item accordingly
	 */
	static void doScroll(WheelView view, int delta) {
		view.scrollOffset += delta;
		// Integer division truncates toward zero. Example: item height 40 and offset 90 give count
		// 2 and a leftover of 10. With 5 cyclic items and current item 1, pos -1 wraps to 4.
		int count = view.scrollOffset / view.getItemHeight();
		int pos = view.currentItem - count;
		if (view.cyclic && view.adapter.getItemsCount() > 0) {
			// fix position by rotating
			while (pos < 0) {
				pos += view.adapter.getItemsCount();
			}
			pos %= view.adapter.getItemsCount();
		} else if (view.scrolling) {
			if (pos < 0) {
				count = view.currentItem;
				pos = 0;
			} else if (pos >= view.adapter.getItemsCount()) {
				count = view.currentItem - view.adapter.getItemsCount() + 1;
				pos = view.adapter.getItemsCount() - 1;
			}
		} else {
			// fix position
			pos = Math.min(Math.max(pos, 0), view.adapter.getItemsCount() - 1);
		}
		// updating the current item resets the offset, so keep it
		int offset = view.scrollOffset;
		if (pos != view.currentItem) {
			view.updateCurrentItem(pos, false);
		} else {
			view.invalidate();
		}
		view.scrollOffset = offset - view.getItemHeight() * count;
		if (view.scrollOffset > view.getHeight()) {
			// Keeps a large positive offset between one and two view heights.
			view.scrollOffset = view.scrollOffset % view.getHeight() + view.getHeight();
		}
	}
	
	/**
	 * Construct a string showing the range between the start and end
	 * positions inclusive.
	 */
	private String buildItemsText(boolean includeCurrent) {
		StringBuilder sb = new StringBuilder();

		// With 5 visible items, halfCount is 3, so 7 lines are built: current item -3 to +3.
		// Without includeCurrent, the current line stays blank for selectedLayout.
		int halfCount = visibleItems / 2 + 1;
		for (int i = currentItem - halfCount; i <= currentItem + halfCount; i++) {
			if (includeCurrent || i != currentItem) {
				String each = getItemText(i);
				if (each != null) {
					sb.append(each);
				}
			}
			if (i < currentItem + halfCount) {
				sb.append("\n");
			}
		}
		
		return sb.toString();
	}

	/**
	 * Builds layouts
	 */
	private void buildLayouts(int labelWidth, int subWidth) {
		// While scrolling, the current item is part of itemsLayout and no separate selected layout
		// is kept.
		boolean includeCurrent = scrolling;
		// An existing layout is widened only, never narrowed. A narrower request rebuilds it.
		// Every line gets 15 px of extra spacing.
		if (itemsLayout != null && itemsLayout.getWidth() <= labelWidth) {
			itemsLayout.increaseWidthTo(labelWidth);
		} else {
			itemsLayout = new StaticLayout(buildItemsText(includeCurrent), textPaint, labelWidth, subWidth > 0 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER, 1F, 15, false);
		}
		
		if (!includeCurrent && (selectedLayout == null || selectedLayout.getWidth() > labelWidth)) {
			String selected = adapter != null ? adapter.getItem(currentItem) : null;
			selected = selected == null ? "" : selected;
			selectedLayout = new StaticLayout(selected, selectedPaint, labelWidth, subWidth > 0 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER, 1F, 15, false);
		} else if (includeCurrent) {
			selectedLayout = null;
		} else {
			selectedLayout.increaseWidthTo(labelWidth);
		}
		
		if (subWidth > 0) {
			if (extraLayout == null || extraLayout.getWidth() > subWidth) {
				extraLayout = new StaticLayout(null, selectedPaint, subWidth, Layout.Alignment.ALIGN_NORMAL, 1F, 15, false);
			} else {
				extraLayout.increaseWidthTo(subWidth);
			}
		}
	}
	
	/**
	 * Returns the max item length that can be present
	 * @return the max length
	 */
	private int getItemsWidth() {
		ArrayWheelAdapter adapter = this.adapter;
		if (adapter == null) {
			return 0;
		}
		
		// If adapter length is set, return it
		int adapterLength = adapter.getLength();
		if  (adapterLength > 0) {
			return adapterLength;
		}
		
		String maxText = null;
		
		// Otherwise find the longest string in the items
		int addItems = visibleItems / 2;
		for (int i = Math.max(currentItem - addItems, 0), n = Math.min(currentItem + visibleItems, adapter.getItemsCount()); i < n; i++) {
			String text = adapter.getItem(i);
			if (text != null && (maxText == null || maxText.length() < text.length())) {
				maxText = text;
			}
		}

		return maxText != null ? maxText.length() : 0;
	}

	/**
	 * Returns text item by index
	 * @param index the item index
	 * @return the item or null
	 */
	private String getItemText(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return null;
		}
		int count = adapter.getItemsCount();
		// Outside the range, null without cyclic. With cyclic and 5 items, -1 maps to 4 and 7 to
		// 2.
		if ((index < 0 || index >= count) && !cyclic) {
			return null;
		} else {
			while (index < 0) {
				index = count + index;
			}
		}
		
		index %= count;
		return adapter.getItem(index);
	}

	/**
	 * Resets layouts
	 */
	private void resetLayouts() {
		// Forces both layouts to be rebuilt on the next draw and drops any partial scroll.
		itemsLayout = null;
		selectedLayout = null;
		scrollOffset = 0;
	}

	/**
	 * Sends the scroll message again
	 */
	static void scheduleScroll(WheelView view, int message) {
		view.sendScrollMessage(0);
	}
	
	public final int getCurrentItem() {
		return currentItem;
	}
	
	final void stopScrolling() {
		if (scrolling) {
			// scrolling listeners have no callbacks to invoke
			for (Object listener : scrollingListeners) {
			}
		scrolling = false;
		}
		resetLayouts();
		
		invalidate();
	}

	final void startScrolling() {
		if (!scrolling) {
			// From here until stopScrolling, layouts are built with the current item inline.
			scrolling = true;
			// scrolling listeners have no callbacks to invoke
			for (Object listener : scrollingListeners) {
			}
		}
	}
	
	private List changingListeners = new LinkedList();
	
	private List scrollingListeners = new LinkedList();
	
	/**
	 * Sets the visible items count
	 * @param count ignored, five items are always shown
	 */
	public final void setVisibleItems(int count) {
		visibleItems = 5;
		invalidate();
	}

	private void updateCurrentItem(int newItem, boolean useAnimation) {
		// Ignored while there is no adapter or it is empty. Out-of-range values wrap when cyclic
		// (5 items: -1 -> 4, 6 -> 1) and are ignored otherwise.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (newItem < 0 || newItem >= count) {
			if (cyclic) {
				while (newItem < 0) {
					newItem += count;
				}
				newItem %= count;
			} else{
				return;
			}
		}
		if (newItem != currentItem) {
			// Layouts and the scroll offset reset only on a real change.
			resetLayouts();
			
            currentItem = newItem;
            // change listeners have no callbacks to invoke
            for (Object listener : changingListeners) {
    		}
	
			invalidate();
		}
	}
}
