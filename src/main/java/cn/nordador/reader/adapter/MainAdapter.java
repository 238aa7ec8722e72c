package cn.nordador.reader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item, parent, false);
		}
		AllArticlesList item = imageUrls.get(position);
		((TextView) convertView.findViewById(R.id.text)).setText(item.title);
		((TextView) convertView.findViewById(R.id.tv_item_author)).setText(item.author);
		((TextView) convertView.findViewById(R.id.tv_item_date)).setText(item.time);
		imageLoader.displayImage(item.largeURL, (ImageView) convertView.findViewById(R.id.image), options);
		return convertView;
	}
}
