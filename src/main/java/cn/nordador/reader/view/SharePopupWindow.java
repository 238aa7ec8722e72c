/*
 * Shows a full-screen chooser of share targets and reports the chosen target to the caller's
 * Handler as an integer code. Each platform row routes its click to onClick, which closes the
 * popup and sends an empty message. The codes run 0 to 7 in the order share_sina, share_weixin,
 * share_weixin_friend, share_tencent, share_douban, share_facebook, share_twitter,
 * share_googleplus. Cancel, or releasing a touch above the share_popup panel, only closes the
 * popup.
 */
package cn.nordador.reader.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.nordador.reader.R;

public class SharePopupWindow extends PopupWindow implements View.OnClickListener {
	private final static String TAG = "SharePopupWindow";
	private LinearLayout share_facebook;
	private LinearLayout share_twitter;
	private LinearLayout share_googleplus;
	private LinearLayout share_sina;
	private LinearLayout share_tencent;
	private LinearLayout share_douban;
	private LinearLayout share_weixin;
	private LinearLayout share_weixin_friend;
	private Button popup_btn_cancel;
	private Context context;
	public View mMenuView;
	private Handler handler;

	/**
	 * The layout is inflated before init so the child lookups succeed; handler receives the chosen
	 * target code.
	 */
	public SharePopupWindow(Context context, Handler handler) {

		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.handler = handler;

			// 引入窗口配置文件
			mMenuView = inflater.inflate(R.layout.share_popup, null);

		// 初始化
		init();
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimShare);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			// Only ACTION_UP counts, and releasing above the top of the share_popup panel
			// dismisses. Example: with the panel top at 900 px, a release at y=400 dismisses and
			// one at 1000 does not.
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.share_popup).getTop();

				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

	private void init() {
		// 初始化控件
		share_facebook=(LinearLayout)mMenuView.findViewById(R.id.share_facebook);
		share_twitter=(LinearLayout)mMenuView.findViewById(R.id.share_twitter);
		share_googleplus=(LinearLayout)mMenuView.findViewById(R.id.share_googleplus);
		share_sina = (LinearLayout) mMenuView.findViewById(R.id.share_sina);
		share_tencent= (LinearLayout) mMenuView.findViewById(R.id.share_tencent);
		share_douban= (LinearLayout) mMenuView.findViewById(R.id.share_douban);
		share_weixin = (LinearLayout) mMenuView.findViewById(R.id.share_weixin);
		share_weixin_friend = (LinearLayout) mMenuView.findViewById(R.id.share_weixin_friend);
		share_facebook.setOnClickListener(this);
		share_twitter.setOnClickListener(this);
		share_googleplus.setOnClickListener(this);
		share_sina.setOnClickListener(this);
		share_tencent.setOnClickListener(this);
		share_douban.setOnClickListener(this);
		share_weixin.setOnClickListener(this);
		share_weixin_friend.setOnClickListener(this);
		popup_btn_cancel = (Button) mMenuView.findViewById(R.id.popup_btn_cancel);
		popup_btn_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The id is read first, and dismiss runs before the code is sent. The receiver sees codes
		// 0 to 7, and cancel sends no message.
		int id = view.getId();
		dismiss();
		switch (id) {
		case R.id.share_sina:
			handler.sendEmptyMessage(0);
			break;
		case R.id.share_weixin:
			handler.sendEmptyMessage(1);
			break;
		case R.id.share_weixin_friend:
			handler.sendEmptyMessage(2);
			break;
		case R.id.share_tencent:
			handler.sendEmptyMessage(3);
			break;
		case R.id.share_douban:
			handler.sendEmptyMessage(4);
			break;
			case R.id.share_facebook:
			handler.sendEmptyMessage(5);
			break;
			case R.id.share_twitter:
			handler.sendEmptyMessage(6);
			break;
			case R.id.share_googleplus:
			handler.sendEmptyMessage(7);
			break;
		case R.id.popup_btn_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}


}
