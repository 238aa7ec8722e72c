/*
 * Settings screen that shows the app's stored size with a clean-cache popup, the user's coin
 * balance, a top-up flow, a list of social platforms to link or unlink, and a mobile-data toggle.
 * onCreate runs init to bind views and listeners and to start the platform list fetch, then
 * initHeadIcon, then handleMsg to build myHandler, then GetBalance. The balance is cached in
 * preferences under the key "<idstr>-values" (for example "123-values"), and GetBalance, payauth
 * and init all read or write that key. Popups, payment and logout send their results back as
 * myHandler message codes.
 */
package cn.nordador.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nordador.reader.R;
import cn.nordador.reader.adapter.ShareGridViewAdapter;
import cn.nordador.reader.adapter.WebSettingAdapter;
import cn.nordador.reader.alipay.Pay;
import cn.nordador.reader.interfaces.TaskCallback;
import cn.nordador.reader.model.TaskResult;
import cn.nordador.reader.task.GetBalanceTask;
import cn.nordador.reader.task.GetPlatformListTask;
import cn.nordador.reader.task.PayAuthTask;
import cn.nordador.reader.util.DataCleanManager;
import cn.nordador.reader.util.Utils;
import cn.nordador.reader.view.HorizontalListView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Serves as its own listener for share-list item clicks, ShareSDK authorization results, UIHandler
 * messages and view clicks, so the callbacks below all run against this one instance's views.
 */
public class MySettingActivity extends BaseActivity implements AdapterView.OnItemClickListener, PlatformActionListener, Handler.Callback, View.OnClickListener {
	private static final String TAG = "MySettingActivity";
	private ShareGridViewAdapter adapter;

	private WebSettingAdapter webAdapter;
	private HorizontalListView hlistview;
	private int screenWidth;
	private Context context;
	private Handler myHandler;
	private ImageView user_back;
	private TextView tv_cache;
	private TextView tv_logout;
	private TextView tv_lead;
	private TextView tv_price;
	private TextView tv_chongzhi;

	private static final int MSG_HAS_VAIID = 1;
	private static final int MSG_NOT_VAILD = 2;
	/**
	 * Handled by myHandler, which expects msg.obj to be a String: the paid price for
	 * MSG_PAY_COMPLTET and a failure reason for MSG_PAY_FAIL.
	 */
	private static final int MSG_PAY_COMPLTET = 3;
	private static final int MSG_PAY_FAIL = 4;

	private RelativeLayout tv_cache_item;
	/**
	 * Set by PkgSizeObserver to the sum of cache, data and code sizes.
	 */
	private long totalsize = 0;
	/**
	 * Public so a popup given myHandler can send it; myHandler then resets the cache label to "0
	 * M".
	 */
	public static final int MSG_CLEAN_CACHE = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_setting);
		context = this;
		init();
		initHeadIcon(this);
		handleMsg();
		GetBalance();

	}

	/**
	 * For a valid user, fetches the balance, shows it and caches it; an empty value is shown and
	 * stored as "0". A null result stores "0" but leaves the label showing whatever init loaded
	 * from the cache.
	 */
	private void GetBalance() {
		if (Utils.isUserVaild(context)) {
			final String user_id = Utils.getData(context, "idstr");
			GetBalanceTask task = new GetBalanceTask(context, user_id, new TaskCallback() {

				@Override
				public void taskCallback(TaskResult taskResult) {
					if (taskResult != null) {

						if (taskResult.values != null && !taskResult.values.equals("")) {
							tv_price.setText(taskResult.values);
							Utils.putData(context, user_id + "-values", taskResult.values);

						} else {
							tv_price.setText("0");
							Utils.putData(context, user_id + "-values", "0");

						}

					} else {
						Utils.putData(context, user_id + "-values", "0");

					}

				}
			});
			task.execute();
		} else {
			// Not logged in, so the label shows 0 and the cached balance for the stored idstr is
			// reset.
			tv_price.setText("0");
			final String user_id = Utils.getData(context, "idstr");
			Utils.putData(context,user_id + "-values", "0");

		}

	}

	/**
	 * Built on the UI thread in onCreate, so the Handler's messages run there. Codes 3, 4 and 5
	 * carry pay results or the cache reset, 101 refreshes the header, and 30, 68, 128 and 328
	 * start a payment.
	 */
	private void handleMsg() {
		myHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case MSG_PAY_COMPLTET:
					String price = (String) msg.obj;
					payauth(price);
					break;

				case MSG_PAY_FAIL:
					String reason = (String) msg.obj;
					Utils.Toast(MySettingActivity.this, findViewById(R.id.relative_myset), R.color.message_fail_bg, reason);

					break;

				case MSG_CLEAN_CACHE:
					tv_cache.setText("0 M");
					break;

				// refresh the avatar and nickname of the user
				case 101:
					String url = Utils.getData(MySettingActivity.this, "avatar_large");
					Utils.showLog(TAG, "头像地址===" + url);

					if (url.contains("http")) {
						imageLoader.displayImage(url, iv_image_user);
					} else {
						String httpurl = "http://" + url;
						imageLoader.displayImage(httpurl, iv_image_user, options);
						Utils.showLog(TAG, "头像地址httpurl===" + httpurl);

					}
					String nickName= Utils.getData(context,"screen_name");
					tv_username.setText("@"+nickName);
					break;
				// The message code doubles as the price string, e.g. what = 68 leads to pay("68").
				case 30:
					pay("30");
					break;
				case 68:
					pay("68");
					break;
				case 128:
					pay("128");
					break;
				case 328:
					pay("328");
					break;

				}
				super.handleMessage(msg);
			};
		};
	}

	/**
	 * Gives the payment helper the product title, the price and myHandler, so it can post back to
	 * this screen; sign() starts the payment.
	 */
	private void pay(String price) {
		Pay pay = new Pay(context, "FotoB充值", price, myHandler);
		pay.sign();
	}

	/**
	 * Maps the paid price to the amount credited: 30→30, 68→80, 128→160, 328→450. Any other price
	 * leaves fotoB as "". A status of "0" or "4" counts as success and updates the label and the
	 * cached balance. Another non-null status does nothing, and a null result or null status shows
	 * the failure toast.
	 */
	private void payauth(String price) {
		Utils.showLog(TAG, "payauth==");
		String user_id  =Utils.getData(context,"idstr");
		String fotoB="";
		if(price.equals("30")){
			fotoB="30";
		}else if(price.equals("68")){
			fotoB="80";
		}else if(price.equals("128")){
			fotoB="160";
		}else if(price.equals("328")){
			fotoB="450";
		}
		PayAuthTask task = new PayAuthTask(context,user_id,fotoB, new TaskCallback() {

			@Override
			public void taskCallback(TaskResult taskResult) {
				if (taskResult != null && taskResult.status != null) {
					if (taskResult.status.equals("0") || taskResult.status.equals("4")) {
						Utils.Toast(MySettingActivity.this, findViewById(R.id.relative_myset), R.color.message_success_bg, "充值成功");
						tv_price.setText(taskResult.values);
						Utils.putData(context, user_id + "-values", taskResult.values);
					}

				}else{

					Utils.Toast(MySettingActivity.this, findViewById(R.id.relative_myset), R.color.message_fail_bg, "充值失败");

				}
			}

		});
		// The task is built first but runs only when an idstr is stored; otherwise a "not logged
		// in" warning is shown.
		if (user_id != null) {
			task.execute();
		}else{

			Utils.Toast(this, findViewById(R.id.relative_myset), R.color.message_warning_bg, "未登录");

		}

	}

	/**
	 * Reads the screen width used to size both horizontal lists, shows the stored app size and the
	 * cached balance, and wires every listener.
	 */
	private void init() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		tv_cache_item = (RelativeLayout) findViewById(R.id.tv_cache_item);
		tv_cache = (TextView) findViewById(R.id.tv_cache);
		String size = DataCleanManager.getappsize(context);
		Utils.showLog(TAG, "缓存大小==" + size);
		tv_cache.setText(size);

		tv_cache_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// popup type 7: clean cache dialog
				loginPopWindows(findViewById(R.id.relative_myset), 7, null, myHandler);

			}
		});

		tv_logout = (TextView) findViewById(R.id.tv_logout);
		tv_lead = (TextView) findViewById(R.id.tv_lead);
		tv_price=(TextView)findViewById(R.id.tv_price);
		String user_id = Utils.getData(context, "idstr");

		String values = Utils.getData(context, user_id + "-values");
		// Only a non-empty cached balance replaces the layout's default text.
		if (!values.equals("")) {
			tv_price.setText(values);


		}
		tv_chongzhi=(TextView)findViewById(R.id.tv_chongzhi);
		tv_chongzhi.setOnClickListener(this);

		hlistview = (HorizontalListView) findViewById(R.id.hlistview);
		HorizontalListView web_hlistview = (HorizontalListView) findViewById(R.id.hlistview_user_web);
		webAdapter = new WebSettingAdapter(context, screenWidth);
		web_hlistview.setAdapter(webAdapter);
		hlistview.setOnItemClickListener(this);
		mengban = (RelativeLayout) findViewById(R.id.mengban_alpha);

		user_back = (ImageView) findViewById(R.id.user_back);
		user_back.setOnClickListener(this);

		GetPlatformListTask task = new GetPlatformListTask(context, new TaskCallback() {

			@Override
			public void taskCallback(TaskResult taskResult) {
				if (taskResult != null) {

					Platform[] platforms = taskResult.platforms;

					// With an empty platform array the list is left without an adapter.
					for (int i = 0; i < platforms.length; i++) {
						adapter = new ShareGridViewAdapter(context, platforms, screenWidth);
						hlistview.setAdapter(adapter);
					}

				}

			}
		});
		task.execute();
		web_hlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 flips GPRSAvailable: "0" becomes "1", and any other value becomes
				// "0". Position 1 only redraws the list.
				switch (position) {
				case 0:
					if (Utils.getData(context, "GPRSAvailable").equals("0")) {
						Utils.putData(context, "GPRSAvailable", "1");
					} else {
						Utils.putData(context, "GPRSAvailable", "0");
					}
					webAdapter.notifyDataSetChanged();
					break;
				case 1:
					webAdapter.notifyDataSetChanged();
					break;

				default:
					break;
				}
			}
		});

		tv_lead.setOnClickListener(this);
		tv_logout.setOnClickListener(this);
	}

	/**
	 * Calls PackageManager's getPackageSizeInfo by reflection; the result arrives later in
	 * PkgSizeObserver. A null name does nothing, and any reflection failure is logged and
	 * rethrown.
	 */
	public void queryPacakgeSize(String pkgName) throws Exception {
		if (pkgName != null) {
			PackageManager pm = getPackageManager();

			try {
				Method getPackageSizeInfo = pm.getClass().getDeclaredMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
				getPackageSizeInfo.invoke(pm, pkgName, new PkgSizeObserver());
				// 异步获取包大小

			} catch (Exception ex) {
				Utils.showLog(TAG, "NoSuchMethodException");
				ex.printStackTrace();
				throw ex;
			}
		}
	}

	// receives the package size statistics requested in queryPacakgeSize
	public class PkgSizeObserver extends IPackageStatsObserver.Stub {
		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
			long cachesize = pStats.cacheSize;
			long datasize = pStats.dataSize;
			long codesize = pStats.codeSize;
			// The three PackageStats fields are byte counts, added together before display.
			totalsize = cachesize + datasize + codesize;
			tv_cache.setText(totalsize + "/tMB");
			Utils.showLog(TAG, "cachesize--->" + cachesize + " datasize---->" + datasize + " codeSize---->" + codesize);

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 to 4 authorize the platform at the same index; other positions are ignored.
		switch (position) {
		case 0:
			authorize(0);
			break;
		case 1:

			authorize(1);
			break;
		case 2:
			authorize(2);
			break;
		case 3:
			authorize(3);
			break;
		case 4:
			authorize(4);
			break;

		default:
			break;
		}

	}

	/** 授权 */
	private void authorize(final int position) {
		// Fetches the platform list again and acts on the tapped index. An authorized platform is
		// unlinked, then message 2 is posted through UIHandler to handleMessage to rebuild the
		// list. Otherwise showUser(null) starts authorization, which reports back to onComplete,
		// onError or onCancel.
		GetPlatformListTask task = new GetPlatformListTask(context, new TaskCallback() {

			@Override
			public void taskCallback(TaskResult taskResult) {
				if (taskResult != null) {

					Platform[] platforms = taskResult.platforms;
					platforms[position].setPlatformActionListener(MySettingActivity.this);
					if (platforms[position].isValid()) {
						platforms[position].removeAccount();
						UIHandler.sendEmptyMessage(2, MySettingActivity.this);
						Utils.showLog(TAG, "11111111111111111");
					} else {
						platforms[position].showUser(null);
						Utils.showLog(TAG, "22222222222222222222");
					}

				}
			}
		});
		task.execute();

	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		GetPlatformListTask task = new GetPlatformListTask(context, new TaskCallback() {

			@Override
			public void taskCallback(TaskResult taskResult) {
				if (taskResult != null) {

					Platform[] platforms = taskResult.platforms;

					for (int i = 0; i < platforms.length; i++) {
						adapter = new ShareGridViewAdapter(context, platforms, screenWidth);
						hlistview.setAdapter(adapter);
					}

				}

			}
		});
		task.execute();
		if (platform.getName().equals(SinaWeibo.NAME)) {
			String avarar_url = (String) res.get("avatar_large");
			if (!avarar_url.contains("http")) {
				avarar_url = "http://" + avarar_url;
			}
			Utils.putData(context, "avatar_large", avarar_url);

			String nickname = (String) res.get("screen_name");
			Utils.putData(context, "screen_name", nickname);

			Utils.putData(context, "access_token", "");

		}

	}

	/**
	 * Failures leave the list and stored profile unchanged.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable throwable) {

	}

	@Override
	public void onCancel(Platform platform, int action) {

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			GetPlatformListTask task = new GetPlatformListTask(context, new TaskCallback() {

				@Override
				public void taskCallback(TaskResult taskResult) {
					if (taskResult != null) {

						Platform[] platforms = taskResult.platforms;

						for (int i = 0; i < platforms.length; i++) {
							adapter = new ShareGridViewAdapter(context, platforms, screenWidth);
							hlistview.setAdapter(adapter);
						}

					}

				}
			});
			task.execute();
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen, and the event is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_back:
			finish();
			break;

		case R.id.tv_lead:
			Intent intent = new Intent(context, GuideActivity.class);
			startActivity(intent);
			break;

		case R.id.tv_logout:
			// Clears the login, sends 101 so the header is reloaded from preferences, then opens
			// MainActivity.
			Utils.Logout(context);
			myHandler.sendEmptyMessage(101);
			Intent mIntent = new Intent(context, MainActivity.class);
			startActivity(mIntent);
			break;
		case R.id.tv_chongzhi:
			// popup type 5: top-up dialog
			loginPopWindows(findViewById(R.id.relative_myset),5, null, myHandler);

			break;
		}
	}

	/**
	 * Paired with MobclickAgent.onPause in onPause so the analytics library can time the visit.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


}
