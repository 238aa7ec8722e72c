package cn.nordador.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
public class PayListItemAdapter extends BaseAdapter {

	private Context context;
	public List<AllArticlesList> imageUrls;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public PayListItemAdapter(Context context, List<AllArticlesList> imageUrls,
			DisplayImageOptions options, ImageLoader imageLoader) {
		this.context = context;
		this.imageUrls = imageUrls;
		this.options = options;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return imageUrls == null ? 0 : imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.pay_list_item, parent, false);
		}
		AllArticlesList item = imageUrls.get(position);
		((TextView) view.findViewById(R.id.text)).setText(item.title);
		((TextView) view.findViewById(R.id.tv_content)).setText(item.excert);
		imageLoader.displayImage(item.largeURL, (ImageView) view.findViewById(R.id.product_item_image), options);
		return view;
	}
}
