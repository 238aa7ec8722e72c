package cn.nordador.reader.view;

/**
 * A scrolling view that reports its scroll changes to one callback.
 */
public interface ObservableScrollable {
	void setOnScrollChangedCallback(OnScrollChangedCallback callback);
}
