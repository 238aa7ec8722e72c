package cn.nordador.reader.view;

/**
 * Told of each scroll change of an ObservableScrollable: l and t are the new scroll offsets.
 */
public interface OnScrollChangedCallback {
	void onScroll(int l, int t);
}
