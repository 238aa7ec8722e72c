/*
 * Draws one outlined circle per page of the attached ViewPager, plus a filled circle at the
 * current page. The indicator registers itself as the pager's page-change listener and passes each
 * event on to an optional outer listener. Without snap, onPageScrolled moves the fill by the
 * fractional offset, so it glides between circles. With snap, only onPageSelected moves it.
 */
package cn.nordador.reader.view.jazzyviewpager;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import cn.nordador.reader.R;

/**
 * A row of circles, one per page of a ViewPager, with the current page filled. Unless snap is
 * set, the fill slides along while the pager scrolls.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private final boolean mCentered;
	private final boolean mSnap;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	/**
	 * Fraction of the way from mCurrentPage to the next page, from 0 up to below 1.
	 */
	private float mPageOffset;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.vpiCirclePageIndicatorStyle);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Resources res = getResources();
		// Each attribute falls back to a resource default when the layout or style does not set
		// it.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator, defStyle, 0);
		mCentered = a.getBoolean(R.styleable.CirclePageIndicator_centered,
				res.getBoolean(R.bool.default_circle_indicator_centered));
		mSnap = a.getBoolean(R.styleable.CirclePageIndicator_snap, res.getBoolean(R.bool.default_circle_indicator_snap));
		mRadius = a.getDimension(R.styleable.CirclePageIndicator_radius,
				res.getDimension(R.dimen.default_circle_indicator_radius));
		mPaintPage.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor,
				res.getColor(R.color.default_circle_indicator_page_color)));
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor,
				res.getColor(R.color.default_circle_indicator_stroke_color)));
		mPaintStroke.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_strokeWidth,
				res.getDimension(R.dimen.default_circle_indicator_stroke_width)));
		mPaintFill.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor,
				res.getColor(R.color.default_circle_indicator_fill_color)));
		Drawable background = a.getDrawable(R.styleable.CirclePageIndicator_android_background);
		if (background != null) {
			setBackgroundDrawable(background);
		}
		a.recycle();
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// This replaces any listener already on the pager. Others should be set through
		// setOnPageChangeListener here, so they are forwarded.
		mViewPager.setOnPageChangeListener(this);
		requestLayout();
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	private int count() {
		// With no pager or adapter there are zero pages, and onDraw then draws nothing.
		return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = count();
		// Circles 2r wide with gaps of r: radius 4 and 3 pages give 24 + 8 + 1 = 33 pixels plus
		// padding.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + (count - 1) * mRadius + 1);
		// The stroke width is added so the outline's outer half is not clipped.
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + mPaintStroke.getStrokeWidth() + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = count();
		if (count == 0) {
			return;
		}
		// Centres are 3r apart, which leaves a gap of r between circles.
		float spacing = mRadius * 3;
		float left = getPaddingLeft() + mRadius;
		if (mCentered) {
			// The free width minus the row's width (count×3r − r), halved: width 100, r 4, 3 pages
			// gives (100 − 36 + 4) / 2 = 34.
			left += (getWidth() - getPaddingLeft() - getPaddingRight() - count * spacing + mRadius) / 2;
		}
		// The centre is lowered by half the stroke so the outline's top edge fits.
		float cy = getPaddingTop() + mRadius + mPaintStroke.getStrokeWidth() / 2;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * spacing, cy, mRadius, mPaintPage);
			canvas.drawCircle(left + i * spacing, cy, mRadius, mPaintStroke);
		}
		// A fractional position such as 1.5 places the fill midway between the second and third
		// circles.
		canvas.drawCircle(left + (mCurrentPage + mPageOffset) * spacing, cy, mRadius, mPaintFill);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (!mSnap) {
			mCurrentPage = position;
			mPageOffset = positionOffset;
			invalidate();
		}
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		// Selection clears any partial offset, so the fill sits exactly on a circle.
		mPageOffset = 0;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
