package cn.nordador.reader.ui;

import static cn.nordador.reader.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

@RunWith(RobolectricTestRunner.class)
public class CategoryJobsTest {

	@BeforeClass
	public static void server() {
		TestSupport.startServer();
	}

	private static CategoryTopicActivity openTopic(int category, String cateUrl) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryTopicActivity.class)
				.putExtra("cateUrl", cateUrl).putExtra("Category", category);
		ActivityController<CategoryTopicActivity> c = Robolectric.buildActivity(CategoryTopicActivity.class, intent).create();
		final CategoryTopicActivity a = c.get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.category_loading_view).getVisibility());
		c.start().resume().visible();
		assertTrue(waitFor(() -> a.findViewById(R.id.category_loading_view).getVisibility() == View.GONE));
		return a;
	}

	private static void pullUp(View view) {
		long t = android.os.SystemClock.uptimeMillis();
		int[] ys = {300, 280, 200, 100};
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, action, 100, ys[i], 0));
		}
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 100, 100, 0));
	}

	private static String message() {
		android.widget.PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p == null ? null : ((TextView) p.getContentView().findViewById(R.id.message_text)).getText().toString();
	}

	public void topicScreenX() {
		final CategoryTopicActivity a = openTopic(2, "http://reader-site.example/category/gallery/");
		final ListView list = a.findViewById(R.id.list_view);
		System.out.println("count " + list.getCount() + " children " + list.getChildCount() + " msg " + message());
		a.findViewById(R.id.category_gallery_rx).performClick();
		System.out.println("msg " + message());
		waitFor(() -> list.getCount() == 5);
		for (int i = 1; i < list.getCount() - 1; i++) {
			System.out.println(((AllArticlesList) list.getItemAtPosition(i)).title);
		}
		System.out.println("count " + list.getCount() + " children " + list.getChildCount() + " msg " + message());
		list.setSelection(list.getCount() - 1);
		TestSupport.idle();
		System.out.println("first " + list.getFirstVisiblePosition() + " last " + list.getLastVisiblePosition());
		pullUp(a.findViewById(R.id.pullToRefreshListView));
		System.out.println("msg " + message());
		waitFor(() -> list.getCount() > 5);
		System.out.println("count " + list.getCount() + " children " + list.getChildCount() + " msg " + message());
	}

	@Test
	public void listScreen() {
		final CategoryListActivity a = Robolectric.buildActivity(CategoryListActivity.class).setup().get();
		final ListView list = a.findViewById(android.R.id.list);
		long t0 = System.currentTimeMillis();
		waitFor(() -> list.getCount() > 1);
		System.out.println("count " + list.getCount() + " children " + list.getChildCount() + " top " + list.getChildAt(0).getTop() + " h " + list.getChildAt(0).getHeight() + " header " + a.findViewById(R.id.fab__header_container).getHeight());
		System.out.println("ms " + (System.currentTimeMillis() - t0));
		a.findViewById(R.id.category_topic_history).performClick();
		System.out.println("color " + Integer.toHexString(((TextView) a.findViewById(R.id.category_topic_history)).getCurrentTextColor()));
		long t = android.os.SystemClock.uptimeMillis();
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 50, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 100, 300, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, 100, 700, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30, android.view.MotionEvent.ACTION_UP, 100, 700, 0));
		TestSupport.idle();
		android.widget.PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		System.out.println("popup " + p + " " + (p == null ? "" : ((TextView) p.getContentView().findViewById(R.id.relative_notifation_text)).getText()));
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		System.out.println(next + " " + next.getExtras());
		next.removeExtra("articlesTitle");
		t0 = System.currentTimeMillis();
		try {
			DetailContentActivityNewTwo d = Robolectric.buildActivity(DetailContentActivityNewTwo.class, next).setup().get();
			System.out.println("detail ok " + ((TextView) d.findViewById(R.id.tv_content)).getText());
		} catch (Throwable e) { e.printStackTrace(System.out); }
		System.out.println("detail ms " + (System.currentTimeMillis() - t0));
	}
}
