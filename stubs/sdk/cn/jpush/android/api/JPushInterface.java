// Stand-in for the JPush JPushInterface: the calls the app makes do nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	private JPushInterface() {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}
}
