package cn.nordador.reader.cache;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Listener for ImageLoaderContent loads; override only the events of interest.
 */
public class SimpleImageLoaderListener extends SimpleImageLoadingListener {
}
