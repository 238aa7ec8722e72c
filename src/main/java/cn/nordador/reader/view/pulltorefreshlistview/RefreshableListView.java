/*
 * A BaseListView with a pull-down header and a load-more footer. Touch handling grows the header
 * with half the drag while the first row shows. Releasing at or past the threshold starts the
 * refresh task. An upward pull with the last row visible starts the pull-up task. runInBackground
 * sets updating until the work finishes, so only one task runs at a time.
 */
package cn.nordador.reader.view.pulltorefreshlistview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.nordador.reader.R;
import cn.nordador.reader.view.BaseListView;

/**
 * A list with a pull-down header (refresh) and a footer reached by pulling up at the end (load
 * more). Each task's onUpdateStart runs on the main thread, its updateBackground on a new thread.
 */
public class RefreshableListView extends BaseListView {

	public interface OnUpdateTask {
		void onUpdateStart();

		void updateBackground();
	}

	public interface OnPullUpUpdateTask {
		void onUpdateStart();

		void updateBackground();
	}

	/**
	 * Posts work to the main thread from background threads or other callers.
	 */
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private final TextView header;
	private final TextView footer;
	private final int threshold;
	private OnUpdateTask updateTask;
	private OnPullUpUpdateTask pullUpTask;
	/**
	 * refresh and more both start enabled, so pulls work as soon as tasks are set.
	 */
	private boolean refresh = true;
	private boolean more = true;
	private boolean updating;
	private float downY;

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels; it sets both the release distance and the footer's shown height.
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		header = label(R.string.refresh_pull_down, 0);
		footer = label(R.string.refresh_pull_up, threshold);
		// The frames are added as headers and footers that cannot be selected. The labels inside
		// them are resized.
		addHeaderView((View) header.getParent(), null, false);
		addFooterView((View) footer.getParent(), null, false);
	}

	/** A label in a frame, as the list sizes a header or footer by its content. */
	private TextView label(int text, int height) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		FrameLayout frame = new FrameLayout(getContext());
		// The label gets its height through FrameLayout params, which setHeight later changes.
		frame.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, height);
		return view;
	}

	private static void setHeight(View view, int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.height = height;
		view.setLayoutParams(lp);
	}

	public void setOnUpdateTask(OnUpdateTask task) {
		updateTask = task;
	}

	public void setOnPullUpUpdateTask(OnPullUpUpdateTask task) {
		pullUpTask = task;
	}

	/** Turns pull-down refresh on or off. */
	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}

	/** Shows or hides the load-more footer; pulling up loads more only while it shows. */
	public void setMore(final boolean more) {
		this.more = more;
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				// The height changes on the main thread, so setMore can be called from
				// updateBackground.
				setHeight(footer, more ? threshold : 0);
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Half the drag since the down event. It is computed before the switch, so on a down event
		// it uses the old downY and is not read.
		int pulled = (int) (ev.getY() - downY) / 2;
		// A refresh needs it enabled, a task set, and no task still running.
		boolean canRefresh = refresh && updateTask != null && !updating;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The header grows only while the first row, the header itself, is on screen.
			if (canRefresh && pulled > 0 && getFirstVisiblePosition() == 0) {
				setHeight(header, pulled);
				header.setText(pulled >= threshold ? R.string.refresh_release : R.string.refresh_pull_down);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The height is read before the reset, so the release decision uses the last drawn
			// pull.
			boolean release = header.getLayoutParams().height >= threshold;
			// The header collapses on every release, whether or not a refresh starts.
			setHeight(header, 0);
			if (canRefresh && release) {
				// onUpdateStart runs on the thread dispatching touches, the main thread, before
				// the background work starts.
				updateTask.onUpdateStart();
				runInBackground(new Runnable() {
					@Override
					public void run() {
						updateTask.updateBackground();
					}
				});
			} else if (pulled < 0 && more && pullUpTask != null && !updating
					&& getLastVisiblePosition() == getCount() - 1) {
				pullUpTask.onUpdateStart();
				runInBackground(new Runnable() {
					@Override
					public void run() {
						pullUpTask.updateBackground();
					}
				});
			}
			break;
		}
		// Every event still reaches the list, so normal scrolling continues during a pull.
		return super.dispatchTouchEvent(ev);
	}

	private void runInBackground(final Runnable work) {
		// Set synchronously, before the thread starts, so a second release cannot start a second
		// task.
		updating = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					work.run();
				} finally {
					// The flag is cleared on the main thread even if the work throws.
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							updating = false;
						}
					});
				}
			}
		}).start();
	}
}
