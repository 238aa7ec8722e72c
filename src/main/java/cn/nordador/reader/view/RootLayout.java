package cn.nordador.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root of the fading-header list screen: the header behind, the list above it.
 */
public class RootLayout extends FrameLayout {

	public RootLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
