package cn.nordador.reader.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The user centre's list: a BaseListView, which can tell how far it has scrolled.
 */
public class QuickReturnListView extends BaseListView {

	public QuickReturnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
