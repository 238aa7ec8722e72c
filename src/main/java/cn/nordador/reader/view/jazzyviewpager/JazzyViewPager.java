/*
 * Extends ViewPager so pages can cross-fade, and optionally wraps each added page in an
 * OutlineContainer. To be faded, a page object has to be recorded with setObjectForPosition.
 * findViewFromObject then matches it against the children through the adapter's isViewFromObject.
 * onPageScrolled sets the alpha of the pages on either side of the scroll position.
 */
package cn.nordador.reader.view.jazzyviewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.nordador.reader.R;

import java.util.HashMap;

/**
 * A ViewPager that fades pages into each other while scrolling and can draw an outline around
 * each page. Pages are registered by position so they can be found again when wrapped.
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard, CustomAlpha
	}

	private TransitionEffect mEffect;
	private boolean mFadeEnabled;
	private final boolean mOutlineEnabled;
	private final int mOutlineColor;
	/**
	 * Maps a page position to the object registered for it. A later registration for the same
	 * position replaces the earlier one.
	 */
	private final HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.JazzyViewPager);
		// The style attribute is an index into the enum's order: 0 is Standard and 1 is
		// CustomAlpha.
		mEffect = TransitionEffect.values()[ta.getInt(R.styleable.JazzyViewPager_style, 0)];
		mFadeEnabled = ta.getBoolean(R.styleable.JazzyViewPager_fadeEnabled, false);
		mOutlineEnabled = ta.getBoolean(R.styleable.JazzyViewPager_outlineEnabled, false);
		mOutlineColor = ta.getColor(R.styleable.JazzyViewPager_outlineColor, Color.WHITE);
		ta.recycle();
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(Integer.valueOf(position), obj);
	}

	/** The child holding the page registered for position, or null. */
	public View findViewFromObject(int position) {
		Object o = mObjs.get(Integer.valueOf(position));
		// An unregistered position skips the loop and returns null.
		for (int i = 0; o != null && i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (getAdapter().isViewFromObject(v, o)) {
				return v;
			}
		}
		return null;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mOutlineEnabled) {
			// Outlines are added by wrapping: the ViewPager receives the container, and the page
			// fills it.
			OutlineContainer out = new OutlineContainer(getContext(), mOutlineColor);
			out.addView(child, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			child = out;
		}
		super.addView(child, index, params);
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		// Fading runs when it is enabled directly or when the CustomAlpha effect is chosen.
		if (mFadeEnabled || mEffect == TransitionEffect.CustomAlpha) {
			View left = findViewFromObject(position);
			View right = findViewFromObject(position + 1);
			if (left != null) {
				// Offset 0.25 gives the left page alpha 0.75 and the right page 0.25.
				left.setAlpha(1 - offset);
			}
			if (right != null) {
				right.setAlpha(offset);
			}
		}
		// The alpha is applied before the superclass handles the scroll.
		super.onPageScrolled(position, offset, offsetPixels);
	}
}
