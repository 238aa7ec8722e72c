package cn.nordador.reader.view.detail_content_scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordador.reader.R;

/**
 * Holds the article's ContentScrollView (its first child) and adds a footer below it. Pulled up
 * while the content is at its bottom, the footer grows by half the pull; released at its full
 * height it stays, shows the refreshing text and asks the listener for more, until
 * onFooterRefreshComplete.
 */
public class PullToRefreshScrollView extends LinearLayout {

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshScrollView view);
	}

	private final int mTouchSlop;
	private final int mFooterHeight;
	private ContentScrollView mScrollView;
	private TextView mFooter;
	private OnFooterRefreshListener mListener;
	private boolean mRefreshEnabled;
	private boolean mRefreshing;
	private float mDownY;

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mFooterHeight = getResources().getDimensionPixelSize(R.dimen.footer_view_height);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mScrollView = (ContentScrollView) getChildAt(0);
		mFooter = new TextView(getContext());
		mFooter.setGravity(Gravity.CENTER);
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/** Whether pulling up at the bottom asks for a refresh. */
	public void setIsRefreshead(boolean isRefreshead) {
		mRefreshEnabled = isRefreshead;
	}

	/** The image the scroll view stretches when pulled down at its top. */
	public void setHeadImage(ImageView headImage) {
		mScrollView.init(headImage);
	}

	/** Call after layout: the stretched image may grow to minZoomRatio times its fitted height. */
	public void setViewsBounds(double minZoomRatio) {
		mScrollView.setViewsBounds(minZoomRatio);
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mListener = listener;
	}

	public void onFooterRefreshComplete() {
		mRefreshing = false;
		setFooterHeight(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return mRefreshEnabled && !mRefreshing && mDownY - ev.getY() > mTouchSlop && atBottom();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE && !mRefreshing) {
			setFooterHeight((int) Math.max(0, (mDownY - ev.getY()) / 2));
			mFooter.setText(R.string.refresh_pull_up);
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			if (!mRefreshing && mFooter.getLayoutParams().height >= mFooterHeight) {
				mRefreshing = true;
				setFooterHeight(mFooterHeight);
				mFooter.setText(R.string.refreshing);
				if (mListener != null) {
					mListener.onFooterRefresh(this);
				}
			} else if (!mRefreshing) {
				setFooterHeight(0);
			}
		}
		return true;
	}

	private boolean atBottom() {
		return mScrollView.getScrollY() + mScrollView.getHeight() >= mScrollView.getChildAt(0).getHeight();
	}

	private void setFooterHeight(int height) {
		mFooter.getLayoutParams().height = Math.min(height, mFooterHeight);
		mFooter.requestLayout();
	}
}
