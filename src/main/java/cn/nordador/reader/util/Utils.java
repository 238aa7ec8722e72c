package cn.nordador.reader.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import cn.nordador.reader.view.CommonMessagePopupWindow;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers: stored settings (prefs file Constants.SharedName), logging, screen sizes,
 * network type, dates, text clean-up and file download.
 */
public class Utils {

	private static final String TAG = "Utils";

	public static void showLog(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(Constants.SharedName, Context.MODE_PRIVATE);
	}

	/** The stored value, or "" for a missing key. */
	public static String getData(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void putData(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	/** Shows a coloured message over the given view for two seconds. */
	public static void Toast(Activity activity, View view, int colorID, String message) {
		final CommonMessagePopupWindow popup = new CommonMessagePopupWindow(activity, null);
		popup.showMessage(colorID, message, false, view);
		popup.showAtLocation(view, Gravity.CENTER, 0, 0);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				popup.hideMessage();
			}
		}, 2000);
	}

	/** A user is logged in when the login status "1" is stored. */
	public static boolean isUserVaild(Context context) {
		return "1".equals(getData(context, Constants.login_sataus));
	}

	/** Forgets the logged-in user. */
	public static void Logout(Context context) {
		prefs(context).edit().remove(Constants.login_sataus).remove(Constants.id)
				.remove(Constants.screen_name).remove(Constants.avatar_large)
				.remove(Constants.platform).commit();
	}

	/** Whether Sina Weibo is authorised in the share SDK. */
	public static boolean isVaild(Context context) {
		return ShareSDK.getPlatform(context, SinaWeibo.NAME).isValid();
	}

	/** 1 for Wi-Fi, 2 for mobile data, 0 without a connection. */
	public static int GetNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	private static DisplayMetrics metrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static int getScreenWidth(Context context) {
		return metrics(context).widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return metrics(context).heightPixels;
	}

	public static int getDisplayWidth(Context context) {
		return metrics(context).widthPixels;
	}

	public static void browser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static String getSystemDotDate() {
		return new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(new Date());
	}

	public static String GetCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/** A Weibo created_at time ("Tue May 31 17:46:55 +0800 2011") as "MM-dd HH:mm". */
	public static String parseTime(String time) throws ParseException {
		Date date = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).parse(time);
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
	}

	public static byte[] readStream(InputStream is) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			int n;
			while ((n = is.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	/** Percent-encodes the non-ASCII characters of a URL or keyword as UTF-8. */
	public static String getUtf8Url(String url) {
		StringBuilder sb = new StringBuilder();
		for (char c : url.toCharArray()) {
			if (c < 128) {
				sb.append(c);
			} else {
				try {
					sb.append(URLEncoder.encode(String.valueOf(c), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	/** Paragraph text with HTML entities and non-breaking spaces made plain. */
	public static String replace(String str) {
		return str.replace("&nbsp;", " ").replace("\u00a0", " ").replace("&amp;", "&")
				.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").trim();
	}

	/** Article HTML with line breaks, paragraph ends and entities removed. */
	public static String replaceContent(String html) {
		return html.replaceAll("<br\\s*/?>", "").replace("</p>", "").replace("\r", "")
				.replace("\n", "").replace("&nbsp;", " ");
	}

	/** The author's contact HTML with line breaks and spacing removed, links kept. */
	public static String filterContact(String html) {
		return html.replace("\n", "").replace("\r", "").replace("&nbsp;", "").trim();
	}

	public static String getString(String str) {
		return str == null ? "" : str;
	}

	/** Downloads url into dir, named after the text past its last '/'; false for a status other than 200. */
	public boolean downFile(String url, String dir) throws IOException {
		File folder = new File(dir);
		folder.mkdirs();
		File file = new File(folder, url.substring(url.lastIndexOf("/") + 1));
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (conn.getResponseCode() != 200) {
			return false;
		}
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(readStream(conn.getInputStream()));
		} finally {
			out.close();
		}
		return true;
	}
}
