package cn.nordador.reader.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's cache directories. Stored settings (the login), databases and
 * files (offline articles) are not caches and stay.
 */
public class DataCleanManager {

	/** The size of the internal and external cache directories, as "1.25 M". */
	public static String getappsize(Context context) {
		long size = size(context.getCacheDir()) + size(context.getExternalCacheDir());
		return String.format(Locale.US, "%.2f M", size / 1048576.0);
	}

	/** Empties the internal cache directory and the given cache directories. */
	public static void cleanApplicationData(Context context, String... filepath) {
		clean(context.getCacheDir());
		for (String path : filepath) {
			clean(new File(path));
		}
	}

	private static long size(File file) {
		if (file == null) {
			return 0;
		}
		File[] children = file.listFiles();
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += size(child);
		}
		return size;
	}

	private static void clean(File dir) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			clean(child);
			child.delete();
		}
	}
}
