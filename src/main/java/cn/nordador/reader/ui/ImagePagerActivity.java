/*
 * Shows the image URLs passed in "urlArray" in a ViewPager, starting at the URL passed in "url",
 * with a "page/total" label kept current by the page-change listener. Each page is inflated when
 * the pager asks for it and removed when it is destroyed. The shared ImageLoader fills each page's
 * image, and a loading view stays up until the load completes or fails.
 */
package cn.nordador.reader.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordador.reader.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * Pages through an article's images ("urlArray"), opening on the tapped one ("url"), with the
 * page number over them.
 */
public class ImagePagerActivity extends Activity {

	private ArrayList<String> urls;
	private TextView pageText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_pager);
		urls = getIntent().getStringArrayListExtra("urlArray");
		pageText = (TextView) findViewById(R.id.image_pager_page);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		// indexOf returns -1 when "url" is missing or not in the list, and max() turns that into
		// the first page.
		int position = Math.max(0, urls.indexOf(getIntent().getStringExtra("url")));
		pager.setCurrentItem(position);
		// Sets the label directly, so it does not depend on the listener firing for the starting
		// position.
		showPage(position);
	}

	private void showPage(int position) {
		// The label is 1-based, so position 0 of 5 images reads "1/5".
		pageText.setText((position + 1) + "/" + urls.size());
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = LayoutInflater.from(ImagePagerActivity.this).inflate(R.layout.item_pager_image, container, false);
			// Both the completion and the failure callbacks hide this view, so the spinner never
			// stays up after a load ends.
			final View loading = page.findViewById(R.id.loading);
			ImageLoader.getInstance().displayImage(urls.get(position), (ImageView) page.findViewById(R.id.image),
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							loading.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							loading.setVisibility(View.GONE);
						}
					});
			// The page view itself is the key object returned to the pager, which isViewFromObject
			// and destroyItem rely on.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
