// Stand-in for the ShareSDK Sina Weibo platform: a Platform named NAME whose user profile uses
// Weibo's keys (idstr, screen_name, avatar_large).
package cn.sharesdk.sina.weibo;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context, NAME);
	}

	@Override
	protected HashMap<String, Object> profile(String userId, String userName, String icon) {
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put("idstr", userId);
		m.put("screen_name", userName);
		m.put("avatar_large", icon);
		return m;
	}
}
