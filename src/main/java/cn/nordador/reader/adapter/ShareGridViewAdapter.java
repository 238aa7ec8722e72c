/*
 * Shows one grid cell per sharing platform, each an equal share of the screen width. A cell holds
 * the platform's logo, drawn full strength when isValid() is true and at 30% opacity otherwise,
 * with a label saying whether the platform is bound. A new cell is inflated on every getView call.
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
import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.twitter.Twitter;

/**
 * The account platforms of the settings screen, one cell each: its logo, bright when the platform
 * is bound, and the bound state.
 */
public class ShareGridViewAdapter extends BaseAdapter {

	private Context context;
	private Platform[] platforms;
	private int itemWidth;

	public ShareGridViewAdapter(Context context, Platform[] platforms, int screenWidth) {
		this.context = context;
		this.platforms = platforms;
		// The screen width is split evenly, so 1080 px across 5 platforms gives 216 px per cell;
		// the array must be non-empty.
		this.itemWidth = screenWidth / platforms.length;
	}

	@Override
	public int getCount() {
		return platforms.length;
	}

	@Override
	public Object getItem(int position) {
		return platforms[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.gridview_item, parent, false);
		// The layout params exist because the cell was inflated against its parent; setting the
		// width here overrides the layout's own width.
		view.getLayoutParams().width = itemWidth;
		Platform platform = platforms[position];
		ImageView image = (ImageView) view.findViewById(R.id.mImage);
		image.setImageResource(logo(platform.getName()));
		boolean bound = platform.isValid();
		image.setAlpha(bound ? 1f : 0.3f);
		((TextView) view.findViewById(R.id.widget29)).setText(bound ? "已绑定" : "未绑定");
		return view;
	}

	/**
	 * Compares the platform's name with each SDK constant in turn; any other name, Facebook
	 * included, gets the Facebook logo.
	 */
	private static int logo(String name) {
		if (SinaWeibo.NAME.equals(name)) {
			return R.drawable.logo_sinaweibo;
		} else if (TencentWeibo.NAME.equals(name)) {
			return R.drawable.logo_tencentweibo;
		} else if (Douban.NAME.equals(name)) {
			return R.drawable.logo_douban;
		} else if (Twitter.NAME.equals(name)) {
			return R.drawable.logo_twitter;
		}
		return R.drawable.logo_facebook;
	}
}
