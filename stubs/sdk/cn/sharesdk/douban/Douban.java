// Stand-in for the ShareSDK Douban platform: a Platform named NAME whose user profile uses
// Douban's keys (uid, name, large_avatar).
package cn.sharesdk.douban;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

public class Douban extends Platform {
	public static final String NAME = "Douban";

	public Douban(Context context) {
		super(context, NAME);
	}

	@Override
	protected HashMap<String, Object> profile(String userId, String userName, String icon) {
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put("uid", userId);
		m.put("name", userName);
		m.put("large_avatar", icon);
		return m;
	}
}
