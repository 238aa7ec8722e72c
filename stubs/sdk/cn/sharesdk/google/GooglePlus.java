// Stand-in for the ShareSDK Google+ platform: a Platform named NAME.
package cn.sharesdk.google;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class GooglePlus extends Platform {
	public static final String NAME = "GooglePlus";

	public GooglePlus(Context context) {
		super(context, NAME);
	}
}
