package cn.nordador.reader.view.jazzyviewpager;

import android.support.v4.view.ViewPager;

/** An indicator of the current page of a ViewPager, passing page changes on to a listener. */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	void setViewPager(ViewPager view);

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
