package cn.nordador.reader.view.detail_content_scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.nordador.reader.view.ObservableScrollViewNew;

/**
 * The article's scroll view: ObservableScrollViewNew whose stretched image sits in a FrameLayout,
 * which eases back with it.
 */
public class ContentScrollView extends ObservableScrollViewNew {

	public ContentScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(ImageView bigImage) {
		init(bigImage, (FrameLayout) bigImage.getParent());
	}
}
