/*
 * Turns views and screens into bitmaps. getBlurBitmap draws a view onto a screen-sized bitmap and
 * passes it to blur. blur shrinks the bitmap to one eighth, blurs it with FastBlur.doBlur at
 * radius 4, logs heap figures before and after, and recycles its input. getScreensShot returns the
 * window decor view's drawing cache, and getBitmapHeight scales an image height to the display
 * width.
 */
package cn.nordador.reader.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;

import cn.nordador.reader.view.FastBlur;

public class BitmapUtil {
	private Context context;
	private static final String TAG = "BitmapUtil";

	// 获取模糊bitmap
	public Bitmap getBlurBitmap(Context context, View listitem) {
		int width = Utils.getScreenWidth(context);
		int height = Utils.getScreenHeight(context);
		// ARGB_8888 uses four bytes per pixel, so a 1080x1920 screen needs about 8.3 MB here.
		Bitmap b1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b1);
		// 把视图绘制到屏幕大小的bitmap上
		listitem.draw(c);
		// blur recycles b1, so the caller gets only the small blurred copy back.
		return blur(b1);
	}

	// 模糊效果
	public Bitmap blur(Bitmap bitmap) {
		Long freeMemory = Runtime.getRuntime().freeMemory();
		Long totalMemory = Runtime.getRuntime().totalMemory();
		Long maxMemory = Runtime.getRuntime().maxMemory();
		
		Log.i(TAG, "blur freeMemory=="+freeMemory);
		Log.i(TAG, "blur totalMemory=="+totalMemory);
		Log.i(TAG, "blur maxMemory=="+maxMemory);
		long start = System.currentTimeMillis();
		float scaleRatio = 8; // 缩放比例
		float blurRadius = 4; // 模糊因子
		Matrix matrix = new Matrix();
		// A factor of 1/8 turns 1080x1920 into 135x240, which makes the radius-4 blur cheap and
		// wide once stretched back.
		matrix.postScale(1 / scaleRatio, 1 / scaleRatio);
		Bitmap mbitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		mbitmap = FastBlur.doBlur(mbitmap, (int)blurRadius, true);
		Log.i(TAG, "times" + (System.currentTimeMillis() - start) + "ms");
		
		
		Long freeMemory1 = Runtime.getRuntime().freeMemory();
		Long totalMemory1 = Runtime.getRuntime().totalMemory();
		Long maxMemory1 = Runtime.getRuntime().maxMemory();
		
		
		Log.i(TAG, "blur freeMemory ====1=="+(freeMemory1-freeMemory));
		Log.i(TAG, "blur totalMemory ====1=="+(totalMemory1-totalMemory));
		Log.i(TAG, "blur maxMemory ====1=="+(maxMemory1-maxMemory));
		
		// The input is recycled once the scaled copy exists, so callers must not draw the bitmap
		// they passed in after this returns.
		if (bitmap!=null&&!bitmap.isRecycled()) {
			bitmap.recycle();
			
			Long freeMemory2 = Runtime.getRuntime().freeMemory();
			Long totalMemory2 = Runtime.getRuntime().totalMemory();
			Long maxMemory2 = Runtime.getRuntime().maxMemory();
			
			
			Log.i(TAG, "blur freeMemory ====2=="+(freeMemory2-freeMemory1));
			Log.i(TAG, "blur totalMemory ====2=="+(totalMemory2-totalMemory1));
			Log.i(TAG, "blur maxMemory ====2=="+(maxMemory2-maxMemory1));
		}
		return mbitmap;
	}

	// 截屏
	public Bitmap getScreensShot(Activity context) {
		View rootView = context.getWindow().getDecorView();
		rootView.setDrawingCacheEnabled(true);
		rootView.buildDrawingCache();
		// This is the view's own drawing cache, so passing it to blur would recycle the cache.
		Bitmap b1 = rootView.getDrawingCache();
		return b1;
	}

	// 图片的按比例放大后的高度
	public int getBitmapHeight(Context context, int imgWidth, int imgheight) {
		int screenWidth = Utils.getDisplayWidth(context);
		// Float division keeps the ratio; for example, a display width of 1080 with a 540x300
		// image gives 2.0, and the method returns 600, truncated to an int.
		float bl = (float)screenWidth/imgWidth;
		return (int)(imgheight*bl);

	}
}
