// Stand-in for the ShareSDK Facebook platform: a Platform named NAME.
package cn.sharesdk.facebook;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Facebook extends Platform {
	public static final String NAME = "Facebook";

	public Facebook(Context context) {
		super(context, NAME);
	}
}
