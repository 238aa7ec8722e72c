package cn.nordador.reader.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A file cache of downloaded text (feed JSON, article pages, user lists) keyed by a URL or a
 * name, kept in the app's cache directory.
 */
public class FileUtils {

	/** The cache folder of the given kind: 1 holds the text cache. */
	private final File dir;

	public FileUtils(Context context, int type) {
		dir = new File(context.getCacheDir(), "data" + type);
		dir.mkdirs();
	}

	private File file(String key) {
		return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.length());
	}

	public void saveFileInCache(Context context, String key, String content) throws IOException {
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(file(key));
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/** The cached bytes for key, or null when nothing is cached. */
	public byte[] readFileInCache(Context context, String key) throws IOException {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		return Utils.readStream(new FileInputStream(f));
	}

	/** Whether a copy is cached for key. */
	public boolean compareCache(Context context, String key) {
		return file(key).exists();
	}
}
