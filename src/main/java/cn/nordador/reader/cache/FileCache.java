package cn.nordador.reader.cache;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * The image loader's disc cache file for an image URL.
 */
public class FileCache {

	public FileCache(Context context) {
	}

	/** The cached file for url; it may not exist. */
	public File getFile(Context context, String url) {
		ImageLoader loader = ImageLoader.getInstance();
		File f = loader.isInited() ? loader.getDiskCache().get(url) : null;
		return f != null ? f : new File(context.getCacheDir(), String.valueOf(url.hashCode()));
	}
}
