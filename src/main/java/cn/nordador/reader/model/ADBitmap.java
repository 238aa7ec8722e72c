/*
 * Shares one Bitmap and its URL process-wide through static fields.
 */
package cn.nordador.reader.model;

import android.graphics.Bitmap;

/**
 * 广告图片model
 * 
 * 
 */
public class ADBitmap {

	public static Bitmap bitmap = null;
	public static String url = null;
}
