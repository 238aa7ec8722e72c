/*
 * Drives the article screen, through the Screen subclass that records each message it shows, and
 * the WeiboComment screen against the server started before each test, together with the ShareSDK
 * and PayTask classes the tests call directly. open builds the intent the list screens send and
 * runs the activity to resumed; read also waits for the author's name, which marks the content as
 * built. Tests then act by clicking, reach into the latest popup and poll with waitFor for
 * messages, view states, cache files, database rows or Utils data. Login state shows up as the
 * idstr key in Utils data, so logIn waits on it.
 */
package cn.nordador.reader.ui;

import static cn.nordador.reader.TestSupport.children;
import static cn.nordador.reader.TestSupport.inPopup;
import static cn.nordador.reader.TestSupport.latestPopup;
import static cn.nordador.reader.TestSupport.popupMessage;
import static cn.nordador.reader.TestSupport.text;
import static cn.nordador.reader.TestSupport.texts;
import static cn.nordador.reader.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordador.reader.R;
import cn.nordador.reader.TestSupport;
import cn.nordador.reader.custom.WeiboComment;
import cn.nordador.reader.model.ArticalInfo;
import cn.nordador.reader.model.DBAdapter;
import cn.nordador.reader.util.FileUtils;
import cn.nordador.reader.util.Utils;
import cn.nordador.reader.view.CommentPopupWindow;
import cn.nordador.reader.view.ShareContentPopupWindow;
import cn.nordador.reader.view.SharePopupWindow;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.alipay.sdk.app.PayTask;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs J11-J20 and J27: the article screen (and WeiboComment) against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailJobsTest {

	/**
	 * Every article URL, image path and ad link the tests expect is built from this base plus an
	 * article id.
	 */
	private static final String SITE = "http://reader.example/";
	private final Context app = RuntimeEnvironment.getApplication();

	/** The article screen, recording the messages it shows. */
	public static class Screen extends DetailContentActivityNewTwo {
		/**
		 * Holds each text passed to showMessage or showMessageTimer in order and with repeats, so
		 * tests can count occurrences.
		 */
		final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

		/**
		 * Both methods have package access, so this subclass must sit in the activity's package;
		 * super is still called, so the message window appears as usual.
		 */
		@Override
		void showMessage(int colorID, String text, boolean isShowProgress, View view) {
			messages.add(text);
			super.showMessage(colorID, text, isShowProgress, view);
		}

		@Override
		void showMessageTimer(int colorID, String text, boolean isShowProgress, View view) {
			messages.add(text);
			super.showMessageTimer(colorID, text, isShowProgress, view);
		}
	}

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/**
	 * post_id is 0 for Custom articles and the id otherwise; articlesUrl is SITE plus the id and a
	 * slash, so id 114 gives SITE plus "114/".
	 */
	static Screen open(String type, int id, String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Screen.class);
		intent.putExtra("articalType", type);
		intent.putExtra("articlesUrl", SITE + id + "/");
		intent.putExtra("headlink", image(id));
		intent.putExtra("articlesTitle", title);
		intent.putExtra("excert", "摘要" + id);
		intent.putExtra("post_id", type.equals("Custom") ? 0 : id);
		// setup runs create, start, postCreate, resume and visible, so loading has begun before
		// this returns.
		return Robolectric.buildActivity(Screen.class, intent).setup().get();
	}

	private static String image(int id) {
		return SITE + "wp-content/uploads/2014/05/post-" + id + ".jpg";
	}

	/** Opens a free article and waits for its author card. */
	private Screen read(int id, String title, String author) {
		final Screen screen = open("Custom", id, title);
		// The author's name lives in the author card, which appears only once the article content
		// has been built.
		assertTrue(waitFor(() -> texts(screen.findViewById(R.id.ll_content)).contains(author)));
		return screen;
	}

	/**
	 * Collects the view and its descendants that have the id, depth first, because repeated item
	 * views such as detail_image share one id.
	 */
	private static List<View> withId(View view, int id) {
		List<View> out = new ArrayList<View>();
		if (view.getId() == id) {
			out.add(view);
		}
		for (View child : children(view)) {
			out.addAll(withId(child, id));
		}
		return out;
	}

	private static int count(List<String> list, String text) {
		return Collections.frequency(list, text);
	}

	private int drawableOf(View view) {
		// Robolectric records which drawable resource built the image, which tells the favourite
		// icon's on and off states apart.
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	private Intent started(Screen screen) {
		// Each call removes one intent from the activity's started queue, so two calls read two
		// different starts.
		return shadowOf(screen).getNextStartedActivity();
	}

	/** Logs in through the login panel the screen has just opened. */
	private void logIn(String user, String password) {
		// The action that needs a login must already have opened this panel; otherwise the method
		// fails straight away.
		assertEquals(View.VISIBLE, inPopup(R.id.common_login_view).getVisibility());
		((EditText) inPopup(R.id.login_edit_account)).setText(user);
		((EditText) inPopup(R.id.login_edit_password)).setText(password);
		inPopup(R.id.login_btn).performClick();
		// A successful login stores idstr in Utils data, so the next click runs in the logged-in
		// state.
		assertTrue(waitFor(() -> !Utils.getData(app, "idstr").isEmpty()));
	}

	/** Pulls the content up past its bottom and lets the screen's delayed page request run. */
	private void pullUp(Screen screen) {
		View scroll = screen.findViewById(R.id.fab__scroll_view);
		// An offset far beyond any article's height puts the view at its end, so the drag that
		// follows counts as a pull past the bottom.
		scroll.scrollTo(0, 100000);
		View pull = screen.findViewById(R.id.pullToRefreshScrollView);
		long t = SystemClock.uptimeMillis();
		// All four events share one time stamp; the upward drag from 400 to 100 is what the
		// pull-to-refresh frame treats as a pull-up.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 400 }, { MotionEvent.ACTION_MOVE, 300 },
				{ MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_UP, 100 } }) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void j11ReadsAFreeArticleAndShowsItsCachedPageTheSecondTime() throws Exception {
		final Screen screen = read(114, "小镇裁缝铺的一天", "作者二");
		View content = screen.findViewById(R.id.ll_content);
		// Both the loading-started and loading-finished messages must appear in the recorded list.
		assertTrue(waitFor(() -> screen.messages.containsAll(Arrays.asList("正在加载数据…", "数据加载完毕"))));
		assertEquals("小镇裁缝铺的一天", text(screen, R.id.tv_content));
		assertTrue(texts(content).containsAll(Arrays.asList("老裁缝在这条街上做了四十年衣服。", "作者二，专注镜头评测与手机摄影。")));
		// The body holds two images; the second carries the video_play drawable and opens the
		// player link instead of the pager.
		final List<View> images = withId(content, R.id.detail_image);
		assertEquals(2, images.size());
		assertTrue(waitFor(() -> ((ImageView) images.get(0)).getDrawable() != null));
		assertEquals(R.drawable.video_play, drawableOf(images.get(1)));
		images.get(1).performClick();
		assertEquals("http://news.example/player/114/", started(screen).getDataString());
		// At the end of the scroll, the toolbar inside the scroll view shows and the top header
		// hides.
		screen.findViewById(R.id.fab__scroll_view).scrollTo(0, 100000);
		TestSupport.idle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.scrollView_header_view).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.header_view).getVisibility());

		String url = SITE + "114/";
		// The cache file the screen wrote for the URL is edited in one sentence, so the reopened
		// screen showing that edit proves the second open reads the cache.
		FileUtils cache = new FileUtils(app, 1);
		assertTrue(cache.compareCache(app, url));
		String page = new String(cache.readFileInCache(app, url), "UTF-8");
		cache.saveFileInCache(app, url, page.replace("老裁缝在这条街上", "缓存里的老裁缝在这条街上"));
		final Screen again = read(114, "小镇裁缝铺的一天", "作者二");
		assertTrue(texts(again.findViewById(R.id.ll_content)).contains("缓存里的老裁缝在这条街上做了四十年衣服。"));
	}

	@Test
	public void j12ShowsSiteAndWeiboCommentsAndPagesThemOnPullUp() {
		// Eleven posts naming the article's URL are shared first; page 1 holds post 11 and the
		// pull-up brings post 1, so they are listed newest first, ten per page.
		Platform sina = ShareSDK.getPlatform(app, SinaWeibo.NAME);
		for (int i = 1; i <= 11; i++) {
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setText("第" + i + "条 " + SITE + "122/");
			sina.share(sp);
		}
		final Screen screen = read(122, "全画幅真的必要吗", "作者四");
		final View content = screen.findViewById(R.id.ll_content);
		// Each Weibo comment row carries this label once, so counting the label counts the rows.
		assertTrue(waitFor(() -> count(texts(content), "微博网友") == 10));
		assertTrue(texts(content).containsAll(Arrays.asList("小博", "我觉得半画幅就够用了。", "第11条 " + SITE + "122/")));

		pullUp(screen);
		assertTrue(waitFor(() -> screen.messages.contains("评论获取成功")));
		assertTrue(texts(content).contains("第1条 " + SITE + "122/"));
		// A second pull finds no more comments, and the count stays at 11 without repeated rows.
		pullUp(screen);
		assertTrue(waitFor(() -> screen.messages.contains("没有更多评论内容了")));
		assertEquals(11, count(texts(content), "微博网友"));
	}

	@Test
	public void j13CommentsAfterLoggingInAndSharesTheCommentToo() {
		String title = "本月值得一看的摄影展";
		final Screen screen = read(121, title, "作者三");
		// Without a login the comment icon opens the login panel; its Sina button authorises and
		// logs in.
		screen.findViewById(R.id.image_header1).performClick();
		assertEquals(View.VISIBLE, inPopup(R.id.common_login_view).getVisibility());
		inPopup(R.id.login_authorization_sina).performClick();
		assertTrue(waitFor(() -> !Utils.getData(app, "idstr").isEmpty()));

		screen.findViewById(R.id.image_header1).performClick();
		CommentPopupWindow comment = (CommentPopupWindow) latestPopup();
		TextView counter = inPopup(R.id.share_content_textNum);
		// The counter starts at 120 minus the link and title lengths: a 26-character link and a
		// 10-character title leave 84.
		int budget = 120 - (SITE + "121/").length() - title.length();
		assertEquals("剩" + budget + "字", counter.getText().toString());
		// Sending with no text is refused with a message.
		inPopup(R.id.share_content_send).performClick();
		assertTrue(waitFor(() -> screen.messages.contains("请先输入评论内容")));

		screen.findViewById(R.id.image_header1).performClick();
		comment = (CommentPopupWindow) latestPopup();
		// Typing four characters lowers the counter by four.
		comment.share_content_editText.setText("值得一看");
		assertEquals("剩" + (budget - 4) + "字", ((TextView) inPopup(R.id.share_content_textNum)).getText().toString());
		((CheckBox) inPopup(R.id.ck)).setChecked(true);
		// With the box checked the comment is also shared to Weibo, so the reopened article lists
		// it in the form text 【title】 link.
		inPopup(R.id.share_content_send).performClick();
		final View added = screen.findViewById(R.id.add_temp_comment_content);
		assertTrue(waitFor(() -> texts(added).contains("值得一看")));
		assertTrue(screen.messages.contains("评论成功"));
		// The added comment row starts with the Sina tester's name, followed by the Weibo label.
		assertEquals(Arrays.asList("SinaWeibo Tester", "微博网友"), texts(added).subList(0, 2));

		final Screen again = read(121, title, "作者三");
		assertTrue(waitFor(() -> texts(again.findViewById(R.id.ll_content))
				.containsAll(Arrays.asList("值得一看", "值得一看 【" + title + "】 " + SITE + "121/"))));
	}

	@Test
	public void j14FavouritesAndUnfavouritesAfterLoggingIn() {
		final Screen screen = read(120, "摄影节现场速递", "作者二");
		final View icon = screen.findViewById(R.id.image_header3);
		// The first click only opens the login panel; each click after logging in toggles the
		// favourite and swaps the icon.
		icon.performClick();
		logIn("bob", "bob456");
		icon.performClick();
		assertTrue(waitFor(() -> screen.messages.contains("文章收藏成功")));
		assertEquals(R.drawable.icon_article_favorites_on, drawableOf(icon));
		icon.performClick();
		assertTrue(waitFor(() -> screen.messages.contains("文章已取消收藏")));
		assertEquals(R.drawable.icon_article_favorites_off, drawableOf(icon));
		icon.performClick();
		assertTrue(waitFor(() -> count(screen.messages, "文章收藏成功") == 2));

		// A new screen for the same article shows the on icon in its scroll-view toolbar, so the
		// favourite outlives the screen.
		final Screen again = read(120, "摄影节现场速递", "作者二");
		assertTrue(waitFor(() -> drawableOf(again.findViewById(R.id.scrollView_image_header3)) == R.drawable.icon_article_favorites_on));
	}

	@Test
	public void j15SharesToAnAuthorisedWeiboAndToWechat() {
		final Screen screen = read(119, "老照片里的城市变迁", "作者一");
		screen.findViewById(R.id.image_header2).performClick();
		logIn("alice", "alice123");
		// Removing the Weibo account makes the share authorise again, which isValid confirms
		// afterwards.
		new SinaWeibo(app).removeAccount();

		screen.findViewById(R.id.image_header2).performClick();
		assertTrue(latestPopup() instanceof SharePopupWindow);
		inPopup(R.id.share_sina).performClick();
		assertTrue(waitFor(() -> latestPopup() instanceof ShareContentPopupWindow));
		assertEquals("新浪微博", ((TextView) inPopup(R.id.share_content_weibo_share)).getText().toString());
		((ShareContentPopupWindow) latestPopup()).share_content_editText.setText("推荐");
		inPopup(R.id.share_content_send).performClick();
		assertTrue(waitFor(() -> screen.messages.contains("分享成功")));
		assertTrue(new SinaWeibo(app).isValid());

		screen.findViewById(R.id.image_header2).performClick();
		inPopup(R.id.share_weixin).performClick();
		assertTrue(waitFor(() -> count(screen.messages, "分享成功") == 2));

		// without a title only the link counts against the budget
		Bundle untitled = new Bundle();
		untitled.putString("articalType", "Custom");
		untitled.putString("articlesUrl", SITE + "119/");
		// SITE plus "119/" is 26 characters, so the counter reads 114.
		View popup = new ShareContentPopupWindow(screen, SinaWeibo.NAME, untitled, null).mMenuView;
		assertEquals("剩" + (140 - (SITE + "119/").length()) + "字", text(popup, R.id.share_content_textNum));
	}

	@Test
	public void j16TappingAnImageOpensThePagerOnIt() {
		Screen screen = read(113, "在家冲洗黑白胶卷", "作者一");
		// The article holds one image, so the pager gets a one-item list and opens at 1/1.
		withId(screen.findViewById(R.id.ll_content), R.id.detail_image).get(0).performClick();
		Intent intent = started(screen);
		assertEquals(ImagePagerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Arrays.asList(image(113)), intent.getStringArrayListExtra("urlArray"));
		assertEquals(image(113), intent.getStringExtra("url"));
		// The pager is built from the captured intent to check that it loads the image and hides
		// its spinner.
		final ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
		assertEquals("1/1", text(pager, R.id.image_pager_page));
		assertTrue(waitFor(() -> pager.findViewById(R.id.loading).getVisibility() == View.GONE));
		assertTrue(((ImageView) pager.findViewById(R.id.image)).getDrawable() != null);
	}

	@Test
	public void j17ShowsTheKeywordAdOrElseTheAdMobOne() {
		// Article 111 gets the keyword ad and 106 the other ad block; the loading view is hidden
		// once an ad shows.
		final Screen screen = read(111, "窗边自然光人像", "作者五");
		final View platformAd = screen.findViewById(R.id.header_layout_PlatformAD);
		assertTrue(waitFor(() -> platformAd.getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, screen.findViewById(R.id.header_layout_googleAD).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.loading_view).getVisibility());
		platformAd.performClick();
		// Clicking the keyword ad opens its link, here the page of article 201.
		assertEquals(SITE + "201/", started(screen).getDataString());

		final Screen other = read(106, "光与影的抽象练习", "作者六");
		assertTrue(waitFor(() -> other.findViewById(R.id.header_layout_googleAD).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, other.findViewById(R.id.header_layout_PlatformAD).getVisibility());
	}

	@Test
	public void j18TheAuthorCardFollowsOnWeiboAndMailsTheAuthor() {
		Screen screen = read(101, "如何挑选第一台相机", "作者一");
		View content = screen.findViewById(R.id.ll_content);
		// The follow and mail buttons sit in the author card; the follow result comes back as a
		// toast, not through the screen's message window.
		withId(content, R.id.image_sinaweibo).get(0).performClick();
		assertTrue(waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));
		withId(content, R.id.image_email).get(0).performClick();
		// The started intent carries the mail intent as EXTRA_INTENT, as a chooser does.
		Intent mail = started(screen).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("author1@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("回复:如何挑选第一台相机", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void j19BuysAPaidArticleAfterARecharge() {
		// A paid article shows its excerpt and a buy button until it is bought.
		final Screen screen = open("Payment", 201, "影棚人像布光精讲");
		final View buy = screen.findViewById(R.id.bt_more);
		assertTrue(waitFor(() -> buy.getVisibility() == View.VISIBLE));
		assertEquals("摘要201", text(screen, R.id.tv_export));
		buy.performClick();
		logIn("alice", "alice123");

		buy.performClick();
		assertEquals(View.VISIBLE, inPopup(R.id.common_pay_view).getVisibility());
		// Confirming the payment before any recharge leads to the recharge view.
		inPopup(R.id.pay_ok).performClick();
		TestSupport.idle();
		assertEquals(View.VISIBLE, inPopup(R.id.common_recharge_view).getVisibility());
		// setPaying is reset before the assertion, so a failed wait cannot leave it set for later
		// tests.
		PayTask.setPaying(true);
		inPopup(R.id.pay_30).performClick();
		boolean recharged = waitFor(() -> screen.messages.contains("充值成功"));
		PayTask.setPaying(false);
		assertTrue(recharged);

		buy.performClick();
		inPopup(R.id.pay_ok).performClick();
		assertTrue(waitFor(() -> screen.messages.contains("购买成功")));
		// After the purchase the button hides and the full text is built into the content.
		assertTrue(waitFor(() -> buy.getVisibility() == View.GONE
				&& texts(screen.findViewById(R.id.ll_content)).contains("单灯布光时，主光的高度决定了鼻影的形状。")));
	}

	@Test
	public void j20DownloadsAnOwnArticleForOfflineReadingOnce() {
		final Screen screen = open("own", 202, "黑白后期的影调控制");
		assertTrue(waitFor(() -> screen.messages.contains("数据加载完毕")));
		View download = screen.findViewById(R.id.image_header1_download);
		// runOneTask runs only the first posted task, so the in-progress message can be read
		// before the download ends.
		download.performClick();
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals("正在下载", popupMessage());
		assertTrue(waitFor(() -> "下载完毕".equals(popupMessage())));
		DBAdapter db = new DBAdapter(app).open();
		List<ArticalInfo> offline = db.getOfflineContent();
		assertEquals(1, offline.size());
		assertEquals(202, offline.get(0).getContentid());
		// The list picture is stored as a file: URI, and stripping the prefix gives the local
		// file, which must exist.
		assertTrue(new File(offline.get(0).getListpic().substring("file://".length())).isFile());
		assertTrue(db.is_offlined_ById("202"));

		// A second download ends with the same finished message but adds no row.
		download.performClick();
		assertTrue(waitFor(() -> "下载完毕".equals(popupMessage())));
		assertEquals(1, db.getOfflineContent().size());
	}

	@Test
	public void j27WeiboCommentAuthorisesEachPlatformWithItsMessagesAndListsTheSharedComments() {
		// One post naming article 101 is shared through the Sina platform so the screen's comment
		// text has an entry to show.
		Platform.ShareParams shared = new Platform.ShareParams();
		shared.setText("分享过的文章 http://reader.example/101/");
		ShareSDK.getPlatform(app, SinaWeibo.NAME).share(shared);
		WeiboComment screen = Robolectric.buildActivity(WeiboComment.class).setup().get();
		int[] buttons = { R.id.bt_sina, R.id.bt_tencent, R.id.bt_douban };
		String[] names = { "SinaWeibo", "TencentWeibo", "Douban" };
		// Each platform's account is removed before its button is clicked, so every one goes
		// through authorisation: a toast naming the platform, the authorised toast and then the
		// register dialog.
		for (int i = 0; i < 3; i++) {
			ShareSDK.getPlatform(app, names[i]).removeAccount();
			screen.findViewById(buttons[i]).performClick();
			final String logining = "正在使用" + names[i] + "登录…";
			assertTrue(waitFor(() -> logining.equals(ShadowToast.getTextOfLatestToast())));
			assertTrue(ShadowToast.showedToast("授权成功"));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("是否需要注册？", shadowOf(dialog).getTitle().toString());
		}
		TextView comments = (TextView) screen.findViewById(R.id.text1);
		assertTrue(comments.getText().toString().contains("分享过的文章"));
		// Clicking Sina again once it is authorised gives the existing-user toast instead of the
		// register dialog.
		screen.findViewById(R.id.bt_sina).performClick();
		assertTrue(waitFor(() -> ShadowToast.showedToast("用户信息已存在，正在跳转登录操作…")));
	}
}
