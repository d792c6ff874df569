package com.a.a;

import android.content.Context;

/**
 * Stand-in for the analytics SDK that the start screen reports pause (a) and resume (b) to. It
 * records nothing.
 */
public class a {

	public static void a(Context context) {
	}

	public static void b(Context context) {
	}
}
