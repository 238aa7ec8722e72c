package cn.nordador.reader.cache;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads the article's images through the shared image loader, always cached on disc.
 */
public class ImageLoaderContent {

	public ImageLoaderContent(Context context) {
	}

	public void DisplayImage(String url, ImageView imageView, boolean inMemory, boolean hasSize) {
		DisplayImage(url, imageView, inMemory, hasSize, null);
	}

	/**
	 * inMemory: also keep the bitmap in the memory cache. hasSize: the view's size is already
	 * fixed, so the image fills it; otherwise the view keeps its width and takes its height from
	 * the image's proportions.
	 */
	public void DisplayImage(String url, ImageView imageView, boolean inMemory, boolean hasSize,
			SimpleImageLoaderListener listener) {
		imageView.setAdjustViewBounds(!hasSize);
		imageView.setScaleType(hasSize ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(inMemory).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(url, imageView, options, listener);
	}
}
