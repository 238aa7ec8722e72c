/*
 * Drives the start screens end to end under Robolectric: the welcome guide and start ad, the home
 * feed with its paging, cache and row clicks, and the mobile-data dialog. It also covers the
 * category menu, the options menu's image-loader settings, search and logins. Before each test the
 * test server is started, and the static Constants.CategoryNum and ADBitmap.bitmap are reset so
 * they do not carry over between tests. The static helpers set the shadow ConnectivityManager's
 * network before an activity is built, open the menu and login popups by clicking, and check the
 * next started Intent. StartRulesTest imports these helpers. Asynchronous results are awaited with
 * until.
 */
package cn.nordador.reader.ui;

import static cn.nordador.reader.TestSupport.frame;
import static cn.nordador.reader.TestSupport.inPopup;
import static cn.nordador.reader.TestSupport.latestPopup;
import static cn.nordador.reader.TestSupport.popupMessage;
import static cn.nordador.reader.TestSupport.pullUp;
import static cn.nordador.reader.TestSupport.rows;
import static cn.nordador.reader.TestSupport.text;
import static cn.nordador.reader.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import cn.nordador.reader.R;
import cn.nordador.reader.TestSupport;
import cn.nordador.reader.adapter.MainAdapter;
import cn.nordador.reader.interfaces.PullOnScrollListener;
import cn.nordador.reader.json.BaseJsonParse;
import cn.nordador.reader.model.ADBitmap;
import cn.nordador.reader.model.AllArticlesList;
import cn.nordador.reader.util.Constants;
import cn.nordador.reader.util.FileUtils;
import cn.nordador.reader.util.Utils;
import cn.nordador.reader.view.BaseListView;
import cn.nordador.reader.view.jazzyviewpager.JazzyViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;

/** The start's jobs through the real screens and the server stand-in (issue 4: J1-J7, J10, J21, J22). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartJobsTest {

	/**
	 * Robolectric's application, used where no activity exists yet, such as storing data before a
	 * start.
	 */
	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	@Before
	public void setUp() {
		TestSupport.startServer();
		Constants.CategoryNum = 0;
		ADBitmap.bitmap = null;
	}

	// ---- helpers shared with StartRulesTest ----

	static void network(NetworkInfo info) {
		// Sets the active network the next activity will see; null means no active network at all.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	/** The home screen with no network, so that no feed load shows its messages meanwhile. */
	static MainActivity home() {
		network(null);
		return start(MainActivity.class);
	}

	static <T extends Activity> T start(Class<T> type) {
		// setup() runs create, start, resume and visible, so the returned activity has laid-out,
		// clickable views.
		return Robolectric.buildActivity(type).setup().get();
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listView);
	}

	/** The home screen on Wi-Fi once page 1 of the feed is in. */
	static MainActivity feed() {
		// A connected Wi-Fi network lets the feed load without the mobile-data dialog that j5
		// shows. The load counts as done at 21 rows, the page-1 state every feed test starts from,
		// with the ad entry first in the adapter's imageUrls.
		network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED));
		final MainActivity a = start(MainActivity.class);
		assertTrue(until(() -> rows(list(a)) == 21));
		return a;
	}

	static View menu(Activity a) {
		// Clicking main_image_cate opens the menu as a popup; its content view is returned so
		// tests can click inside it.
		a.findViewById(R.id.main_image_cate).performClick();
		return latestPopup().getContentView();
	}

	static View loginPanel(Activity a) {
		// The login panel is a second popup opened from the menu's mine entry, so latestPopup now
		// returns it rather than the menu.
		menu(a).findViewById(R.id.relative_mine).performClick();
		return latestPopup().getContentView();
	}

	static Intent next(Activity a, Class<?> type) {
		// getNextStartedActivity takes the Intent off Robolectric's queue, so each call sees the
		// next one; a wrong target class fails the test.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static JazzyViewPager guide(WelcomActivity a) {
		// The guide counts as shown only once view_pager turns visible, which may come after
		// start, hence the wait.
		assertTrue(until(() -> a.findViewById(R.id.view_pager).getVisibility() == View.VISIBLE));
		return (JazzyViewPager) a.findViewById(R.id.jazzy_pager);
	}

	// ---- jobs ----

	@Test
	public void j1FirstLaunchShowsTheGuideWhoseLastPageEntersTheApp() {
		WelcomActivity a = start(WelcomActivity.class);
		JazzyViewPager pager = guide(a);
		// Nine guide pages. The skip button shows until the last page, index 8, where it is gone
		// and the share view appears.
		assertEquals(9, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.welcom_skip).getVisibility());
		pager.setCurrentItem(8, false);
		assertEquals(View.GONE, a.findViewById(R.id.welcom_skip).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.share_view).getVisibility());
		View last = pager.findViewFromObject(8);
		assertEquals("开始阅读", text(last, R.id.viewpager_item_text1));
		// The last page's button stores First as "first", starts MainActivity and finishes the
		// welcome screen, so a later launch takes the j2 path.
		last.findViewById(R.id.viewpager_item_button).performClick();
		assertEquals("first", Utils.getData(a, "First"));
		next(a, MainActivity.class);
		assertTrue(a.isFinishing());
	}

	@Test
	public void j2LaterLaunchShowsTheStartAdOverTheHomeScreen() {
		// With First already stored, the welcome screen goes on to MainActivity without the guide.
		// By the time it has started that activity, the ad bitmap is in ADBitmap.bitmap.
		Utils.putData(app(), "First", "first");
		WelcomActivity w = start(WelcomActivity.class);
		assertTrue(until(() -> shadowOf(w).peekNextStartedActivity() != null));
		assertNotNull(ADBitmap.bitmap);
		// MainActivity is built from the welcome screen's own Intent, so whatever that Intent
		// carries reaches the home screen.
		MainActivity a = Robolectric.buildActivity(MainActivity.class, next(w, MainActivity.class)).setup().get();
		View ad = a.findViewById(R.id.welcom_adView);
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertEquals("广告将在3秒后消失", text(a, R.id.welcom_timer_text));
		// Clicking the ad passes its url to WebviewActivity as listAdUrl, and the WebView loads
		// it. The ad overlay, shown with its three-second timer text, still goes away afterwards.
		a.findViewById(R.id.welcom_ad_image).performClick();
		Intent intent = next(a, WebviewActivity.class);
		assertEquals("http://reader.example/122/", intent.getStringExtra("listAdUrl"));
		WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
		assertEquals("http://reader.example/122/", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(until(() -> ad.getVisibility() == View.GONE));
	}

	@Test
	public void j3TheGuidesLastPageSharesTheAppToWeibo() {
		WelcomActivity a = start(WelcomActivity.class);
		guide(a).setCurrentItem(8, false);
		// Sharing from the last guide page reports success as a toast rather than a popup.
		a.findViewById(R.id.welcom_share).performClick();
		assertTrue(until(() -> "已分享".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void j4HomeFeedShowsTheAdRowAndPostsPagesAndOpensRows() throws Exception {
		MainActivity a = feed();
		ListView list = list(a);
		// The list wraps MainAdapter in a HeaderViewListAdapter. In imageUrls, index 0 is the ad
		// entry and index 1 the first post.
		MainAdapter adapter = (MainAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals("http://reader.example/101/", adapter.imageUrls.get(0).ad_url);
		AllArticlesList post = adapter.imageUrls.get(1);
		View row = adapter.getView(1, null, list);
		assertEquals(post.title, text(row, R.id.text));
		assertEquals(post.author, text(row, R.id.tv_item_author));
		assertEquals(post.time, text(row, R.id.tv_item_date));
		assertFalse(post.title.isEmpty() || post.author.isEmpty() || post.time.isEmpty());

		// Pulling up loads page 2; the wait needs both more than 21 rows and the load-more success
		// popup.
		pullUp(list, list);
		assertTrue(until(() -> rows(list) > 21 && "加载更多成功".equals(popupMessage())));
		// the cache keeps page 1, which the next start shows first
		String cached = new String(new FileUtils(a, 1).readFileInCache(a, "main_cache_data"), "UTF-8");
		// Read back as UTF-8 and parsed, the cache file's first post must be the one at imageUrls
		// index 1 after page 2 has loaded.
		assertEquals(post.id, BaseJsonParse.jsonParseAllList(cached).allArticlesLists.get(0).id);

		// List position 2 opens the post at imageUrls index 1 in DetailContentActivityNewTwo, with
		// its url, title and large image, articalType Custom and Category 0. Position 1 opens the
		// ad entry in WebviewActivity.
		list.performItemClick(null, 2, 0);
		Intent intent = next(a, DetailContentActivityNewTwo.class);
		assertEquals(post.url, intent.getStringExtra("articlesUrl"));
		assertEquals(post.title, intent.getStringExtra("articlesTitle"));
		assertEquals(post.largeURL, intent.getStringExtra("headlink"));
		assertEquals("Custom", intent.getStringExtra("articalType"));
		assertEquals(0, intent.getIntExtra("Category", -1));
		list.performItemClick(null, 1, 0);
		assertEquals("http://reader.example/101/", next(a, WebviewActivity.class).getStringExtra("listAdUrl"));
	}

	@Test
	public void j5OnMobileDataTheNetworkDialogAsksBeforeTheFeedLoads() {
		// No network is set here, and Robolectric's default active network is a connected mobile
		// one. The network dialog therefore comes up, and the list stays empty until network_ok is
		// pressed.
		MainActivity a = start(MainActivity.class);
		assertTrue(until(() -> latestPopup() != null && inPopup(R.id.common_network_view).isShown()));
		assertEquals(0, rows(list(a)));
		inPopup(R.id.network_ok).performClick();
		assertTrue(until(() -> rows(list(a)) == 21));
	}

	@Test
	public void j6FooterButtonOpensTheCategoryMenuOverABlur() {
		MainActivity a = feed();
		View menu = menu(a);
		assertTrue(menu.findViewById(R.id.relative_menu).isShown());
		// The menu's backdrop is a BitmapDrawable. The gallery entry then opens
		// CategoryTopicActivity with the gallery category url and Category 2.
		assertTrue(menu.findViewById(R.id.relative_menu_Image).getBackground() instanceof BitmapDrawable);
		menu.findViewById(R.id.relative_gallery).performClick();
		Intent intent = next(a, CategoryTopicActivity.class);
		assertEquals("http://reader-site.example/category/gallery/", intent.getStringExtra("cateUrl"));
		assertEquals(2, intent.getIntExtra("Category", -1));
	}

	@Test
	public void j7OptionsMenuTogglesPausingAndClearsTheImageCaches() throws Exception {
		MainActivity a = feed();
		Menu menu = new RoboMenu(a);
		// onCreateOptionsMenu then onPrepareOptionsMenu fill the RoboMenu with four items. The
		// checks follow the activity's flags: pause on scroll off, pause on fling on.
		a.onCreateOptionsMenu(menu);
		a.onPrepareOptionsMenu(menu);
		assertEquals(4, menu.size());
		assertFalse(menu.findItem(R.id.item_pause_on_scroll).isChecked());
		assertTrue(menu.findItem(R.id.item_pause_on_fling).isChecked());
		// Selecting each item flips both the activity's flag and the item's check mark.
		a.onOptionsItemSelected(menu.findItem(R.id.item_pause_on_scroll));
		a.onOptionsItemSelected(menu.findItem(R.id.item_pause_on_fling));
		assertTrue(a.pauseOnScroll && menu.findItem(R.id.item_pause_on_scroll).isChecked());
		assertFalse(a.pauseOnFling || menu.findItem(R.id.item_pause_on_fling).isChecked());

		// the list acts on the new flags at once: a touch scroll now holds image loads until it goes idle
		ListView list = list(a);
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		ImageView image = new ImageView(a);
		// A unique url per run keeps the image out of both caches, so it has to really load. After
		// half a second and a frame, it is still missing while the touch scroll holds loads.
		ImageLoader.getInstance().displayImage("http://reader.example/paused-" + System.nanoTime() + ".png", image);
		Thread.sleep(500);
		frame();
		assertNull(image.getDrawable());
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Going idle releases the held load and the drawable arrives.
		assertTrue(until(() -> image.getDrawable() != null));
		// a listener built with the list alone, without the footer views, takes scrolls too
		list.setOnScrollListener(new PullOnScrollListener(ImageLoader.getInstance(), true, true, (BaseListView) list));
		// Scrolling with the new listener must not throw, even though it was built without the
		// footer views.
		list.setSelection(5);
		frame();

		ImageLoader loader = ImageLoader.getInstance();
		// One bitmap in memory and one file on disk give both clear items something to remove.
		loader.getMemoryCache().put("k", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
		loader.getDiskCache().save("http://reader.example/k.png", new ByteArrayInputStream(new byte[] { 1 }), null);
		File saved = loader.getDiskCache().get("http://reader.example/k.png");
		assertTrue(saved.exists());
		// The two clear items must empty the memory entry and delete the saved file.
		a.onOptionsItemSelected(menu.findItem(R.id.item_clear_memory_cache));
		a.onOptionsItemSelected(menu.findItem(R.id.item_clear_disc_cache));
		assertEquals(null, loader.getMemoryCache().get("k"));
		assertFalse(saved.exists());
	}

	@Test
	public void j10SearchPanelFindsArticlesPagesAndOpensOne() {
		MainActivity a = home();
		View p = menu(a);
		p.findViewById(R.id.relative_search).performClick();
		// idle lets posted work run, so the search view is shown and the black backdrop under it
		// is made visible.
		TestSupport.idle();
		assertTrue(p.findViewById(R.id.common_search_view).isShown());
		assertEquals(View.VISIBLE, a.findViewById(R.id.search_black_view).getVisibility());
		View button = p.findViewById(R.id.search_button);
		((EditText) p.findViewById(R.id.search_edit)).setText("摄影");
		button.performClick();
		ListView results = (ListView) p.findViewById(R.id.listView_search);
		// More than 12 rows means the first results page is in. The pull-up then passes if a
		// further page arrives or the end notice shows.
		assertTrue(until(() -> rows(results) > 12));
		int found = rows(results);
		pullUp(results, results);
		assertTrue(until(() -> "没有更多内容了".equals(text(p, R.id.relative_notifation_text)) || rows(results) > found));
		// Result position 1 opens an article in DetailContentActivityNewTwo with Category 7.
		results.performItemClick(null, 1, 0);
		Intent intent = next(a, DetailContentActivityNewTwo.class);
		assertTrue(intent.getStringExtra("articlesUrl").startsWith("http://"));
		assertEquals(7, intent.getIntExtra("Category", -1));
	}

	@Test
	public void j21AccountLoginStoresTheProfile() {
		MainActivity a = home();
		View p = loginPanel(a);
		((EditText) p.findViewById(R.id.login_edit_account)).setText("alice");
		((EditText) p.findViewById(R.id.login_edit_password)).setText("alice123");
		// A good account login shows a success popup and stores the profile: idstr 10001, the
		// screen name, login_sataus 1, platform 0 and an http avatar url.
		p.findViewById(R.id.login_btn).performClick();
		assertTrue(until(() -> "登陆成功".equals(popupMessage())));
		assertEquals("10001", Utils.getData(a, "idstr"));
		assertEquals("爱丽丝", Utils.getData(a, "screen_name"));
		assertEquals("1", Utils.getData(a, "login_sataus"));
		assertEquals("0", Utils.getData(a, "platform"));
		assertTrue(Utils.getData(a, "avatar_large").startsWith("http"));
	}

	@Test
	public void j22ThirdPartyLoginsGoThroughShareSdkThenTheServer() {
		MainActivity a = home();
		int[] buttons = { R.id.login_authorization_sina, R.id.login_authorization_tencent, R.id.login_authorization_douban };
		// Each pass logs out and resets toasts first, so the toast and stored platform come from
		// this button alone. The stored platform is the button's position plus one: 1, 2, then 3.
		for (int i = 0; i < buttons.length; i++) {
			ShadowToast.reset();
			Utils.Logout(a);
			loginPanel(a).findViewById(buttons[i]).performClick();
			String platform = String.valueOf(i + 1);
			assertTrue(until(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast())));
			assertEquals(platform, Utils.getData(a, "platform"));
			assertFalse(Utils.getData(a, "idstr").isEmpty());
			// loadImageSync must return a bitmap for the stored avatar url.
			assertNotNull(ImageLoader.getInstance().loadImageSync(Utils.getData(a, "avatar_large")));
		}
	}
}
