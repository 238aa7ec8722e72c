/*
 * Shows a full-screen compose popup for sharing one article to a single platform through ShareSDK,
 * then reports the result to the caller's Handler. The constructor inflates the layout and calls
 * init. init labels the target platform, reads the article fields from the Bundle, shows the
 * stored user name and avatar, and starts a live remaining-character counter. Send builds
 * ShareParams and calls Platform.share. The SDK listener posts each outcome through UIHandler to
 * handleMessage, which turns it into a status Bundle sent to showShareMessage as message 100.
 */
package cn.nordador.reader.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.nordador.reader.R;
import cn.nordador.reader.util.Utils;
import cn.sharesdk.douban.Douban;
import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.twitter.Twitter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;

/**
 * Serves as its own click listener for the send and cancel buttons, and as the Handler.Callback
 * that UIHandler delivers share results to.
 */
public class ShareContentPopupWindow extends PopupWindow implements View.OnClickListener, Handler.Callback {
	private final static String TAG = "SharePopupWindow";
	private Context context;
	private ImageView share_content_user_avatar;
	private TextView share_content_user_name;
	private TextView share_content_textNum;
	private TextView share_content_weibo_share;
	private TextView share_content_weibo;
	private LinearLayout share_content_mengban;
	public EditText share_content_editText;
	private Button share_content_cancel;
	private Button share_content_send;
	private CheckBox ck;
	public View mMenuView;
	/**
	 * handleMessage turns a MSG_TOAST into a warning-colored status, with msg.obj as the text.
	 */
	private final static int MSG_TOAST = 1;
	/**
	 * Carries the outcome in arg1 (1 success, 2 error, 3 cancel) and the platform action in arg2.
	 */
	private final static int MSG_ACTION_CCALLBACK = 2;
	private Handler showShareMessage;
	/**
	 * Character budget that starts at 140; init subtracts the url and title lengths, so the
	 * counter shows what is left for the user's own words.
	 */
	private int totaloNum = 140;
	private String weiboName;
	private String headlink = "";
	private String url = "";
	private String contentTitle = "";
	private String contentId = "";
	private String user = "";
	private String avatar = "";
	private String img_url = "";
	private String pay_url = "";
	private Bundle bundle;

	/**
	 * weiboName is a ShareSDK platform name. bundle holds the article fields; if it is null, no
	 * article data or avatar is loaded. showShareMessage receives the status messages.
	 */
	public ShareContentPopupWindow(Context context, String weiboName, Bundle bundle, Handler showShareMessage) {

		super(context);
		this.context = context;
		this.weiboName = weiboName;
		this.bundle = bundle;
		this.showShareMessage = showShareMessage;
		// The layout is inflated with no parent, and init looks up every child view from
		// mMenuView, so inflation must come first.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 引入窗口配置文件
		mMenuView = inflater.inflate(R.layout.share_content_popup, null);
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
		this.setAnimationStyle(R.style.AnimShareContent);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 点击窗口实际area外部关闭窗口
		share_content_mengban.setOnTouchListener(new View.OnTouchListener() {

			// Any touch on share_content_mengban, even the first ACTION_DOWN, dismisses the popup;
			// returning true consumes the event.
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();

				return true;
			}
		});

	}

	/**
	 * Binds the views, fills in the platform label and sender, and fixes totaloNum before the
	 * TextWatcher, which reads it later, is attached.
	 */
	private void init() {
		// 初始化控件
		share_content_mengban = (LinearLayout) mMenuView.findViewById(R.id.share_content_mengban);
		share_content_editText = (EditText) mMenuView.findViewById(R.id.share_content_editText);
		share_content_cancel = (Button) mMenuView.findViewById(R.id.share_content_cancel);
		share_content_send = (Button) mMenuView.findViewById(R.id.share_content_send);
		share_content_send.setOnClickListener(this);
		share_content_cancel.setOnClickListener(this);
		share_content_user_avatar = (ImageView) mMenuView.findViewById(R.id.share_content_user_avatar);
		share_content_user_name = (TextView) mMenuView.findViewById(R.id.share_content_user_name);
		share_content_textNum = (TextView) mMenuView.findViewById(R.id.share_content_textNum);
		share_content_weibo_share = (TextView) mMenuView.findViewById(R.id.share_content_weibo_share);
		share_content_weibo = (TextView) mMenuView.findViewById(R.id.share_content_weibo);
		// Known ShareSDK platform names get a display label; any other name is shown as given.
		if (weiboName.equals(SinaWeibo.NAME)) {
			share_content_weibo_share.setText("新浪微博");
		} else if (weiboName.equals(TencentWeibo.NAME)) {
			share_content_weibo_share.setText("腾讯微博");
		} else if (weiboName.equals(Douban.NAME)) {
			share_content_weibo_share.setText("豆瓣");
		} else if (weiboName.equals(Facebook.NAME)) {
			share_content_weibo_share.setText("Facebook");
		} else if (weiboName.equals(Twitter.NAME)) {
			share_content_weibo_share.setText("Twitter");
		} else {
			share_content_weibo_share.setText(weiboName);
		}

		ck = (CheckBox) mMenuView.findViewById(R.id.ck);
		// The checkbox and share_content_weibo are hidden so only the platform label shows.
		ck.setVisibility(View.GONE);
		share_content_weibo.setVisibility(View.GONE);
		share_content_weibo_share.setVisibility(View.VISIBLE);
		// With a null bundle the string fields keep their empty defaults and totaloNum stays at
		// 140.
		if (null != bundle) {
			headlink = bundle.getString("headlink");
			contentTitle = bundle.getString("contentTitle");
			Utils.showLog(TAG, "==================contentTitle==" + contentTitle);
			img_url = bundle.getString("img_url");
			String type = bundle.getString("articalType");
			// For the Payment, own and Offline article types, the shared link is a fixed app
			// address instead of articlesUrl.
			if (type.equals("Payment") || type.equals("own") || type.equals("Offline")) {
				url = "http://app.examplereader.example/read";
				Utils.showLog(TAG, "==================1");
			}else{
				Utils.showLog(TAG, "==================2");
				url=bundle.getString("articlesUrl");
			}
			// Name and avatar come from values stored through Utils.getData; an empty name falls
			// back to a guest label.
			user = Utils.getData(context, "screen_name");
			avatar = Utils.getData(context, "avatar_large");
			if (user.equals("")) {
				user = "游客";
			}
			Utils.showLog(TAG, "user====" + user + "==avatar==" + avatar + "==uid==" + Utils.getData(context, "idstr"));
			share_content_user_name.setText(user);
			// url is null when articlesUrl is absent from the bundle, and then only the title
			// length is subtracted. Example: 140 minus a 30-character url and a 10-character title
			// gives 100.
			if (null!=url) {
				int urlLength = url.length();
				totaloNum = totaloNum - urlLength - (null != contentTitle ? contentTitle.length() : 0);
			} else {
				Utils.showLog(TAG, "==================3");
				totaloNum = totaloNum - (null != contentTitle ? contentTitle.length() : 0);
			}
			// Half the avatar width becomes the corner radius for RoundedBitmapDisplayer. The
			// default avatar shows while loading, for an empty uri and on failure.
			int avater_w = (int) context.getResources().getDimension(R.dimen.comment_avater_width);
			ImageLoader imageLoader = ImageLoader.getInstance();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.user_default_avatar)
					.showImageForEmptyUri(R.drawable.user_default_avatar)
					.showImageOnFail(R.drawable.user_default_avatar).cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true).displayer(new RoundedBitmapDisplayer(avater_w / 2)).build();
			imageLoader.displayImage(avatar, share_content_user_avatar, options);
		}
		// Initial count before any typing; it is already negative if the url and title together
		// exceed 140.
		share_content_textNum.setText("剩" + totaloNum + "字");
		share_content_editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Recomputed from the whole field length on every change, so pastes and deletions
				// count alike. Example: a budget of 100 with 25 characters typed shows 75.
				int length = share_content_editText.length();
				share_content_textNum.setText("剩" + (totaloNum - length) + "字");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Send starts an asynchronous share and closes the popup at once; the result arrives later
	 * through handleMessage.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.share_content_cancel:
			dismiss();
			break;
		case R.id.share_content_send:
			share(weiboName);
			dismiss();
			break;

		default:
			break;
		}
	}
	/**
	 * Nothing is shared when contentTitle is null. Every listener callback is forwarded through
	 * UIHandler, so the result handling runs in handleMessage rather than in the listener.
	 */
	private void share(String platname) {
		
		
		Utils.showLog(TAG, "");
		Platform plat = ShareSDK.getPlatform(context, platname);
		plat.setPlatformActionListener(new PlatformActionListener() {

			public void onError(Platform platform, int action, Throwable t) {
				t.printStackTrace();
				Message msg = new Message();
				msg.what = MSG_ACTION_CCALLBACK;
				msg.arg1 = 2;
				msg.arg2 = action;
				// The Throwable travels as obj so handleMessage can choose the failure text from
				// its class name.
				msg.obj = t;
				UIHandler.sendMessage(msg, ShareContentPopupWindow.this);
				Log.d(TAG, "错误====" + t);
			}

			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				Message msg = new Message();
				msg.what = MSG_ACTION_CCALLBACK;
				msg.arg1 = 1;
				msg.arg2 = action;
				msg.obj = platform;
				UIHandler.sendMessage(msg, ShareContentPopupWindow.this);
			}

			public void onCancel(Platform platform, int action) {
				Message msg = new Message();
				msg.what = MSG_ACTION_CCALLBACK;
				msg.arg1 = 3;
				msg.arg2 = action;
				msg.obj = platform;
				UIHandler.sendMessage(msg, ShareContentPopupWindow.this);
			}
		});
		Platform.ShareParams sp = new Platform.ShareParams();
		if (null != contentTitle) {
			// Twitter gets only the title followed by the url, with share type 1, and the typed
			// text is left out. Other platforms get share type 2 with title, link, site and image.
			// Their text is the typed words, then the bracketed title, then the url.
			if (platname.equals(Twitter.NAME)) {
				sp.setText(contentTitle + url);
				sp.setShareType(1);
			} else {
				sp.setShareType(2);
				sp.setTitle(contentTitle);
				sp.setTitleUrl(url);
				sp.setText(share_content_editText.getText().toString() + " 【" + contentTitle + "】 " + url);
				sp.setSite("ExampleReader");
				sp.setSiteUrl("http://examplereader.example");
				sp.setImageUrl(img_url);
			}
			plat.share(sp);
		}
	}

	/**
	 * Each outcome becomes a Bundle with bg (a color resource), text and progress=false, forwarded
	 * through sendMessage, and the popup is dismissed.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		String text = "";
		switch (msg.what) {
		case MSG_TOAST: {
			text = String.valueOf(msg.obj);
			Bundle b = new Bundle();
			b.putInt("bg", R.color.message_warning_bg);
			b.putString("text", text);
			b.putBoolean("progress", false);
			sendMessage(b);
			dismiss();
		}
			break;
		case MSG_ACTION_CCALLBACK: {
			// 操作回调的提示信息
			switch (msg.arg1) {
			case 1: { // 成功 Success
				text = context.getString(R.string.share_completed);
				Bundle b = new Bundle();
				b.putInt("bg", R.color.message_success_bg);
				b.putString("text", text);
				b.putBoolean("progress", false);
				sendMessage(b);
				dismiss();
			}
				break;
			case 2: { // 失败 Fails
				// Failures are told apart only by the exception's simple class name. A missing
				// WeChat client or an unsupported timeline gets its own text, and every other
				// error gets share_failed.
				String expName = msg.obj.getClass().getSimpleName();
				if ("WechatClientNotExistException".equals(expName)
						|| "WechatTimelineNotSupportedException".equals(expName)) {
					text = context.getString(R.string.wechat_client_inavailable);
					dismiss();
				} else if ("GooglePlusClientNotExistException".equals(expName)) {
					text = context.getString(R.string.share_failed);
					dismiss();
				} else {
					text = context.getString(R.string.share_failed);
					dismiss();
				}
				Bundle b = new Bundle();
				b.putInt("bg", R.color.message_fail_bg);
				b.putString("text", text);
				b.putBoolean("progress", false);
				sendMessage(b);
			}
				break;
			case 3: { // 取消 Cancel
				text = context.getString(R.string.share_canceled);
				Bundle b = new Bundle();
				b.putInt("bg", R.color.message_warning_bg);
				b.putString("text", text);
				b.putBoolean("progress", false);
				sendMessage(b);
				dismiss();
			}
				break;
			}
		}
			break;
		}
		return false;
	}

	/**
	 * Sends the bundle as message what=100, so the receiving Handler must read bg, text and
	 * progress from the message data.
	 */
	public void sendMessage(Bundle bundle) {
		Message message = new Message();
		message.setData(bundle);
		message.what = 100;
		showShareMessage.sendMessage(message);
	}

}
