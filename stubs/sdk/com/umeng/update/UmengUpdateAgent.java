// Stand-in for the Umeng UmengUpdateAgent: the update check does nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	private UmengUpdateAgent() {
	}

	public static void update(Context context) {
	}
}
