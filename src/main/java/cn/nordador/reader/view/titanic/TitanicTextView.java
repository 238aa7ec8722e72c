/*
 * Draws the text through a vertical gradient whose edge sits at the water level. Below the edge
 * the text has its full colour; above it the same colour has alpha 60. Each setWaterLevel call
 * triggers a redraw.
 */
package cn.nordador.reader.view.titanic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text filled up to a water level (0 empty, 1 full); above it the text is faint.
 */
public class TitanicTextView extends TextView {

	private float waterLevel;

	public TitanicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWaterLevel(float waterLevel) {
		this.waterLevel = waterLevel;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = getCurrentTextColor();
		// Level 0 puts the edge at the bottom and 1 at the top; for example, height 100 and level
		// 0.25 give y = 75.
		float y = getHeight() * (1 - waterLevel);
		// A one-pixel gradient with CLAMP gives a hard edge, and the shader must be on the paint
		// before super draws the text.
		getPaint().setShader(new LinearGradient(0, y, 0, y + 1,
				Color.argb(60, Color.red(color), Color.green(color), Color.blue(color)), color, Shader.TileMode.CLAMP));
		super.onDraw(canvas);
	}
}
