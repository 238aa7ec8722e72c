// Stand-in for the ShareSDK entry class: hands out platforms by NAME; set-up calls do nothing.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
	private ShareSDK() {
	}

	public static void initSDK(Context context) {
	}

	public static void registerService(Class<?> service) {
	}

	/** A new platform object for name (its account state is shared), or null for an unknown name. */
	public static Platform getPlatform(Context context, String name) {
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(context);
		} else if (TencentWeibo.NAME.equals(name)) {
			return new TencentWeibo(context);
		} else if (Douban.NAME.equals(name)) {
			return new Douban(context);
		} else if (Facebook.NAME.equals(name)) {
			return new Facebook(context);
		} else if (Twitter.NAME.equals(name)) {
			return new Twitter(context);
		} else if (GooglePlus.NAME.equals(name)) {
			return new GooglePlus(context);
		} else if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(context);
		}
		return null;
	}

	/** The account platforms the settings screen binds, in its order (positions 0 to 4). */
	public static Platform[] getPlatformList(Context context) {
		return new Platform[] { new SinaWeibo(context), new TencentWeibo(context), new Douban(context),
				new Facebook(context), new Twitter(context) };
	}
}
