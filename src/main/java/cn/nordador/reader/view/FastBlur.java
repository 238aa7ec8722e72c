package cn.nordador.reader.view;

import android.graphics.Bitmap;

/**
 * Box blur: each pixel becomes the mean of its neighbours within radius, first along rows, then
 * along columns.
 */
public class FastBlur {

	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
				: sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		blurLines(pix, w, h, radius, 1, w);
		blurLines(pix, h, w, radius, w, 1);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** Blurs lines of len pixels, step apart inside a line, lines starting stride apart. */
	private static void blurLines(int[] pix, int len, int lines, int radius, int step, int stride) {
		int[] out = new int[len];
		for (int l = 0; l < lines; l++) {
			int base = l * stride;
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++, n++) {
					int c = pix[base + k * step];
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
				}
				out[i] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
			}
			for (int i = 0; i < len; i++) {
				pix[base + i * step] = out[i];
			}
		}
	}
}
