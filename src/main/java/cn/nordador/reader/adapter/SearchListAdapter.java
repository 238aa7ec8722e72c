/*
 * Shows search results held as maps, one searchlist_item row per map, with each map's "title"
 * value as the row text; recycled rows are reused.
 */
package cn.nordador.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.nordador.reader.R;

import java.util.HashMap;
import java.util.List;

/** Rows of the search results: each result's title. */
public class SearchListAdapter extends BaseAdapter {

	/**
	 * The value under "title" goes through String.valueOf, so a map without that key shows the
	 * text "null".
	 */
	public List<HashMap<String, Object>> title;
	private final LayoutInflater inflater;

	public SearchListAdapter(Context context, List<HashMap<String, Object>> title) {
		this.inflater = LayoutInflater.from(context);
		this.title = title;
	}

	@Override
	public int getCount() {
		return title.size();
	}

	@Override
	public Object getItem(int position) {
		return title.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.searchlist_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_search_item)).setText(String.valueOf(title.get(position).get("title")));
		return convertView;
	}
}
