/*
 * Shows a grid cell for mobile data and one for Wi-Fi. Each cell reads its stored flag through
 * Utils.getData on every bind, then dims or brightens the icon and appends an on or off label. A
 * new cell is inflated on every getView call.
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
import cn.nordador.reader.util.Constants;
import cn.nordador.reader.util.Utils;

/**
 * The network settings of the settings screen: mobile data (position 0) and Wi-Fi (position 1),
 * each bright and marked "开" while its stored flag is "1".
 */
public class WebSettingAdapter extends BaseAdapter {

	/**
	 * NAMES, KEYS and ICONS are parallel arrays indexed by position, so they must keep the same
	 * length and order.
	 */
	private static final String[] NAMES = { "移动网络", "WIFI" };
	private static final String[] KEYS = { Constants.GPRSAvailable, Constants.WIFIAvailable };
	private static final int[] ICONS = { R.drawable.icon_4g, R.drawable.icon_wifi };

	private Context context;
	private int itemWidth;

	public WebSettingAdapter(Context context, int screenWidth) {
		this.context = context;
		// Each cell is a fifth of the screen width, for example 1080 / 5 = 216 px, whatever the
		// number of cells.
		this.itemWidth = screenWidth / 5;
	}

	@Override
	public int getCount() {
		return NAMES.length;
	}

	@Override
	public Object getItem(int position) {
		return NAMES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.webitem, parent, false);
		view.getLayoutParams().width = itemWidth;
		// getData returns "" for a missing key, so a flag that was never stored shows as off.
		boolean on = "1".equals(Utils.getData(context, KEYS[position]));
		ImageView image = (ImageView) view.findViewById(R.id.mImage);
		image.setImageResource(ICONS[position]);
		image.setAlpha(on ? 1f : 0.3f);
		((TextView) view.findViewById(R.id.tv_webname)).setText(NAMES[position] + (on ? " 开" : " 关"));
		return view;
	}
}
