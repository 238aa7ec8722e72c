package cn.nordador.reader.ui;

import static cn.nordador.reader.TestSupport.idle;
import static cn.nordador.reader.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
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

	private static final String SITE = "http://reader-site.example/category/";

	@BeforeClass
	public static void server() {
		TestSupport.startServer();
	}

	/** Opens the screen as the menu does and waits until page 1 has been handled. */
	private static CategoryTopicActivity openTopic(int category, String cateUrl) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryTopicActivity.class)
				.putExtra("cateUrl", cateUrl).putExtra("Category", category);
		ActivityController<CategoryTopicActivity> c = Robolectric.buildActivity(CategoryTopicActivity.class, intent).create();
		final CategoryTopicActivity a = c.get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.category_loading_view).getVisibility());
		assertNotSame(Typeface.DEFAULT, ((TextView) a.findViewById(R.id.loading_view)).getTypeface());
		c.start().resume().visible();
		assertTrue(waitFor(() -> a.findViewById(R.id.category_loading_view).getVisibility() == View.GONE));
		return a;
	}

	/** Rows between the header and the footer. */
	private static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String title(ListView list, int position) {
		return ((AllArticlesList) list.getItemAtPosition(position)).title;
	}

	/** A finger drag from y0 to y1 and up. */
	private static void drag(View view, int y0, int y1) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (y0 + y1) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y1, 0));
		idle();
	}

	private static void pullUpAtBottom(CategoryTopicActivity a, ListView list) {
		list.setSelection(list.getCount() - 1);
		idle();
		drag(a.findViewById(R.id.pullToRefreshListView), 300, 60);
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String text(PopupWindow popup, int id) {
		return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
	}

	private static int color(int colorId) {
		return RuntimeEnvironment.getApplication().getResources().getColor(colorId);
	}

	@Test
	public void topicScreenListsPagesOpensArticleAndMenu() {
		CategoryTopicActivity a = openTopic(2, SITE + "gallery/");
		final ListView list = a.findViewById(R.id.list_view);
		assertEquals(10, rows(list));
		assertEquals("用胶片记录一次旅行", title(list, 1));
		assertEquals(View.VISIBLE, a.findViewById(R.id.header_gallery_group).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.header_topic_group).getVisibility());

		pullUpAtBottom(a, list);
		assertTrue(waitFor(() -> rows(list) == 11));

		list.performItemClick(list.getChildAt(0), 1, 0);
		Intent article = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailContentActivityNewTwo.class.getName(), article.getComponent().getClassName());
		assertEquals(((AllArticlesList) list.getItemAtPosition(1)).url, article.getStringExtra("articlesUrl"));
		assertEquals("用胶片记录一次旅行", article.getStringExtra("articlesTitle"));

		a.findViewById(R.id.catagory_image_cate).performClick();
		popup().getContentView().findViewById(R.id.relative_subject).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CategoryTopicActivity.class.getName(), next.getComponent().getClassName());
		CategoryTopicActivity subject = openTopic(next.getIntExtra("Category", 0), next.getStringExtra("cateUrl"));
		final ListView subjects = subject.findViewById(R.id.list_view);
		assertEquals(4, rows(subjects));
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
		portrait.performClick();
		assertTrue(waitFor(() -> rows(list) == 2));
		assertEquals(color(R.color.category_header_gallery), portrait.getCurrentTextColor());
		assertEquals(color(R.color.white), ((TextView) a.findViewById(R.id.category_gallery_all)).getCurrentTextColor());

		pullUpAtBottom(a, list);
		assertTrue(waitFor(() -> "没有获取到数据".equals(text(popup(), R.id.message_text))));
		assertEquals(2, rows(list));
	}

	@Test
	public void firstPageFailureAndHeaderPullShowMessages() {
		CategoryTopicActivity a = openTopic(3, SITE + "nothing-here/");
		assertEquals(0, ((ListView) a.findViewById(R.id.list_view)).getCount());
		assertEquals("数据加载失败", text(popup(), R.id.message_text));

		drag(a.findViewById(R.id.pullToRefreshListView), 100, 400);
		assertEquals("暂无新文章", text(popup(), R.id.message_text));
	}

	@Test
	public void listScreenShowsFeedTabsArticleAndRefreshNotice() {
		final CategoryListActivity a = Robolectric.buildActivity(CategoryListActivity.class).setup().get();
		final ListView list = a.findViewById(android.R.id.list);
		assertTrue(waitFor(() -> rows(list) == 20));

		TextView history = a.findViewById(R.id.category_topic_history);
		history.performClick();
		assertEquals(color(R.color.category_header_topic), history.getCurrentTextColor());

		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent article = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailContentActivityNewTwo.class.getName(), article.getComponent().getClassName());
		assertEquals(title(list, 1), article.getStringExtra("articlesTitle"));

		drag(list, 50, 250);
		assertNull(popup());
		drag(list, 50, 700);
		assertEquals("正在刷新", text(popup(), R.id.relative_notifation_text));
	}
}
