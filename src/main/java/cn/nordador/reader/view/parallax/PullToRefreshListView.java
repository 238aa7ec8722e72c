/*
 * Wraps its first child, an AdapterView, and adds pull gestures to it. Touches pass through until
 * a vertical drag beyond touch slop starts at the list's top (downward) or at its bottom (upward).
 * From then on the list follows half the drag, and the optional refresh image rotates with it. On
 * release, a pull of at least the threshold calls the header listener (down) or the footer
 * listener (up). The footer listener is blocked until onFooterRefreshComplete.
 */
package cn.nordador.reader.view.parallax;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Holds a list as its only child. Pulling the list down from its top past the threshold calls
 * the header listener; pulling it up from its bottom calls the footer listener, once until
 * onFooterRefreshComplete.
 */
public class PullToRefreshListView extends LinearLayout {

	private static final int THRESHOLD_DP = 60;

	private AdapterView<?> mAdapterView;
	private ImageView mRefreshImageView;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;
	private boolean mFooterRefreshing;
	private int mLastY;
	/**
	 * Signed half-distance of the current drag in pixels: positive for down, negative for up.
	 */
	private int mPull;
	private final int mTouchSlop;
	private final int mThreshold;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// At density 2 the threshold is 120 px, which takes a 240 px finger movement because mPull
		// halves the drag.
		mThreshold = (int) (THRESHOLD_DP * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mAdapterView = (AdapterView<?>) getChildAt(0);
	}

	public void setRefreshImageView(ImageView imageView) {
		mRefreshImageView = imageView;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public void onFooterRefreshComplete() {
		mFooterRefreshing = false;
	}

	private boolean isAtTop() {
		View first = mAdapterView.getChildAt(0);
		// An empty list counts as being at the top.
		return first == null || mAdapterView.getFirstVisiblePosition() == 0 && first.getTop() >= 0;
	}

	private boolean isAtBottom() {
		View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
		// At the bottom means the last item is visible and its bottom edge lies within the list's
		// height. An empty list counts too.
		return last == null || mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
				&& last.getBottom() <= mAdapterView.getHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Raw screen coordinates are used because the list moves under the finger while dragging.
		int y = (int) e.getRawY();
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			// The down position is recorded here, since every gesture's down event passes through
			// interception.
			mLastY = y;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			int dy = y - mLastY;
			// A downward drag is claimed only at the top, and an upward one only at the bottom.
			return dy > mTouchSlop && isAtTop() || dy < -mTouchSlop && isAtBottom();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mPull = ((int) e.getRawY() - mLastY) / 2;
			mAdapterView.setTranslationY(mPull);
			if (mRefreshImageView != null) {
				// The image turns one degree per pixel of pull.
				mRefreshImageView.setRotation(mPull);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The list snaps back on every release, whether or not a refresh fires.
			mAdapterView.setTranslationY(0);
			// The header refresh has no in-progress guard, so each qualifying release calls it
			// again.
			if (mPull >= mThreshold && mOnHeaderRefreshListener != null) {
				mOnHeaderRefreshListener.onHeaderRefresh(this);
			} else if (mPull <= -mThreshold && !mFooterRefreshing && mOnFooterRefreshListener != null) {
				mFooterRefreshing = true;
				mOnFooterRefreshListener.onFooterRefresh(this);
			}
			// The pull is cleared so the next release cannot reuse it.
			mPull = 0;
			break;
		}
		return true;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshListView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshListView view);
	}
}
