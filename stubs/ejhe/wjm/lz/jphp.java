package ejhe.wjm.lz;

import android.app.Activity;

/**
 * Stand-in for the SDK that the start screen hands itself to on creation. It does nothing.
 */
public class jphp {

	public static void ui(Activity activity) {
	}
}
