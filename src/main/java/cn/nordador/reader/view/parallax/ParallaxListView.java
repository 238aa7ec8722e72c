/*
 * A BaseListView whose parallaxed header moves more slowly than the rows. The view installs its
 * own scroll listener that offsets the header and forwards every event to the listener set by
 * callers.
 */
package cn.nordador.reader.view.parallax;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import cn.nordador.reader.R;
import cn.nordador.reader.view.BaseListView;

/**
 * List whose parallaxed header scrolls slower than the rows, by parallax_factor.
 */
public class ParallaxListView extends BaseListView {

	private float parallaxFactor;
	private View parallaxedView;
	private OnScrollListener listener;

	public ParallaxListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ParallaxScroll);
		// The factor defaults to 1.9 when the layout does not set parallax_factor.
		parallaxFactor = a.getFloat(R.styleable.ParallaxScroll_parallax_factor, 1.9f);
		a.recycle();
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (listener != null) {
					listener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The header is moved only while the first list item is visible.
				if (parallaxedView != null && firstVisibleItem == 0 && getChildAt(0) != null) {
					// Top −190 with factor 1.9 shifts the header down by 100, so on screen it
					// rises 90 while the rows rise 190.
					parallaxedView.setTranslationY(-getChildAt(0).getTop() / parallaxFactor);
				}
				if (listener != null) {
					listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	/**
	 * Overriding this keeps the internal listener installed and stores the caller's listener for
	 * forwarding.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		listener = l;
	}

	public void addParallaxedHeaderView(View v) {
		addHeaderView(v);
		parallaxedView = v;
	}

	public void addParallaxedFooterView(View v) {
		addFooterView(v);
	}
}
