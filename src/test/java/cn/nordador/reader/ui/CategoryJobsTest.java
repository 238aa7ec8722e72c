/*
 * Drives CategoryTopicActivity and CategoryListActivity through Robolectric against the server
 * started once for the class. The tests open a category, page with a pull-up, switch tabs, open an
 * article or the subject menu, and read popup messages on failure and refresh. openTopic builds
 * the screen in stages so the loading cover can be checked before start, then polls until the
 * first page is handled. Rows and titles are read through TestSupport.
 */
package cn.nordador.reader.ui;

import static cn.nordador.reader.TestSupport.drag;
import static cn.nordador.reader.TestSupport.idle;
import static cn.nordador.reader.TestSupport.inPopup;
import static cn.nordador.reader.TestSupport.latestPopup;
import static cn.nordador.reader.TestSupport.popupMessage;
import static cn.nordador.reader.TestSupport.pullUp;
import static cn.nordador.reader.TestSupport.rows;
import static cn.nordador.reader.TestSupport.tap;
import static cn.nordador.reader.TestSupport.text;
import static cn.nordador.reader.TestSupport.title;
import static cn.nordador.reader.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.nordador.reader.R;
import cn.nordador.reader.TestSupport;
import cn.nordador.reader.model.AllArticlesList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** J8 (CategoryTopicActivity) and J9 (CategoryListActivity) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CategoryJobsTest {

	/**
	 * Base of the cateUrl values; the tests expect gallery/ to give ten rows on page 1 and
	 * nothing-here/ to fail.
	 */
	private static final String SITE = "http://reader-site.example/category/";

	@BeforeClass
	public static void server() {
		TestSupport.startServer();
	}

	/** Opens the screen as the menu does and waits until page 1 has been handled. */
	private static CategoryTopicActivity openTopic(int category, String cateUrl) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryTopicActivity.class)
				.putExtra("cateUrl", cateUrl).putExtra("Category", category);
		// Only create has run at this point, so the loading cover and the loading text's
		// non-default typeface are checked before start, resume and visible let the request
		// finish.
		ActivityController<CategoryTopicActivity> c = Robolectric.buildActivity(CategoryTopicActivity.class, intent).create();
		final CategoryTopicActivity a = c.get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.category_loading_view).getVisibility());
		assertNotSame(Typeface.DEFAULT, ((TextView) a.findViewById(R.id.loading_view)).getTypeface());
		c.start().resume().visible();
		// The cover goes GONE once page 1 is handled, on failure as well, which the failure test
		// relies on.
		assertTrue(waitFor(() -> a.findViewById(R.id.category_loading_view).getVisibility() == View.GONE));
		return a;
	}

	private static int color(int colorId) {
		// Resolves a colour resource to an int so tab text colours can be compared.
		return RuntimeEnvironment.getApplication().getResources().getColor(colorId);
	}

	@Test
	public void topicScreenListsPagesOpensArticleAndMenu() {
		CategoryTopicActivity a = openTopic(2, SITE + "gallery/");
		final ListView list = a.findViewById(R.id.list_view);
		// Page 1 gives ten rows; titles are read from position 1 because position 0 belongs to the
		// header.
		assertEquals(10, rows(list));
		assertEquals("用胶片记录一次旅行", title(list, 1));
		assertEquals(View.VISIBLE, a.findViewById(R.id.header_gallery_group).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.header_topic_group).getVisibility());

		// pullUp scrolls to the last row and drags the refresh frame up, which loads page 2 and
		// adds one row here.
		pullUp(list, a.findViewById(R.id.pullToRefreshListView));
		assertTrue(waitFor(() -> rows(list) == 11));

		// Clicking position 1 starts the article screen with that row's url and title as extras.
		list.performItemClick(list.getChildAt(0), 1, 0);
		Intent article = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailContentActivityNewTwo.class.getName(), article.getComponent().getClassName());
		assertEquals(((AllArticlesList) list.getItemAtPosition(1)).url, article.getStringExtra("articlesUrl"));
		assertEquals("用胶片记录一次旅行", article.getStringExtra("articlesTitle"));

		// The category icon opens a popup menu; its subject entry starts another
		// CategoryTopicActivity, which is then opened with that intent's own extras.
		a.findViewById(R.id.catagory_image_cate).performClick();
		inPopup(R.id.relative_subject).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CategoryTopicActivity.class.getName(), next.getComponent().getClassName());
		CategoryTopicActivity subject = openTopic(next.getIntExtra("Category", 0), next.getStringExtra("cateUrl"));
		final ListView subjects = subject.findViewById(R.id.list_view);
		assertEquals(4, rows(subjects));
		// The event tab filters the list to one subject row, and the all tab brings back the four
		// rows.
		subject.findViewById(R.id.category_topic_event).performClick();
		assertTrue(waitFor(() -> rows(subjects) == 1));
		subject.findViewById(R.id.category_topic_all).performClick();
		assertTrue(waitFor(() -> rows(subjects) == 4));
	}

	@Test
	public void pullUpPagesTheChosenTabAndSaysWhenNothingMore() {
		CategoryTopicActivity a = openTopic(2, SITE + "gallery/");
		final ListView list = a.findViewById(R.id.list_view);
		TextView portrait = a.findViewById(R.id.category_gallery_rx);
		// A tab shows only its sub-category's rows and takes the gallery header colour, while the
		// all tab turns white.
		portrait.performClick();
		assertTrue(waitFor(() -> rows(list) == 2));
		assertEquals(color(R.color.category_header_gallery), portrait.getCurrentTextColor());
		assertEquals(color(R.color.white), ((TextView) a.findViewById(R.id.category_gallery_all)).getCurrentTextColor());

		// This tab has no further page, so pulling up leaves the two rows and shows the no-data
		// message window.
		pullUp(list, a.findViewById(R.id.pullToRefreshListView));
		assertTrue(waitFor(() -> "没有获取到数据".equals(popupMessage())));
		assertEquals(2, rows(list));
	}

	@Test
	public void aTabTappedWhileAPageLoadsShowsOnlyItsOwnRows() {
		CategoryTopicActivity a = openTopic(2, SITE + "gallery/");
		final ListView list = a.findViewById(R.id.list_view);
		pullUp(list, a.findViewById(R.id.pullToRefreshListView));
		// page 2 of the whole gallery is still under way when the portrait tab is tapped
		a.findViewById(R.id.category_gallery_rx).performClick();
		// Accepting 3 rows lets a late page-2 row appear before the check, so asserting 2 proves
		// that the tab's rows replaced the earlier load instead of being appended to it.
		assertTrue(waitFor(() -> rows(list) == 2 || rows(list) == 3));
		assertEquals(2, rows(list));
	}

	@Test
	public void firstPageFailureAndHeaderPullShowMessages() {
		// An unknown category URL gives an empty list and the load-failure message, and pulling
		// the frame down afterwards shows a different message.
		CategoryTopicActivity a = openTopic(3, SITE + "nothing-here/");
		assertEquals(0, ((ListView) a.findViewById(R.id.list_view)).getCount());
		assertEquals("数据加载失败", popupMessage());

		// drag runs no posted work, so the looper must idle before the message can be read.
		drag(a.findViewById(R.id.pullToRefreshListView), 100, 400);
		idle();
		assertEquals("暂无新文章", popupMessage());
	}

	@Test
	public void listScreenShowsFeedTabsArticleAndRefreshNotice() {
		// The list screen needs no extras; its feed fills the list with 20 rows.
		final CategoryListActivity a = Robolectric.buildActivity(CategoryListActivity.class).setup().get();
		final ListView list = a.findViewById(android.R.id.list);
		assertTrue(waitFor(() -> rows(list) == 20));

		// a real tap on a tab in the header behind the list reaches it and loads that sub-category
		TextView history = a.findViewById(R.id.category_topic_history);
		// tap idles the looper afterwards, so the tab colour is already updated when checked, and
		// the one-row sub-category follows.
		tap(history);
		assertEquals(color(R.color.category_header_topic), history.getCurrentTextColor());
		assertTrue(waitFor(() -> rows(list) == 1));
		assertEquals("老照片里的城市变迁", title(list, 1));
		// This check does not wait, so the 20 rows must be in place once the tap's posted work has
		// run.
		tap(a.findViewById(R.id.category_topic_all));
		assertEquals(20, rows(list));

		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent article = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailContentActivityNewTwo.class.getName(), article.getComponent().getClassName());
		assertEquals(title(list, 1), article.getStringExtra("articlesTitle"));

		// A 200-pixel pull shows no popup while a 650-pixel pull shows the refresh notice, so the
		// notice needs a pull distance between the two.
		drag(list, 50, 250);
		idle();
		assertNull(latestPopup());
		drag(list, 50, 700);
		idle();
		assertEquals("正在刷新", text(latestPopup().getContentView(), R.id.relative_notifation_text));
	}
}
