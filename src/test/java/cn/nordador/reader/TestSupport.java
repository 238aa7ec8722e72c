package cn.nordador.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.nordador.reader.model.AllArticlesList;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Shared test helpers: the server stand-in, bounded waiting on background work, and reading the screens. */
public final class TestSupport {

	private TestSupport() {
	}

	public static void startServer() {
		stubserver.ReaderServer.start();
	}

	/** Runs posted main-thread work. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper 50 ms on, so that delayed messages come due. */
	public static void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Idles the main looper until the condition holds, for up to ten seconds; false when it never does. */
	public static boolean waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return true;
				}
				Thread.sleep(20);
			}
			idle();
			return Boolean.TRUE.equals(condition.call());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** waitFor with the main looper's clock running, so that delayed messages come due. */
	public static boolean until(Callable<Boolean> condition) {
		return waitFor(() -> {
			frame();
			return condition.call();
		});
	}

	/** A finger drag from y0 through the midpoint to y1 and up; posted work is not run. */
	public static void drag(View view, int y0, int y1) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (y0 + y1) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y1, 0));
	}

	/** A real tap, once the screen is laid out: down and up at the view's centre, dispatched from its window's root; posted work is then run. */
	public static void tap(View view) {
		frame();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** Scrolls the list to its last row, then drags the target (the list or its pull-to-refresh frame) up. */
	public static void pullUp(ListView list, View target) {
		list.setSelection(list.getCount() - 1);
		frame();
		drag(target, 300, 60);
	}

	/** The popup window shown last, read as it stands (posted work is not run first). */
	public static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	public static <T extends View> T inPopup(int id) {
		return latestPopup().getContentView().findViewById(id);
	}

	/** The text of the latest coloured message window (Utils.Toast, showMessage); "" when the latest popup has none. */
	public static String popupMessage() {
		TextView text = latestPopup() == null ? null : inPopup(R.id.message_text);
		return text == null ? "" : text.getText().toString();
	}

	/** Rows the list's adapter holds, its header and footer rows not counted. */
	public static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The title of the article at the list position, or null when there is none. */
	public static String title(ListView list, int position) {
		Object item = list.getItemAtPosition(position);
		return item == null ? null : ((AllArticlesList) item).title;
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts of the view and all views inside it, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		}
		for (View child : children(view)) {
			out.addAll(texts(child));
		}
		return out;
	}

	/** The view's direct children; none for a view that is no group. */
	public static List<View> children(View view) {
		List<View> out = new ArrayList<View>();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			out.add(((ViewGroup) view).getChildAt(i));
		}
		return out;
	}
}
