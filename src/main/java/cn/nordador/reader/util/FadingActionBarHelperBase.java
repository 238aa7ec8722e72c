package cn.nordador.reader.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.nordador.reader.R;

/**
 * Puts a header behind the content's list (android.R.id.list). The list starts with a transparent
 * row as high as the header, holding the header overlay, that hands the touches it doesn't take to
 * the header; while the list scrolls the header moves at half speed and getHeaderHeight gets the
 * header height and the scroll position.
 */
public abstract class FadingActionBarHelperBase {

	private int mHeaderLayoutResId;
	private View mHeaderView;
	private int mHeaderOverlayLayoutResId;
	private View mHeaderOverlayView;
	private int mContentLayoutResId;
	private View mContentView;
	private FrameLayout mHeaderContainer;
	private FrameLayout mMarginView;

	public final FadingActionBarHelperBase headerLayout(int layoutResId) {
		mHeaderLayoutResId = layoutResId;
		return this;
	}

	public final FadingActionBarHelperBase headerView(View view) {
		mHeaderView = view;
		return this;
	}

	public final FadingActionBarHelperBase headerOverlayLayout(int layoutResId) {
		mHeaderOverlayLayoutResId = layoutResId;
		return this;
	}

	public final FadingActionBarHelperBase headerOverlayView(View view) {
		mHeaderOverlayView = view;
		return this;
	}

	public final FadingActionBarHelperBase contentLayout(int layoutResId) {
		mContentLayoutResId = layoutResId;
		return this;
	}

	public final FadingActionBarHelperBase contentView(View view) {
		mContentView = view;
		return this;
	}

	public final View createView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (mContentView == null) {
			mContentView = inflater.inflate(mContentLayoutResId, null);
		}
		if (mHeaderView == null) {
			mHeaderView = inflater.inflate(mHeaderLayoutResId, null, false);
		}
		ViewGroup container = (ViewGroup) inflater.inflate(R.layout.fab__listview_container, null);
		container.addView(mContentView);
		mHeaderContainer = (FrameLayout) container.findViewById(R.id.fab__header_container);
		mHeaderContainer.addView(mHeaderView);

		ListView listView = (ListView) mContentView.findViewById(android.R.id.list);
		mMarginView = new FrameLayout(context) {
			/** The header lies behind this row: a touch that nothing in the row takes goes on to the header. */
			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				return super.dispatchTouchEvent(ev) || dispatchToHeader(this, ev);
			}
		};
		mMarginView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		if (mHeaderOverlayView == null && mHeaderOverlayLayoutResId != 0) {
			mHeaderOverlayView = inflater.inflate(mHeaderOverlayLayoutResId, mMarginView, false);
		}
		if (mHeaderOverlayView != null) {
			mMarginView.addView(mHeaderOverlayView);
		}
		listView.addHeaderView(mMarginView, null, false);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				setScroll(view);
			}
		});
		container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				ViewGroup.LayoutParams params = mMarginView.getLayoutParams();
				if (params.height != mHeaderContainer.getHeight()) {
					params.height = mHeaderContainer.getHeight();
					mMarginView.setLayoutParams(params);
				}
			}
		});
		return container;
	}

	/** Moves the header with the list's scroll and reports it; lists with their own scroll listener call it. */
	public void setScroll(AbsListView view) {
		View topChild = view.getChildAt(0);
		int scrollPosition;
		if (topChild == null) {
			scrollPosition = 0;
		} else if (topChild != mMarginView) {
			scrollPosition = mHeaderContainer.getHeight();
		} else {
			scrollPosition = -topChild.getTop();
		}
		mHeaderContainer.setTranslationY(-scrollPosition / 2);
		getHeaderHeight(mHeaderContainer.getHeight(), scrollPosition);
	}

	/** Hands a touch on the margin row to the header at the same place on screen. */
	private boolean dispatchToHeader(View row, MotionEvent ev) {
		int[] rowAt = new int[2];
		int[] headerAt = new int[2];
		row.getLocationInWindow(rowAt);
		mHeaderContainer.getLocationInWindow(headerAt);
		MotionEvent event = MotionEvent.obtain(ev);
		event.offsetLocation(rowAt[0] - headerAt[0], rowAt[1] - headerAt[1]);
		boolean handled = mHeaderContainer.dispatchTouchEvent(event);
		event.recycle();
		return handled;
	}

	protected abstract void getHeaderHeight(int headerHeight, int defaultShellHeight);
}
