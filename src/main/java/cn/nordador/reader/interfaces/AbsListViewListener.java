/*
 * Callbacks the scroll listeners raise on each scroll and to request more rows.
 */
package cn.nordador.reader.interfaces;

import android.widget.AbsListView;

public interface AbsListViewListener {
    //列表滚动到底部开始加载时调用
    void onLoadingStart();
    //滚动AbsListView时调用
    void onScrollView(AbsListView view);
}
