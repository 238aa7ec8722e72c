/*
 * Turns a list of AllArticlesList records into list rows that show the title, author, time and an
 * image fetched from largeURL. getView inflates itemLayout only when no recycled row is passed in,
 * and it looks up imageViewId for the picture. Subclasses change the row by reassigning those two
 * fields in their constructors, or by replacing getView.
 */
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
 * Article rows: picture, title, author and date. Callers may swap imageUrls and notify.
 */
public class ItemAdapter extends BaseAdapter {

	/**
	 * Callers may replace this list and then notify the adapter; getCount and getView read it on
	 * every call.
	 */
	public List<AllArticlesList> imageUrls;
	public boolean public_by;
	protected LayoutInflater inflater;
	protected DisplayImageOptions options;
	protected ImageLoader imageLoader;
	/**
	 * getView reads this and imageViewId only while binding, so a subclass constructor can set
	 * them after super() returns.
	 */
	protected int itemLayout = R.layout.category_item;
	protected int imageViewId = R.id.product_item_image;

	public ItemAdapter(Context context, List<AllArticlesList> imageUrls, DisplayImageOptions options, ImageLoader imageLoader) {
		this.inflater = LayoutInflater.from(context);
		this.imageUrls = imageUrls;
		this.options = options;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view calls neither getView nor getItem on it.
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
		// A recycled row must come from this same itemLayout, because the view ids below are
		// looked up on it.
		View view = convertView != null ? convertView : inflater.inflate(itemLayout, parent, false);
		AllArticlesList item = imageUrls.get(position);
		((TextView) view.findViewById(R.id.text)).setText(item.title);
		((TextView) view.findViewById(R.id.tv_item_author)).setText(item.author);
		((TextView) view.findViewById(R.id.tv_item_date)).setText(item.time);
		imageLoader.displayImage(item.largeURL, (ImageView) view.findViewById(imageViewId), options);
		return view;
	}
}
