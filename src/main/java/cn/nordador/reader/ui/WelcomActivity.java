/*
 * Runs the app's launch screen, which shows either a first-run guide or a launch ad and then opens
 * MainActivity. init sets up the push and sharing SDKs and the views, then reads the stored
 * "First" flag: when it holds "first", StartAdTask fetches ad data and the image is loaded before
 * moving on; otherwise, after two seconds, a nine-page JazzyViewPager guide appears whose last
 * page offers a Sina Weibo share and an enter button. Timer threads, the task callback and SDK
 * listeners never touch views themselves; they post integer codes to the handler, which acts on
 * the main thread. The fields pic, url and time are shared between that callback, the handler and
 * the image listener.
 */
package cn.nordador.reader.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.nordador.reader.R;
import cn.nordador.reader.interfaces.TaskCallback;
import cn.nordador.reader.model.ADBitmap;
import cn.nordador.reader.model.TaskResult;
import cn.nordador.reader.task.StartAdTask;
import cn.nordador.reader.util.Utils;
import cn.nordador.reader.view.jazzyviewpager.CirclePageIndicator;
import cn.nordador.reader.view.jazzyviewpager.JazzyViewPager;
import cn.nordador.reader.view.jazzyviewpager.JazzyViewPager.TransitionEffect;
import cn.nordador.reader.view.jazzyviewpager.OutlineContainer;
import cn.nordador.reader.view.jazzyviewpager.PageIndicator;
import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.socialization.Socialization;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = "WelcomActivity";

	/**
	 * Background resources for guide pages 0 to 7; the ninth page gets a plain colour instead, so
	 * this array is one shorter than imageIDS.
	 */
	final private int[] bgIDS = new int[] { R.drawable.bg1, R.drawable.bg2,
			R.drawable.bg3, R.drawable.bg4, R.drawable.bg5, R.drawable.bg6,
			R.drawable.bg7, R.drawable.bg8 };
	/**
	 * Foreground image per guide page; its length sets the page count and marks the last page,
	 * index 8.
	 */
	final private int[] imageIDS = new int[] { R.drawable.pager1,
			R.drawable.pager2, R.drawable.pager3, R.drawable.pager4,
			R.drawable.pager5, R.drawable.pager6, R.drawable.pager7,
			R.drawable.pager8, R.drawable.pager9 };
	private String[] strText1, strText2;

	PageIndicator mIndicator;
	private Context mContext;
	private LayoutInflater layoutInflater;
	private RelativeLayout view_pager, indicator_view, welcom_adView;
	private LinearLayout share_view;
	private JazzyViewPager mJazzy;
	private ImageView welcom_ad_image;
	private TextView welcom_skip, welcom_share, welcom_timer_text;

	private RelativeLayout.LayoutParams params;
	private Timer timerAD;
	/**
	 * Seconds left in the ad countdown; each tick on the handler's fallback branch takes one off.
	 */
	private int time = 3;

	private String pic, url;
	private DisplayImageOptions op;
	private int imageWidth;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_layout);
		init();
		// Umeng在线参数更新
		MobclickAgent.updateOnlineConfig(this);
	}

	private void init() {
		mContext = WelcomActivity.this;

		// ShareSDK初始化
		ShareSDK.initSDK(this);
		// 注册社会化组件服务
		ShareSDK.registerService(Socialization.class);
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		layoutInflater = LayoutInflater.from(mContext);

		view_pager = (RelativeLayout) findViewById(R.id.view_pager);
		imageWidth = (int) (Utils.getScreenWidth(mContext) - getResources()
				.getDimension(R.dimen.welcom_image_margin));
		// Keeps an 850:420 height-to-width ratio with integer division, e.g. a width of 630 gives
		// 630 * 850 / 420 = 1275.
		int imageHeight = imageWidth * 850 / 420;
		params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);

		// Both arrays are indexed by page position, so each needs at least as many entries as
		// imageIDS.
		strText1 = getResources().getStringArray(R.array.Welcom_Text1);
		strText2 = getResources().getStringArray(R.array.Welcom_Text2);

		// Only the exact value "first" selects the ad path; null, empty or any other value falls
		// through to the guide.
		String first = Utils.getData(mContext, "First");
		// 非首次启动时加载启动广告，首次启动时显示引导页
		if (first != null && !first.equals("") && first.equals("first")) {
			// On this path code 0 only rewrites the flag that is already set.
			setTimer(0);
			StartAdTask startAdTask = new StartAdTask(mContext,
					new TaskCallback() {

						@Override
						public void taskCallback(TaskResult taskResult) {
							// A null result posts nothing, so the screen stays until some other
							// code ends it.
							if (taskResult != null) {
								pic = taskResult.pic;
								url = taskResult.adurl;
								Log.i(TAG, "pic =====" + pic);
								Log.i(TAG, "url =====" + url);
								// Code 4 brings the result onto the main thread, where pic decides
								// between loading the image and leaving at once.
								handler.sendEmptyMessage(4);
							}
						}
					});
			startAdTask.execute();
		} else {
			setTimer(1);
		}

		indicator_view = (RelativeLayout) findViewById(R.id.indicator_view);
		share_view = (LinearLayout) findViewById(R.id.share_view);

		welcom_skip = (TextView) findViewById(R.id.welcom_skip);
		welcom_skip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Storing the flag makes later launches take the ad path instead of the guide.
				Utils.putData(mContext, "First", "first");
				Intent intent = new Intent(mContext, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});

		welcom_share = (TextView) findViewById(R.id.welcom_share);
		// 添加下划线
		welcom_share.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		welcom_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				authorize();
			}
		});

		op = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();

		welcom_adView = (RelativeLayout) findViewById(R.id.welcom_adView);
		welcom_ad_image = (ImageView) findViewById(R.id.welcom_ad_image);
		welcom_timer_text = (TextView) findViewById(R.id.welcom_timer_text);

		welcom_ad_image.setOnClickListener(this);
	}

	/**
	 * Every outcome (failure, cancellation or completion) ends in closeActivity, so the screen
	 * never stays open waiting on the image; only a successful load fills the static ADBitmap
	 * fields with the bitmap and its url.
	 */
	public void getNetADImage() {
		imageLoader.displayImage(pic, welcom_ad_image, op,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						closeActivity();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						ADBitmap.bitmap = loadedImage;
						ADBitmap.url = url;
						closeActivity();
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						closeActivity();
					}
				});

	}

	/**
	 * Shared exit: opens MainActivity and finishes this screen so Back does not return here.
	 */
	void closeActivity() {
		Intent intent = new Intent(mContext, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@SuppressWarnings("deprecation")
	void setADTimer() {

		timerAD = new Timer();
		// Posts the countdown code once a second, starting after one second.
		timerAD.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(5);
			}
		}, 1000, 1000);
	}

	/**
	 * Built as a field during construction, so it handles messages on the main thread; codes are 0
	 * save flag, 1 show guide, 2 share, 3 confirm share, 4 ad result, anything else one countdown
	 * tick.
	 */
	final private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 0) {
				Utils.putData(mContext, "First", "first");
			} else if (msg.what == 1) {
				view_pager.setVisibility(View.VISIBLE);
				setupJazziness(TransitionEffect.CustomAlpha);
			} else if (msg.what == 2) {
				share();
			} else if (msg.what == 3) {
				Toast.makeText(WelcomActivity.this, "已分享", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 4) {
				if (pic != null) {
					getNetADImage();
					Utils.showLog(TAG, "******00000000000000000");
				} else {
					// Clears any bitmap left in the static holder so no stale ad carries over when
					// this launch has none.
					ADBitmap.bitmap = null;
					closeActivity();
					Utils.showLog(TAG, "******11111111111111");
				}
			} else {
				// Starting from 3, the third tick reaches 0, stops timerAD and leaves; earlier
				// ticks only update the label.
				time--;
				if (time == 0) {
					timerAD.cancel();
					closeActivity();
				} else {
					welcom_timer_text.setText("广告将在" + time + "秒后消失");
				}
			}
		}
	};

	private void share() {
		Platform plat = ShareSDK.getPlatform(WelcomActivity.this,
				SinaWeibo.NAME);

		ShareParams sp = new ShareParams();
		// Share type 2 is passed straight to ShareSDK's ShareParams.
		sp.setShareType(2);

		sp.setText("#SAMPLEMAG#【全新 Read 3.0上线啦！】收藏云端同步、自定义分享、多平台账号吐槽、精品付费内容、还有离线本地不费流量了... 更多新功能等你来体验！对了，应用内还暗(hen)藏(nan)惊(fa)喜(xian)哦：）"
				+ "快点猛戳链接下载Read新版 → http://app.samplemag.example/read");
		sp.setImageUrl("http://app.samplemag.example/read/img/share_weibo.jpg");

		// Only success posts code 3 for the toast; errors are logged and cancellation is ignored.
		plat.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				Utils.showLog(TAG, "===t====" + t);
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				Utils.showLog(TAG, "===res====" + res);
				handler.sendEmptyMessage(3);
			}

			@Override
			public void onCancel(Platform platform, int action) {

			}
		});

		plat.share(sp);
	}

	/**
	 * Requests the Sina Weibo user's info through ShareSDK; when that completes, code 2 makes the
	 * handler call share, so sharing always follows this step rather than being started directly.
	 */
	private void authorize() {
		Platform plat = ShareSDK.getPlatform(this, SinaWeibo.NAME);

		plat.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable t) {

			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				handler.sendEmptyMessage(2);
			}

			@Override
			public void onCancel(Platform platform, int action) {

			}
		});
		plat.showUser(null);
	}

	/**
	 * One-shot timer that posts the given message code after 2000 ms, then ends its thread.
	 */
	public void setTimer(final int what) {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(what);
				// Cancelling from inside the task is allowed and stops the timer's background
				// thread after this single run.
				timer.cancel();
			}
		}, 2000);
	}

	/**
	 * Called once, from the handler's code 1, after the pager container has been made visible.
	 */
	private void setupJazziness(TransitionEffect effect) {
		mJazzy = (JazzyViewPager) findViewById(R.id.jazzy_pager);
		mJazzy.setTransitionEffect(effect);
		mJazzy.setAdapter(new MainAdapter());
		mJazzy.setFadeEnabled(true);

		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mJazzy);
		mIndicator.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Every page but the last shows the skip link and dots; the last swaps them for
				// the share area.
				if (position < imageIDS.length - 1) {
					welcom_skip.setVisibility(View.VISIBLE);
					share_view.setVisibility(View.GONE);
					indicator_view.setVisibility(View.VISIBLE);
				} else {
					welcom_skip.setVisibility(View.GONE);
					share_view.setVisibility(View.VISIBLE);
					indicator_view.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Builds guide pages on demand and registers each view with the JazzyViewPager by position,
	 * which both destroyItem and the transition effects rely on.
	 */
	private class MainAdapter extends PagerAdapter {

		@SuppressWarnings("deprecation")
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = layoutInflater.inflate(R.layout.viewpager_item, null);
			RelativeLayout viewpager_item_view = (RelativeLayout) view
					.findViewById(R.id.viewpager_item_view);

			// Pages 0 to 7 use bgIDS at the same index; page 8 would overrun bgIDS, so it gets the
			// content_line colour.
			if (position < imageIDS.length - 1) {
				viewpager_item_view
						.setBackground(decodeDrawable(bgIDS[position]));
			} else {
				viewpager_item_view.setBackgroundColor(getResources().getColor(
						R.color.content_line));
			}

			ImageView viewpager_item_image = (ImageView) view
					.findViewById(R.id.viewpager_item_image);
			// Every page shares one LayoutParams object, sized in init.
			viewpager_item_image.setLayoutParams(params);
			 viewpager_item_image.setBackground(decodeDrawable(imageIDS[position]));

			TextView viewpagqer_item_text1 = (TextView) view
					.findViewById(R.id.viewpager_item_text1);
			TextView viewpagqer_item_text2 = (TextView) view
					.findViewById(R.id.viewpager_item_text2);
			viewpagqer_item_text1.setText(strText1[position]);
			viewpagqer_item_text2.setText(strText2[position]);
			Button viewpager_item_button = (Button) view
					.findViewById(R.id.viewpager_item_button);

			// Only the last page keeps its enter button visible; it saves the first-run flag and
			// leaves.
			if (position != imageIDS.length - 1) {
				viewpager_item_button.setVisibility(View.GONE);
			}

			viewpager_item_button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Utils.putData(mContext, "First", "first");
					closeActivity();
				}
			});

			container.addView(view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			// Records the view by position so destroyItem can find it again with
			// findViewFromObject.
			mJazzy.setObjectForPosition(view, position);

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			// Removes the view stored for this position rather than obj, matching what
			// instantiateItem registered.
			container.removeView(mJazzy.findViewFromObject(position));
		}

		@Override
		public int getCount() {
			return imageIDS.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// When the pager wraps a page in an OutlineContainer, the view it holds is the
			// wrapper's first child, so that child is compared with the stored object.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == obj;
			} else {
				return view == obj;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.welcom_ad_image:
			Intent intent = new Intent(mContext, WebviewActivity.class);
			intent.putExtra("listAdUrl", url);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Decodes a drawable resource straight from its raw stream into a new BitmapDrawable on each
	 * call, so each page builds its own copies.
	 */
	public BitmapDrawable decodeDrawable(int id) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// These options let older Android versions reclaim the pixel memory and decode it again
		// later; newer versions ignore them.
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = mContext.getResources().openRawResource(id);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		// The stream is closed after decoding; a failed close is only logged and the bitmap is
		// still returned.
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new BitmapDrawable(mContext.getResources(), bitmap);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call so Umeng can measure time spent on this screen.
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
