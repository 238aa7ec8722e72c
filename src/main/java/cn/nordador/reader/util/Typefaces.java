/*
 * Caches Typefaces by asset path, so each font file is loaded once per process.
 */
package cn.nordador.reader.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * Asset fonts, each read once and kept.
 */
public class Typefaces {

	private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

	public static Typeface get(Context c, String assetPath) {
		// Locking the whole check-and-put means two threads cannot both create a Typeface for the
		// same path.
		synchronized (cache) {
			if (!cache.containsKey(assetPath)) {
				cache.put(assetPath, Typeface.createFromAsset(c.getAssets(), assetPath));
			}
			return cache.get(assetPath);
		}
	}
}
