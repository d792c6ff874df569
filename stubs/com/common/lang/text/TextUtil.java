package com.common.lang.text;

/**
 * Small replacement for the text helper library that Compressor uses.
 */
public class TextUtil {

	/**
	 * True for null and for the empty string.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
