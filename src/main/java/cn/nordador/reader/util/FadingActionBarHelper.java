/*
 * Passes header-height reports from the base helper's getHeaderHeight hook on to a listener
 * registered through init. Until init supplies a non-null listener, each report is dropped without
 * effect.
 */
package cn.nordador.reader.util;

public class FadingActionBarHelper extends FadingActionBarHelperBase {

    /**
     * 设置Activity 标题栏显示隐藏监控
     */
    private OnHeaderHeightListener mOnHeaderHeightListener;

    public void init(OnHeaderHeightListener listener) {
        mOnHeaderHeightListener = listener;
    }

    @Override
    protected void getHeaderHeight(int headerHeight, int defaultShellHeight) {
        if (mOnHeaderHeightListener != null) {
            mOnHeaderHeightListener.onHeaderHeight(headerHeight, defaultShellHeight);
        }
    }


    /**
     * 设置Activity 标题栏显示隐藏监控
     */
    public interface OnHeaderHeightListener {
        void onHeaderHeight(final int headerHeight, int defaultShellHeight);
    }
}
