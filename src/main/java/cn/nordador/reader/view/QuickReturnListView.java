package cn.nordador.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that measures its rows once so that it can tell how far it has scrolled.
 */
public class QuickReturnListView extends ListView {

	private int[] mItemOffsetY;
	private boolean scrollIsComputed = false;

	public QuickReturnListView(Context context) {
		super(context);
	}

	public QuickReturnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Measures every row and keeps the top offset of each. */
	public void computeScrollY() {
		ListAdapter adapter = getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		mItemOffsetY = new int[count];
		int height = 0;
		for (int i = 0; i < count; i++) {
			View view = adapter.getView(i, null, this);
			view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mItemOffsetY[i] = height;
			height += view.getMeasuredHeight();
		}
		scrollIsComputed = true;
	}

	public boolean scrollYIsComputed() {
		return scrollIsComputed;
	}

	/** The scroll distance from the list's top, measuring again when rows were added since. */
	public int getComputedScrollY() {
		View first = getChildAt(0);
		if (first == null) {
			return 0;
		}
		int pos = getFirstVisiblePosition();
		if (pos >= mItemOffsetY.length) {
			computeScrollY();
		}
		return pos < mItemOffsetY.length ? mItemOffsetY[pos] - first.getTop() : 0;
	}
}
