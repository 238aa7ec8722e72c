/*
 * Frames one page's content and strokes a rectangle along its full bounds in the given colour.
 */
package cn.nordador.reader.view.jazzyviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.FrameLayout;

/** Holds one page of a JazzyViewPager and draws a thin outline around it. */
public class OutlineContainer extends FrameLayout {

	private final Paint mPaint = new Paint();

	public OutlineContainer(Context context, int color) {
		super(context);
		mPaint.setColor(color);
		mPaint.setStyle(Paint.Style.STROKE);
		// The 2 dp line is converted to pixels with the screen density.
		mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		setWillNotDraw(false);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// This is drawn after the children so the outline stays on top of them.
		canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
	}
}
