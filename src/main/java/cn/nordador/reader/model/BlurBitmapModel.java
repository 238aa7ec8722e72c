/*
 * Wraps a single Bitmap field with a getter and setter, marked Serializable.
 */
package cn.nordador.reader.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class BlurBitmapModel implements Serializable {

	public Bitmap bitmap;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
