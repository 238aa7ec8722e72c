/*
 * Checks the branches behind the start screens: skipping the guide, login input checks and a
 * refused password, and the stored mobile-data setting. It also covers cache versus fresh feed,
 * the stored ad fallback, paging after a refresh that rebuilds the list, menu routing by login
 * state, and the search button's visibility. It reuses StartJobsTest's helpers to start
 * activities, open popups and check the next Intent. Before each test it starts the test server
 * and resets Constants.CategoryNum. Feed state is read through adapter, which unwraps MainAdapter
 * from the list's HeaderViewListAdapter.
 */
package cn.nordador.reader.ui;

import static cn.nordador.reader.TestSupport.drag;
import static cn.nordador.reader.TestSupport.popupMessage;
import static cn.nordador.reader.TestSupport.pullUp;
import static cn.nordador.reader.TestSupport.rows;
import static cn.nordador.reader.TestSupport.text;
import static cn.nordador.reader.TestSupport.until;
import static cn.nordador.reader.ui.StartJobsTest.app;
import static cn.nordador.reader.ui.StartJobsTest.feed;
import static cn.nordador.reader.ui.StartJobsTest.home;
import static cn.nordador.reader.ui.StartJobsTest.list;
import static cn.nordador.reader.ui.StartJobsTest.loginPanel;
import static cn.nordador.reader.ui.StartJobsTest.menu;
import static cn.nordador.reader.ui.StartJobsTest.next;
import static cn.nordador.reader.ui.StartJobsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import cn.nordador.reader.R;
import cn.nordador.reader.TestSupport;
import cn.nordador.reader.adapter.MainAdapter;
import cn.nordador.reader.util.Constants;
import cn.nordador.reader.util.FileUtils;
import cn.nordador.reader.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The rules and branches the start's jobs rest on: skip, login checks, network, refresh, menu, search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRulesTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
		Constants.CategoryNum = 0;
	}

	@Test
	public void skippingTheGuideStoresTheFlagAndOpensTheHomeScreen() {
		WelcomActivity a = start(WelcomActivity.class);
		// Skip stores the same First flag as the guide's last page and opens the home screen at
		// once.
		a.findViewById(R.id.welcom_skip).performClick();
		assertEquals("first", Utils.getData(a, "First"));
		next(a, MainActivity.class);
	}

	@Test
	public void loginRefusesEmptyOrShortInputAndReportsAWrongPassword() {
		MainActivity a = home();
		// Each case is account, password and the expected toast: empty account, empty password,
		// then a five-character password under the six-character minimum. All three are answered
		// by a toast right after the click.
		String[][] cases = { { "", "alice123", "用户名不能为空" }, { "alice", "", "密码不能为空" },
				{ "alice", "abc12", "密码长度最少为6位" } };
		View p = loginPanel(a);
		for (String[] c : cases) {
			((EditText) p.findViewById(R.id.login_edit_account)).setText(c[0]);
			((EditText) p.findViewById(R.id.login_edit_password)).setText(c[1]);
			p.findViewById(R.id.login_btn).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		((EditText) p.findViewById(R.id.login_edit_password)).setText("wrong-password");
		p.findViewById(R.id.login_btn).performClick();
		assertTrue(until(() -> "登录失败，请重试!".equals(popupMessage())));
		assertEquals("", Utils.getData(a, "login_sataus"));
	}

	@Test
	public void withMobileDataAllowedTheFeedLoadsWithoutAsking() {
		// With GPRSAvailable stored as 1, the default mobile network loads the feed without the
		// dialog seen in j5.
		Utils.putData(app(), "GPRSAvailable", "1");
		MainActivity a = start(MainActivity.class);
		assertTrue(until(() -> rows(list(a)) == 21));
	}

	@Test
	public void newPostsReplaceTheCachedFeedWhileAnUnchangedFeedKeepsIt() throws Exception {
		// Stores a page-1 cache of one old post. The first start then finds a changed feed,
		// reports 刷新成功 and puts a different post in row 1.
		new FileUtils(app(), 1).saveFileInCache(app(), "main_cache_data", "{\"status\":\"ok\",\"count\":1,\"pages\":1,"
				+ "\"count_total\":1,\"posts\":[{\"id\":1,\"title\":\"旧文章\",\"url\":\"http://reader.example/1/\","
				+ "\"modified\":\"2014-01-01\",\"large\":\"http://reader.example/1.jpg\",\"author\":{\"nickname\":\"作者一\"}}]}");
		MainActivity first = feed();
		assertTrue(until(() -> "刷新成功".equals(popupMessage())));
		String newest = adapter(first).imageUrls.get(1).title;
		assertFalse("旧文章".equals(newest));

		// A second start finds its cache matching the server's feed. It reports 暂无新文章 and keeps
		// all 21 entries, with the same newest title.
		MainActivity a = start(MainActivity.class);
		assertTrue(until(() -> "暂无新文章".equals(popupMessage())));
		MainAdapter cached = adapter(a);
		assertEquals(21, cached.getCount());
		assertEquals(newest, cached.imageUrls.get(1).title);
		// Dragging down from the top refreshes: the popup first says it is refreshing, then says
		// there is nothing new. assertSame shows the adapter kept its list object instead of
		// rebuilding it.
		drag(list(a), 20, 400);
		assertTrue("正在刷新…".equals(popupMessage()));
		assertTrue(until(() -> "暂无新文章".equals(popupMessage())));
		assertSame(cached.imageUrls, adapter(a).imageUrls);
	}

	@Test
	public void withoutAListAdTheFeedLoadsUnderTheStoredAd() {
		Utils.putData(app(), "list_ad_url", "http://reader.example/101/");
		// The system property is meant to stop the server sending a list ad, and it is cleared in
		// finally so later tests get ads again. The ad entry then takes the url stored under
		// list_ad_url.
		System.setProperty("reader.server.noAds", "true");
		try {
			MainActivity a = feed();
			assertEquals("http://reader.example/101/", adapter(a).imageUrls.get(0).ad_url);
		} finally {
			System.clearProperty("reader.server.noAds");
		}
	}

	@Test
	public void aRefreshThatRebuildsTheListPagesOnFromPageTwo() {
		MainActivity a = feed();
		ListView list = list(a);
		pullUp(list, list);
		assertTrue(until(() -> rows(list) > 21 && "加载更多成功".equals(popupMessage())));
		// Title of the first page-two post, at imageUrls index 21, after the ad entry and the 20
		// posts of page 1.
		String pageTwo = adapter(a).imageUrls.get(21).title;
		// the first row no longer matches the feed's newest post, as when new posts have come in
		adapter(a).imageUrls.get(1).id = 0;
		// Back at the top after a frame, the drag refreshes. Because row 1's id no longer matches,
		// the list is rebuilt down to 21 rows.
		list.setSelection(0);
		TestSupport.frame();
		drag(list, 20, 400);
		assertTrue(until(() -> rows(list) == 21 && "刷新成功".equals(popupMessage())));
		// The next pull-up must load page 2 again, not page 3, so the same title returns at index
		// 21.
		pullUp(list, list);
		assertTrue(until(() -> rows(list) > 21));
		assertEquals(pageTwo, adapter(a).imageUrls.get(21).title);
	}

	private static MainAdapter adapter(MainActivity a) {
		return (MainAdapter) ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
	}

	@Test
	public void menuSendsMineToTheLoginOrTheUserCentreAndOpensTheClassroom() {
		MainActivity a = feed();
		View p = menu(a);
		// The feed entry keeps the user on the home screen, so no activity is started.
		p.findViewById(R.id.relative_feed).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		p = menu(a);
		// Logged out, mine shows the login view. With login_sataus 1, it opens
		// UserInfoCenterActivity with Category 5 instead, and classroom opens PayListActivity with
		// Category 6.
		p.findViewById(R.id.relative_mine).performClick();
		assertTrue(p.findViewById(R.id.common_login_view).isShown());
		Utils.putData(a, "login_sataus", "1");
		menu(a).findViewById(R.id.relative_mine).performClick();
		assertEquals(5, next(a, UserInfoCenterActivity.class).getIntExtra("Category", -1));
		menu(a).findViewById(R.id.relative_classroom).performClick();
		assertEquals(6, next(a, PayListActivity.class).getIntExtra("Category", -1));
	}

	@Test
	public void searchButtonShowsOnlyWithAKeywordAndNoMatchIsSaid() {
		MainActivity a = home();
		View p = menu(a);
		p.findViewById(R.id.relative_search).performClick();
		EditText edit = (EditText) p.findViewById(R.id.search_edit);
		View button = p.findViewById(R.id.search_button);
		// The search button stays hidden while the box is empty and appears once it holds text. A
		// keyword with no match leaves zero rows and the no-result notice, and clearing the box
		// hides the button again.
		assertEquals(View.GONE, button.getVisibility());
		edit.setText("qqqzzz");
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		assertTrue(until(() -> "没能搜索到相关文章".equals(text(p, R.id.relative_notifation_text))));
		assertEquals(0, rows((ListView) p.findViewById(R.id.listView_search)));
		edit.setText("");
		assertEquals(View.GONE, button.getVisibility());
	}
}
