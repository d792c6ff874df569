package cn.obmebex.ui.wheel;

/**
 * The simple ArrayWheelAdapter
 */
public class ArrayWheelAdapter {

	// items
	private Object items[];
	
	// length
	private int length;

	/**
	 * Constructor
	 * @param items the items
	 */
	public ArrayWheelAdapter(Object items[]) {
		this(items, -1);
	}
	
	/**
	 * Constructor
	 * @param items the items
	 * @param length ignored, the length is always -1
	 */
	public ArrayWheelAdapter(Object items[], int length) {
		// The array is kept, not copied, so later writes to its elements show up in the wheel.
		this.items = items;
		// Always -1, so WheelView measures from item text instead.
		this.length = -1;
	}

	public int getItemsCount() {
		
		return items.length;
	}

	public String getItem(int index) {
		
		// Out-of-range indexes give null. The caller does any wrapping.
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}

	public int getLength() {
		return length;
	}
}
