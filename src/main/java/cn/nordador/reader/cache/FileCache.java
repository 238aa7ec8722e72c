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
		return ImageLoader.getInstance().getDiskCache().get(url);
	}
}
