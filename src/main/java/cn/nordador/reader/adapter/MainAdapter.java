package cn.nordador.reader.adapter;

import android.content.Context;

import cn.nordador.reader.R;
import cn.nordador.reader.model.AllArticlesList;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** Rows of the home feed: the post's image with its title, author and time. */
public class MainAdapter extends ItemAdapter {

	public MainAdapter(Context context, List<AllArticlesList> imageUrls, DisplayImageOptions options,
			ImageLoader imageLoader) {
		super(context, imageUrls, options, imageLoader);
		itemLayout = R.layout.list_item;
		imageViewId = R.id.image;
	}
}
