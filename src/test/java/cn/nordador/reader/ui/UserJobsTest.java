/*
 * Drives the app's user centre, settings, paid list, guide and paid-article screens under
 * Robolectric against the test server, checking what each screen shows and which screen it starts
 * next. setUp makes a new server user for each test and writes the login keys the screens read
 * into preferences, so every test starts logged in through Sina with mobile data off and the
 * paying flag cleared. Each test seeds data through NetClient or DBAdapter first, then builds the
 * activity, then polls with waitFor until the asynchronous loads land before asserting.
 * Preferences, the offline database and the static ShareSDK account map are shared between tests,
 * which is why setUp resets the parts the assertions depend on.
 */
package cn.nordador.reader.ui;

import static cn.nordador.reader.TestSupport.inPopup;
import static cn.nordador.reader.TestSupport.popupMessage;
import static cn.nordador.reader.TestSupport.pullUp;
import static cn.nordador.reader.TestSupport.tap;
import static cn.nordador.reader.TestSupport.text;
import static cn.nordador.reader.TestSupport.texts;
import static cn.nordador.reader.TestSupport.title;
import static cn.nordador.reader.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.nordador.reader.R;
import cn.nordador.reader.TestSupport;
import cn.nordador.reader.interfaces.PullOnScrollUserListener;
import cn.nordador.reader.json.BaseJsonParse;
import cn.nordador.reader.model.ArticalInfo;
import cn.nordador.reader.model.DBAdapter;
import cn.nordador.reader.network.NetClient;
import cn.nordador.reader.util.FileUtils;
import cn.nordador.reader.util.Utils;
import cn.nordador.reader.view.HorizontalListView;
import cn.nordador.reader.view.QuickReturnListView;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.alipay.sdk.app.PayTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** J23-J26 (user centre, settings, paid list, guide) and the purchase flow, through the real screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserJobsTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final NetClient net = new NetClient(ctx);
	private String uid;

	@Before
	public void setUp() {
		// The server must be running before the Login call below asks it for a user id.
		TestSupport.startServer();
		// With the flag false a recharge ends unpaid, as
		// anUnpaidRechargeIsRefusedAndCreditsNothing expects; tests that need a paid recharge set
		// it to true themselves.
		PayTask.setPaying(false);
		// Platform keeps accounts in a static map for the whole run, so without this a Sina
		// binding made in an earlier test would show as already bound in j24.
		ShareSDK.getPlatform(ctx, SinaWeibo.NAME).removeAccount();
		// a fresh server user per test, logged in as the login panel stores it (platform 1: Sina)
		uid = net.Login("1", "user-jobs-" + System.nanoTime(), "测试员", null, "http://avatar.example/u.jpg", "t").user_id;
		// These keys and values must match what the screens read, spelling included, or the
		// screens treat the user as logged out.
		Utils.putData(ctx, "idstr", uid);
		Utils.putData(ctx, "screen_name", "测试员");
		Utils.putData(ctx, "avatar_large", "http://avatar.example/u.jpg");
		Utils.putData(ctx, "login_sataus", "1");
		Utils.putData(ctx, "platform", "1");
		// "0" means mobile data is off, which j24 expects its network cell to show as "移动网络 关"
		// before the tap.
		Utils.putData(ctx, "GPRSAvailable", "0");
	}

	@After
	public void tearDown() {
		// Cleared again so a test that fails after setting the flag cannot leave it set for the
		// next test.
		PayTask.setPaying(false);
	}

	@Test
	public void j23UserCentreShowsCountsTabsPagesAndOpensRows() throws Exception {
		// Thirteen favourites, one more than the first page shows, so the second page holds
		// exactly one row: 12 rows, then 13 after pulling up.
		for (int id = 101; id <= 113; id++) {
			net.favorate(uid, "" + id, "收藏" + id, "2014-05-01", "http://reader.example/" + id + "/", "http://reader.example/" + id + ".jpg", "2014-06-01", "作者");
		}
		// PayAuth comes before BuyArticle here and in the other tests, which gives the buy tab its
		// single row and its count of "1".
		net.PayAuth(uid, "6");
		net.BuyArticle(uid, "201", "6");
		DBAdapter db = new DBAdapter(ctx).open();
		// Thirteen offline rows, paged by 6, give the 6, 12 and 13 row counts checked below.
		for (int id = 301; id <= 313; id++) {
			db.insert(offline(id));
		}
		db.close();

		ActivityController<UserInfoCenterActivity> c = Robolectric.buildActivity(UserInfoCenterActivity.class,
				new Intent(ctx, UserInfoCenterActivity.class).putExtra("Category", 5)).setup();
		final UserInfoCenterActivity a = c.get();
		final ListView list = (ListView) a.findViewById(android.R.id.list);
		// rows waits, so this fails only if 12 data rows never appear within waitFor's limit.
		assertTrue(rows(list, 12));
		assertTrue(waitFor(() -> "1".equals(text(a, R.id.center_header_view_buy_nums))
				&& "13".equals(text(a, R.id.center_header_view_outline_nums))));
		assertEquals("13", text(a, R.id.center_header_view_collection_nums));
		assertEquals("@测试员", text(a, R.id.header_overlay_name1));
		assertEquals(ctx.getColor(R.color.login_Sina),
				((ColorDrawable) a.findViewById(R.id.user_header_loginColor).getBackground()).getColor());

		// The first favourite row is post 113.
		assertEquals("Favorite 113", opened(a, list));

		// scrolled to its end, the favourites load their second page
		pullUp(list, list);
		assertTrue(rows(list, 13));
		// the cache keeps page one, which the next start shows
		byte[] cached = new FileUtils(ctx, 1).readFileInCache(ctx, "collection" + uid);
		assertEquals(12, BaseJsonParse.jsonParseFavList(new String(cached, "UTF-8")).allArticlesLists.size());

		a.findViewById(R.id.header_view_buy).performClick();
		assertTrue(rows(list, 1));
		assertEquals("影棚人像布光精讲", title(list, 1));
		assertEquals("own 201", opened(a, list));

		// offline rows page by 6, each time the list is scrolled to its end; the header's tabs take real taps
		list.setSelection(0);
		tap(a.findViewById(R.id.header_view_outline_top));
		assertTrue(rows(list, 6));
		pullUp(list, list);
		assertTrue(rows(list, 12));
		pullUp(list, list);
		assertTrue(rows(list, 13));

		assertEquals("Offline 313", opened(a, list));

		list.setSelection(0);
		tap(a.findViewById(R.id.user_header_image_set));
		assertEquals(MySettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		a.findViewById(R.id.userinfo_image_cate).performClick();
		assertEquals(View.VISIBLE, inPopup(R.id.relative_menu).getVisibility());

		// a listener built with the list alone, without the footer views, takes the scroll it is installed with
		list.setOnScrollListener(new PullOnScrollUserListener(ImageLoader.getInstance(), true, true, (QuickReturnListView) list));

		// After logging out, resuming the screen is expected to finish it.
		Utils.Logout(ctx);
		c.pause().resume();
		assertTrue(a.isFinishing());
	}

	@Test
	public void favouritesAndBoughtTabsKeepTheirOwnCache() throws Exception {
		net.favorate(uid, "101", "收藏101", "2014-05-01", "http://reader.example/101/", "http://reader.example/101.jpg", "2014-06-01", "作者");
		net.PayAuth(uid, "6");
		net.BuyArticle(uid, "201", "6");
		UserInfoCenterActivity a = Robolectric.buildActivity(UserInfoCenterActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(android.R.id.list);
		assertTrue(rows(list, 1));
		a.findViewById(R.id.header_view_buy).performClick();
		// Loading the bought tab must leave the favourites cache alone; the next line checks it
		// still holds favourite 101.
		assertTrue(waitFor(() -> "影棚人像布光精讲".equals(title(list, 1))));

		byte[] cached = new FileUtils(ctx, 1).readFileInCache(ctx, "collection" + uid);
		assertEquals("收藏101", BaseJsonParse.jsonParseFavList(new String(cached, "UTF-8")).allArticlesLists.get(0).title);
	}

	@Test
	public void theQuickReturnHeaderKeepsItsTextWhileItsListScrolls() {
		TextView header = new TextView(ctx);
		header.setText("我的收藏");
		// setting the listener reports the list's scroll to it at once
		new QuickReturnListView(ctx, null).setOnScrollListener(new PullOnScrollListener(ImageLoader.getInstance(), true, true, header));
		assertEquals("我的收藏", header.getText().toString());
	}

	@Test
	public void j24SettingsRechargeBindingNetworkGuideAndLogout() {
		// Set before the screen is built so that the recharge below completes as paid.
		PayTask.setPaying(true);
		MySettingActivity a = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		assertEquals("测试员", text(a, R.id.tv_username));
		// The local balance appears only after the server has answered, so the test waits for it
		// before recharging.
		assertTrue(waitFor(() -> "0".equals(Utils.getData(ctx, uid + "-values"))));

		// The pay_68 option is expected to raise both the local and the server balance from 0 to
		// 80.
		recharge(a, R.id.pay_68);
		assertTrue(waitFor(() -> "80".equals(text(a, R.id.tv_price))));
		assertEquals("80", Utils.getData(ctx, uid + "-values"));
		assertEquals("80", net.GetBalance(uid).values);

		HorizontalListView platforms = (HorizontalListView) a.findViewById(R.id.hlistview);
		assertTrue(waitFor(() -> platforms.getChildCount() == 5));
		assertEquals("未绑定", cellText(platforms, 0, R.id.widget29));
		// Tapping the unbound Sina cell authorises through Platform, whose new account is named
		// after the platform plus " Tester", hence "SinaWeibo Tester" in screen_name.
		platforms.performItemClick(platforms.getChildAt(0), 0, 0);
		assertTrue(waitFor(() -> "已绑定".equals(cellText(platforms, 0, R.id.widget29))));
		assertEquals("SinaWeibo Tester", Utils.getData(ctx, "screen_name"));
		// A second tap on the now-bound cell unbinds it.
		platforms.performItemClick(platforms.getChildAt(0), 0, 0);
		assertTrue(waitFor(() -> "未绑定".equals(cellText(platforms, 0, R.id.widget29))));

		HorizontalListView network = (HorizontalListView) a.findViewById(R.id.hlistview_user_web);
		assertEquals("移动网络 关", cellText(network, 0, R.id.tv_webname));
		// The tap flips GPRSAvailable from the "0" that setUp wrote to "1" and relabels the cell
		// at once, with no wait.
		network.performItemClick(network.getChildAt(0), 0, 0);
		assertEquals("1", Utils.getData(ctx, "GPRSAvailable"));
		assertEquals("移动网络 开", cellText(network, 0, R.id.tv_webname));

		a.findViewById(R.id.tv_lead).performClick();
		assertEquals(GuideActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Logging out both clears the login and starts MainActivity.
		a.findViewById(R.id.tv_logout).performClick();
		assertFalse(Utils.isUserVaild(ctx));
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anUnpaidRechargeIsRefusedAndCreditsNothing() {
		MySettingActivity a = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		assertTrue(waitFor(() -> "0".equals(Utils.getData(ctx, uid + "-values"))));
		// The paying flag is still false from setUp, so the recharge is refused and neither
		// balance moves from 0.
		recharge(a, R.id.pay_30);
		assertTrue(waitFor(() -> "支付未完成".equals(popupMessage())));
		assertEquals("0", text(a, R.id.tv_price));
		assertEquals("0", net.GetBalance(uid).values);
	}

	@Test
	public void clearingTheCacheKeepsLoginAndOfflineArticles() throws Exception {
		// 300 × 1024 bytes is 0.293 M, which the screen is expected to show as "0.29 M".
		write(new File(ctx.getCacheDir(), "page.html"), 300 * 1024);
		// The offline image sits under the files directory, not the cache directory, so clearing
		// the cache has to leave it alone.
		File offline = new File(ctx.getFilesDir(), "offline/301.jpg");
		write(offline, 10);
		DBAdapter db = new DBAdapter(ctx).open();
		db.insert(offline(301));
		db.close();

		MySettingActivity a = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		assertEquals("0.29 M", text(a, R.id.tv_cache));
		a.findViewById(R.id.tv_cache_item).performClick();
		inPopup(R.id.cache_ok).performClick();
		// Lets the clearing work and the label update finish before the size is read again.
		TestSupport.idle();
		assertEquals("0 M", text(a, R.id.tv_cache));
		assertFalse(new File(ctx.getCacheDir(), "page.html").exists());
		assertTrue(offline.exists());
		assertTrue(Utils.isUserVaild(ctx));
		db = new DBAdapter(ctx).open();
		// The offline database row written above must survive the clear.
		assertEquals(1, db.GetOffCount());
		db.close();
	}

	@Test
	public void j25PaidListPagesAndOpensAPaidArticle() {
		// Turned on here; the screen is expected to keep it at "1" after loading.
		Utils.putData(ctx, "GPRSAvailable", "1");
		PayListActivity a = Robolectric.buildActivity(PayListActivity.class,
				new Intent(ctx, PayListActivity.class).putExtra("Category", 6)).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listView);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 5));
		assertEquals("1", Utils.getData(ctx, "GPRSAvailable"));

		String title = title(list, 1);
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals("Payment", open.getStringExtra("articalType"));
		assertEquals(title, open.getStringExtra("articlesTitle"));
		// The intent carries the paid post's id and the tapped row's title.
		assertTrue(open.getIntExtra("post_id", 0) > 200);

		// pulled up at its end, it asks for page 2, which the three paid posts leave empty
		long t = SystemClock.uptimeMillis();
		// A press at y 300 released at y 100 within 50 ms is an upward drag of 200 pixels at the
		// list's end.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		assertTrue(waitFor(() -> "没有更多数据了".equals(popupMessage())));
		// The empty page adds no rows, so the count stays at 5.
		assertEquals(5, list.getAdapter().getCount());

		// logged out, the footer's menu logs in and the screen says so
		Utils.Logout(ctx);
		// The footer opens the menu, and relative_mine opens the login panel from it.
		a.findViewById(R.id.relative_footer).performClick();
		inPopup(R.id.relative_mine).performClick();
		((EditText) inPopup(R.id.login_edit_account)).setText("alice");
		((EditText) inPopup(R.id.login_edit_password)).setText("alice123");
		inPopup(R.id.login_btn).performClick();
		assertTrue(waitFor(() -> "登陆成功".equals(popupMessage())));
	}

	@Test
	public void j26GuideShowsItsImagesAndTogglesTheDeveloperInformation() {
		GuideActivity a = Robolectric.buildActivity(GuideActivity.class).setup().get();
		View info = a.findViewById(R.id.guide_develop_infomation);
		assertEquals(View.GONE, info.getVisibility());
		a.findViewById(R.id.guide_logo).performClick();
		assertEquals(View.VISIBLE, info.getVisibility());
		a.findViewById(R.id.guide_logo).performClick();
		assertEquals(View.GONE, info.getVisibility());

		// The guide images are expected to be set once a pre-draw pass runs, so that pass is
		// dispatched by hand before the seven images are checked.
		a.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
		int[] ids = {R.id.guide_image1, R.id.guide_image2, R.id.guide_image3, R.id.guide_image4,
				R.id.guide_image5, R.id.guide_image6, R.id.guide_image7};
		for (int id : ids) {
			// The cast fails the test if any image holds something other than a bitmap drawable.
			assertNotNull(((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap());
		}
		a.findViewById(R.id.user_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void purchaseFlowRechargesThenBuysAndLoadsThePaidArticle() {
		PayTask.setPaying(true);
		MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		assertTrue(waitFor(() -> "0".equals(Utils.getData(ctx, uid + "-values"))));
		// This credits 30; buying post 201 below leaves 24, so the purchase costs 6.
		recharge(settings, R.id.pay_30);
		assertTrue(waitFor(() -> "30".equals(text(settings, R.id.tv_price))));

		Intent intent = new Intent(ctx, DetailContentActivityNewTwo.class).putExtra("articalType", "Payment")
				.putExtra("post_id", 201).putExtra("articlesTitle", "影棚人像布光精讲").putExtra("Category", 6)
				.putExtra("excert", "从单灯到四灯").putExtra("headlink", "http://reader.example/201.jpg");
		DetailContentActivityNewTwo a = Robolectric.buildActivity(DetailContentActivityNewTwo.class, intent).setup().get();
		View buy = a.findViewById(R.id.bt_more);
		// The buy button shows only after the screen has loaded the article and offers it for
		// sale.
		assertTrue(waitFor(() -> buy.getVisibility() == View.VISIBLE));
		buy.performClick();
		inPopup(R.id.pay_ok).performClick();
		// The button hides and the paid text appears only after the purchase goes through, so both
		// conditions are polled together.
		assertTrue(waitFor(() -> buy.getVisibility() == View.GONE && texts(a.findViewById(R.id.ll_content)).toString().contains("单灯布光时")));
		assertEquals("24", net.GetBalance(uid).values);
	}

	/** Taps the first row; the article type and post id the article screen is opened with. */
	private static String opened(Activity a, ListView list) {
		// Child and position 1 is the first data row, because the list's header sits at 0.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailContentActivityNewTwo.class.getName(), open.getComponent().getClassName());
		// Returns a string such as "Favorite 113", so callers compare type and post id in one
		// assertion.
		return open.getStringExtra("articalType") + " " + open.getIntExtra("post_id", 0);
	}

	/**
	 * amount is the view id of a recharge option in the popup, not a sum of money.
	 */
	private void recharge(Activity a, int amount) {
		a.findViewById(R.id.tv_chongzhi).performClick();
		inPopup(amount).performClick();
	}

	private static ArticalInfo offline(int id) {
		ArticalInfo info = new ArticalInfo();
		info.setContentid(id);
		info.setTitle("离线" + id);
		info.setCollectItorno(2);
		return info;
	}

	private static void write(File file, int size) throws Exception {
		// Creates parent directories such as offline/ under the files directory before writing.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// Only the file's size matters to the cache total, so the bytes are all zero.
		out.write(new byte[size]);
		out.close();
	}

	/** Waits until the list holds n rows besides its header and footer rows. */
	private static boolean rows(ListView list, int n) {
		// TestSupport.rows leaves out header and footer rows; waitFor returns false on timeout, so
		// each caller wraps this in assertTrue.
		return waitFor(() -> TestSupport.rows(list) == n);
	}

	private static String cellText(HorizontalListView list, int position, int id) {
		View cell = list.getChildAt(position);
		// Returns null while the cell has not been laid out yet, so a waitFor that polls this
		// keeps trying instead of throwing.
		return cell == null ? null : ((TextView) cell.findViewById(id)).getText().toString();
	}

}
