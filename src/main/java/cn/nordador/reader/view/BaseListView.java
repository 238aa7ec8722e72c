package cn.nordador.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that can tell how far it is scrolled, from the heights of all its rows measured by
 * computeScrollY.
 */
public class BaseListView extends ListView {

	private int[] itemOffsetY = new int[0];
	private boolean scrollIsComputed;

	public BaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Measures every row of the adapter and records where each one starts. */
	public void computeScrollY() {
		ListAdapter adapter = getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		itemOffsetY = new int[count];
		int y = 0;
		for (int i = 0; i < count; i++) {
			itemOffsetY[i] = y;
			View view = adapter.getView(i, null, this);
			if (view.getParent() != null) {
				y += view.getHeight();
			} else {
				view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				y += view.getMeasuredHeight();
			}
		}
		scrollIsComputed = true;
	}

	public boolean scrollYIsComputed() {
		return scrollIsComputed;
	}

	/** Distance from the top of the first row to the top of the list, measuring again when rows were added since. */
	public int getComputedScrollY() {
		int pos = getFirstVisiblePosition();
		View top = getChildAt(0);
		if (top == null) {
			return 0;
		}
		if (pos >= itemOffsetY.length) {
			computeScrollY();
		}
		return pos < itemOffsetY.length ? itemOffsetY[pos] - top.getTop() : 0;
	}
}
