package cn.obmebex.ui.wheel;

/**
 * Wheel scrolling listener interface.
 */
public interface WheelScrollListener {
}
