// Stand-in for the ShareSDK Tencent Weibo platform: a Platform named NAME whose user profile uses
// Tencent's keys (openid, name, head).
package cn.sharesdk.tencent.weibo;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform {
	public static final String NAME = "TencentWeibo";

	public TencentWeibo(Context context) {
		super(context, NAME);
	}

	@Override
	protected HashMap<String, Object> profile(String userId, String userName, String icon) {
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put("openid", userId);
		m.put("name", userName);
		m.put("head", icon);
		return m;
	}
}
