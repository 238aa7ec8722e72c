package cn.nordador.reader.util;

import android.content.Context;

/**
 * Where offline articles keep their images: app storage that cache clearing leaves alone.
 */
public class ImageUtil {

	public static String getOfflineFilePath(Context context) {
		return context.getFilesDir().getAbsolutePath() + "/offline/";
	}
}
