// Stand-in for the ShareSDK Platform class: one social platform, with its authorised account kept
// in memory while the app runs (static state per platform NAME), its shares, follows and the two
// Sina Weibo API calls the app makes; a user profile carries the comments on its shares. Results reach the listener from a background thread.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int SHARE_WEBPAGE = 4;

	private static final int ACTION_FOLLOWING_USER = 6;
	private static final int ACTION_SHARE = 9;
	/** How long a result waits for a listener that the caller sets only after the call. */
	private static final long LISTENER_WAIT_MS = 5000;

	/** Authorised accounts by platform NAME. */
	private static final Map<String, PlatformDb> ACCOUNTS = new HashMap<String, PlatformDb>();
	/** Shares made in this run, by platform NAME, oldest first. */
	private static final Map<String, List<HashMap<String, Object>>> SHARES =
			new HashMap<String, List<HashMap<String, Object>>>();
	/** Weibo short urls handed out in this run: short url to long url. */
	private static final Map<String, String> SHORT_URLS = new HashMap<String, String>();

	private final String name;
	private final Object lock = new Object();
	private PlatformActionListener listener;

	protected Platform(Context context, String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		synchronized (lock) {
			listener = l;
			lock.notifyAll();
		}
	}

	/** The stand-in has no client to switch to; the flag changes nothing. */
	public void SSOSetting(boolean disable) {
	}

	public boolean isValid() {
		synchronized (ACCOUNTS) {
			return ACCOUNTS.containsKey(name);
		}
	}

	public void removeAccount() {
		synchronized (ACCOUNTS) {
			ACCOUNTS.remove(name);
		}
	}

	/** The authorised account, or an empty one (all nulls) when there is none. */
	public PlatformDb getDb() {
		synchronized (ACCOUNTS) {
			PlatformDb db = ACCOUNTS.get(name);
			return db != null ? db : new PlatformDb(null, null, null, null);
		}
	}

	/** Authorises if needed, then reports the profile of account (null: the authorised user). */
	public void showUser(String account) {
		PlatformDb db = authorizeNow();
		HashMap<String, Object> profile;
		if (account == null || account.equals(db.getUserId())) {
			profile = profile(db.getUserId(), db.userName, db.userIcon);
			profile.put("share_comments", comments(name, null, Integer.MAX_VALUE, 1).get("share_comments"));
		} else {
			profile = profile(account, account, avatarFor(account));
		}
		complete(ACTION_USER_INFOR, profile);
	}

	public void share(ShareParams sp) {
		PlatformDb db = authorizeNow();
		HashMap<String, Object> post = new HashMap<String, Object>();
		long now = System.currentTimeMillis();
		post.put("text", sp.text);
		post.put("url", sp.url);
		post.put("titleUrl", sp.titleUrl);
		post.put("time", now);
		post.put("userName", db.userName);
		post.put("userIcon", db.userIcon);
		synchronized (SHARES) {
			List<HashMap<String, Object>> list = SHARES.get(name);
			if (list == null) {
				list = new ArrayList<HashMap<String, Object>>();
				SHARES.put(name, list);
			}
			list.add(post);
		}
		complete(ACTION_SHARE, new HashMap<String, Object>());
	}

	public void followFriend(String account) {
		authorizeNow();
		complete(ACTION_FOLLOWING_USER, new HashMap<String, Object>());
	}

	/**
	 * A raw API call. Only Sina Weibo's short_url/shorten and short_url/comment/comments are
	 * answered; anything else reports onError.
	 */
	public void customerProtocol(String url, String method, short action,
			HashMap<String, Object> values, HashMap<String, String> filePathes) {
		HashMap<String, Object> res = null;
		String problem = null;
		if (!SinaWeibo.NAME.equals(name) || url == null) {
			problem = "unsupported api on " + name + ": " + url;
		} else if (url.contains("short_url/shorten")) {
			Object longUrl = values == null ? null : values.get("url_long");
			if (longUrl == null) {
				problem = "url_long is required";
			} else {
				res = shorten(longUrl.toString());
			}
		} else if (url.contains("short_url/comment/comments")) {
			Object shortUrl = values == null ? null : values.get("url_short");
			if (shortUrl == null) {
				problem = "url_short is required";
			} else {
				res = comments(name, shortUrl.toString(), intValue(values.get("count"), 20),
						intValue(values.get("page"), 1));
			}
		} else {
			problem = "unsupported api: " + url;
		}
		if (problem != null) {
			fail(action, new IllegalArgumentException(problem));
		} else {
			complete(action, res);
		}
	}

	/** The profile map this platform reports for a user (no keys here); platforms override it with their keys. */
	protected HashMap<String, Object> profile(String userId, String userName, String icon) {
		return new HashMap<String, Object>();
	}

	private PlatformDb authorizeNow() {
		synchronized (ACCOUNTS) {
			PlatformDb db = ACCOUNTS.get(name);
			if (db == null) {
				String key = name.toLowerCase(Locale.US);
				String userId = "test-" + key + "-user";
				db = new PlatformDb("test-" + key + "-token", userId, name + " Tester",
						avatarFor(userId));
				ACCOUNTS.put(name, db);
			}
			return db;
		}
	}

	private String avatarFor(String userId) {
		return "http://avatar.example/avatar/" + name.toLowerCase(Locale.US) + "/" + userId;
	}

	private static HashMap<String, Object> shorten(String longUrl) {
		CRC32 crc = new CRC32();
		try {
			crc.update(longUrl.getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		String alphabet = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		long v = crc.getValue();
		StringBuilder code = new StringBuilder();
		do {
			code.append(alphabet.charAt((int) (v % 62)));
			v /= 62;
		} while (v > 0);
		String shortUrl = "http://t.example/" + code;
		synchronized (SHORT_URLS) {
			SHORT_URLS.put(shortUrl, longUrl);
		}
		HashMap<String, Object> entry = new HashMap<String, Object>();
		entry.put("url_short", shortUrl);
		ArrayList<HashMap<String, Object>> urls = new ArrayList<HashMap<String, Object>>();
		urls.add(entry);
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("urls", urls);
		return res;
	}

	/** The platform's shares of this run that carry the url (null: all), newest first, one page of them. */
	private static HashMap<String, Object> comments(String platform, String shortUrl, int count, int page) {
		String longUrl;
		synchronized (SHORT_URLS) {
			longUrl = SHORT_URLS.get(shortUrl);
		}
		List<HashMap<String, Object>> posts = new ArrayList<HashMap<String, Object>>();
		synchronized (SHARES) {
			List<HashMap<String, Object>> list = SHARES.get(platform);
			if (list != null) {
				for (int i = list.size() - 1; i >= 0; i--) {
					HashMap<String, Object> p = list.get(i);
					if (shortUrl == null || carries(p, shortUrl) || (longUrl != null && carries(p, longUrl))) {
						posts.add(p);
					}
				}
			}
		}
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		ArrayList<HashMap<String, Object>> out = new ArrayList<HashMap<String, Object>>();
		int from = Math.max(0, (page - 1) * Math.max(count, 0));
		for (int i = from; i < posts.size() && i < from + count; i++) {
			HashMap<String, Object> p = posts.get(i);
			HashMap<String, Object> user = new HashMap<String, Object>();
			user.put("name", p.get("userName"));
			user.put("profile_image_url", p.get("userIcon"));
			user.put("avatar_hd", p.get("userIcon"));
			HashMap<String, Object> c = new HashMap<String, Object>();
			c.put("text", p.get("text") == null ? "" : p.get("text"));
			c.put("created_at", format.format(new Date((Long) p.get("time"))));
			c.put("user", user);
			out.add(c);
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("share_comments", out);
		return res;
	}

	private static boolean carries(HashMap<String, Object> post, String url) {
		Object text = post.get("text");
		return url.equals(post.get("url")) || url.equals(post.get("titleUrl"))
				|| (text != null && text.toString().contains(url));
	}

	private static int intValue(Object o, int dflt) {
		if (o instanceof Number) {
			return ((Number) o).intValue();
		}
		if (o != null) {
			try {
				return Integer.parseInt(o.toString().trim());
			} catch (NumberFormatException e) {
				return dflt;
			}
		}
		return dflt;
	}

	private void complete(final int action, final HashMap<String, Object> res) {
		deliver(action, res, null);
	}

	private void fail(final int action, final Throwable t) {
		deliver(action, null, t);
	}

	/**
	 * Reports from a new thread. When no listener is set yet, it waits for the caller to set one
	 * (the app often sets it right after the call).
	 */
	private void deliver(final int action, final HashMap<String, Object> res, final Throwable t) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				PlatformActionListener l;
				synchronized (lock) {
					long end = System.currentTimeMillis() + LISTENER_WAIT_MS;
					long left;
					while (listener == null && (left = end - System.currentTimeMillis()) > 0) {
						try {
							lock.wait(left);
						} catch (InterruptedException e) {
							return;
						}
					}
					l = listener;
				}
				if (l == null) {
					return;
				}
				if (t != null) {
					l.onError(Platform.this, action, t);
				} else {
					l.onComplete(Platform.this, action, res);
				}
			}
		}, "ShareSDK-" + name);
		thread.start();
	}

	/** What to share; the platform keeps only the text, url and titleUrl. */
	public static class ShareParams {
		private String titleUrl;
		private String text;
		private String url;

		public ShareParams() {
		}

		public void setShareType(int shareType) {
		}

		public void setTitle(String title) {
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageUrl(String imageUrl) {
		}

		public void setSite(String site) {
		}

		public void setSiteUrl(String siteUrl) {
		}
	}
}
