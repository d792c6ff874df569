package com.appfactory.factory;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's factory (banner, full-screen and rate ads). It shows no ads and
 * does nothing, so the screens that call it run without the SDK.
 */
public class gpadmobfactory {

	public void showBanner(Activity activity) {
	}

	public static void adviewOndestroy() {
	}

	public static void setFullWindows(Activity activity) {
	}

	public static void showRate(Activity activity) {
	}
}
