/*
 * Binds AllArticlesList records to pay_list_item rows that show the title, the excerpt and an
 * image loaded from largeURL. It reuses the parent's list, options and loader but replaces getView
 * entirely, so itemLayout and imageViewId have no effect here.
 */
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

/**
 * Rows of the paid-article list: image, title and excerpt.
 */
public class PayListItemAdapter extends ItemAdapter {

	public PayListItemAdapter(Context context, List<AllArticlesList> imageUrls,
			DisplayImageOptions options, ImageLoader imageLoader) {
		super(context, imageUrls, options, imageLoader);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// A recycled row is already a pay_list_item row, so inflation happens only for new
			// rows.
			view = inflater.inflate(R.layout.pay_list_item, parent, false);
		}
		AllArticlesList item = imageUrls.get(position);
		((TextView) view.findViewById(R.id.text)).setText(item.title);
		((TextView) view.findViewById(R.id.tv_content)).setText(item.excert);
		imageLoader.displayImage(item.largeURL, (ImageView) view.findViewById(R.id.product_item_image), options);
		return view;
	}
}
