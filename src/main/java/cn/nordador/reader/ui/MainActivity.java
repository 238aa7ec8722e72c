/*
 * Drives the main article list screen: a pull-to-refresh list whose row 0 is an ad, with an
 * optional timed welcome ad overlay and a category popup. On start, init binds views and creates
 * the shared list, then checkNet lets getListAd run only on an allowed network. Its reply posts
 * MSG_GETLIST, and GetList then sets the adapter, shows cached posts and schedules the first page
 * fetch. getMoreData appends fetched posts to that shared list and reports back through handler,
 * which advances currentPage for pull-up loads. All list and view changes are funnelled through
 * handler so they run on the main thread.
 */
package cn.nordador.reader.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nordador.reader.R;
import cn.nordador.reader.adapter.MainAdapter;
import cn.nordador.reader.interfaces.PullOnScrollListener;
import cn.nordador.reader.interfaces.TaskCallback;
import cn.nordador.reader.json.BaseJsonParse;
import cn.nordador.reader.json.JsonResultObject;
import cn.nordador.reader.model.ADBitmap;
import cn.nordador.reader.model.AllArticlesList;
import cn.nordador.reader.model.BlurBitmapModel;
import cn.nordador.reader.model.TaskResult;
import cn.nordador.reader.task.GetAllListTask;
import cn.nordador.reader.task.ListAdTask;
import cn.nordador.reader.util.BitmapUtil;
import cn.nordador.reader.util.Constants;
import cn.nordador.reader.util.FileUtils;
import cn.nordador.reader.util.Utils;
import cn.nordador.reader.view.pulltorefreshlistview.RefreshableListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AbsListViewBaseActivity implements
		View.OnClickListener {
	public static final String TAG = "MainActivity";
	/**
	 * Fade-out played on the welcome overlay when its countdown ends; it is loaded in loadAD.
	 */
	private Animation animAlpha;
	/**
	 * The handler also uses bare codes: 0 starts the first fetch, 1 reports a finished fetch, 100
	 * is a countdown tick and 101 hides the overlay.
	 */
	public static final int MSG_CONTINUE_LOAD = 2;
	public static final int MSG_NET_DIALOG = 3;
	public static final int MSG_GETLIST = 4;
	protected RefreshableListView mListView;
	protected RelativeLayout relative_footer;
	protected ImageView main_image_cate;
	private TextView mian_name_cate;
	private RelativeLayout relative_menu;
	private RelativeLayout relative_feed;
	private RelativeLayout relative_subject;
	private RelativeLayout relative_gallery;
	private RelativeLayout relative_technique;
	private RelativeLayout relative_equipment;
	private RelativeLayout relative_mine;
	private RelativeLayout relative_classroom;
	private RelativeLayout relative_search;
	private RelativeLayout welcom_adView;
	private ImageView welcom_ad_image;
	private TextView welcom_timer_text;
	private MainAdapter adapter;
	private String categoryUrl = "";
	Context context;
	/**
	 * Page number sent by the next pull-up load. It starts at 1 and is set to 2 once page 1 has
	 * been requested by a refresh.
	 */
	private int currentPage = 1;
	private Timer timerAD;
	/**
	 * Seconds left on the welcome overlay. Each tick of code 100 lowers it by one.
	 */
	private int time = 3;
	DisplayImageOptions options;
	private FileUtils fileUtil;
	/**
	 * Rows shown by the adapter: index 0 is the ad row and posts follow. addListAD replaces this
	 * reference with a new list, so adapter.imageUrls is reassigned after each change.
	 */
	private List<AllArticlesList> allArticlesLists;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 0 comes from GetList's timer. Page 1 is fetched as a refresh, and currentPage
			// moves to 2 ahead of the reply.
			if (msg.what == 0) {
				Utils.showLog("data", "====getlist后====");
				getMoreData("1", 0);
				currentPage = 2;
			} else if (msg.what == 1) {
				if (msg.arg1 == 1) {
					// arg1 carries the state passed to getMoreData. A load-more (1) advances the
					// page; a refresh (0) has put page 1 in, so the next load-more asks for page 2.
					currentPage++;
					taskFinish(getResources().getString(R.string.date_more_ok));
				} else {
					currentPage = 2;
					taskFinish(getResources()
							.getString(R.string.date_refresh_ok));
				}
			} else if (msg.what == MSG_CONTINUE_LOAD) {
				// Does the same as an allowed network in checkNet: fetches the ad and installs the
				// pull listeners.
				getListAd();
				pullRefreshListListener();
			} else if (msg.what == MSG_NET_DIALOG) {
				// Asks the base class for popup type 6 and passes this handler to it.
				loginPopWindows(findViewById(R.id.main_view), 6, null, handler);
			} else if (msg.what == MSG_GETLIST) {
				GetList();
			} else if (msg.what == 100) {
				// Code 100 arrives once a second from loadAD's timer. With time at 3, the first
				// two ticks show 2 and then 1. The third tick reaches 0, so it cancels the timer,
				// fades and hides the overlay, and drops the static ad bitmap.
				time--;
				if (time <= 0) {
					timerAD.cancel();
					welcom_adView.startAnimation(animAlpha);
					welcom_adView.setVisibility(View.GONE);
					if (ADBitmap.bitmap != null
							&& !ADBitmap.bitmap.isRecycled()) {
						// Only the static reference is cleared. The bitmap itself is not recycled
						// here.
						ADBitmap.bitmap = null;
					}
				} else {
					welcom_timer_text.setText("广告将在" + time + "秒后消失");
				}
			} else if (msg.what == 101) {
				welcom_adView.setVisibility(View.GONE);
			}
		}
	};
	private DisplayImageOptions op;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		this.context = this;
		UmengUpdateAgent.update(this);
		// list_bg stands in while an image is loading, when its URI is empty and when loading
		// fails. Loaded images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.list_bg)
				.showImageForEmptyUri(R.drawable.list_bg)
				.showImageOnFail(R.drawable.list_bg).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
		// init must run first, because getListAd's reply writes into the list that init creates.
		init();
		checkNet();
		// The welcome overlay is only built when a static ad bitmap is already present.
		if (ADBitmap.bitmap != null) {
			loadAD();
		}
	}

	private void checkNet() {
		// Network type 2 with mobile data allowed fetches the ad and installs the pull listeners,
		// as type 1 does. Otherwise the network dialog is shown after 5 seconds. Any other type
		// does nothing.
		if (Utils.GetNetworkType(context) == 2) {
			String gprsAvailable = Utils.getData(context, "GPRSAvailable");
			Utils.showLog(TAG, "==GPRSAvailable========" + gprsAvailable);
			// init has already stored "0" when this value was empty, so only an explicit "1"
			// allows mobile data.
			if (gprsAvailable.equals("1")) {
				getListAd();
				pullRefreshListListener();
			} else {
				// The wait runs on a background thread, and the dialog is then raised through the
				// handler on the main thread.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(5000);
							handler.sendEmptyMessage(MSG_NET_DIALOG);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				});
				thread.start();
			}
		} else {
			if (Utils.GetNetworkType(context) == 1) {
				getListAd();
				pullRefreshListListener();
			}
		}
	}

	public void getListAd() {
		ListAdTask adTask = new ListAdTask(context, new TaskCallback() {
			@Override
			public void taskCallback(TaskResult taskResult) {
				// A null result adds no ad row, but MSG_GETLIST is still sent.
				if (taskResult != null)
					if ("1".equals(taskResult.status)) {
						String picUrl = taskResult.pic;
						String ad_url = taskResult.adurl;
						AllArticlesList dao = new AllArticlesList();
						dao.ad_url = ad_url;
						dao.ad_photo_url = picUrl;
						dao.title = "";
						dao.time = "";
						dao.largeURL = picUrl;
						dao.author = "";
						dao.url = "http://news.example/2014/06/muse/";
						allArticlesLists.add(dao);
						// Stored so that addListAD can rebuild this ad row later without a new ad
						// request.
						Utils.putData(context, "list_ad_url", ad_url);
						Utils.putData(context, "list_ad_photo_url", picUrl);
						Utils.showLog("data", "picUrl=====" + picUrl + "====="
								+ allArticlesLists.size());
					} else {
						// Without a new ad the stored one takes index 0, as on a refresh.
						addListAD();
					}
				// GetList, and with it the adapter and the first page fetch, runs whatever the ad
				// response was. No other code sends MSG_GETLIST.
				handler.sendEmptyMessage(MSG_GETLIST);
				Utils.showLog("data", "开始请求列表");
			}
		});
		adTask.execute();
	}

	/**
	 * Runs on the main thread via MSG_GETLIST. It binds the adapter to the shared list, shows
	 * cached posts, then starts the network fetch.
	 */
	private void GetList() {
		adapter = new MainAdapter(this, allArticlesLists, options, imageLoader);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions run one ahead of list indexes here. Position 3 maps to index 2,
				// and both 0 and 1 map to index 0, the ad row.
				if (position > 0)
					position--;
				// Index 0 opens the ad row's ad_url in the web view. Every other index opens the
				// detail screen with that post's image, URL and title.
				if (position == 0) {
					Utils.showLog("MainActivity",
							"列表监听0===" + allArticlesLists.get(position).ad_url);
					Utils.showLog("MainActivity",
							"列表监听0==="
									+ allArticlesLists.get(position).largeURL);
					Intent adIntent = new Intent(MainActivity.this,
							WebviewActivity.class);
					adIntent.putExtra("listAdUrl",
							allArticlesLists.get(position).ad_url);
					startActivity(adIntent);
				} else {
					Utils.showLog("MainActivity", "列表监听n===" + position);
					Intent intent = new Intent(MainActivity.this,
							DetailContentActivityNewTwo.class);
					intent.putExtra("headlink",
							allArticlesLists.get(position).largeURL);
					intent.putExtra("articlesUrl",
							allArticlesLists.get(position).url);
					intent.putExtra("articlesTitle",
							allArticlesLists.get(position).title);
					intent.putExtra("Category", 0);
					intent.putExtra("articalType", "Custom");
					startActivity(intent);
				}
			}
		});
		// Fills the list from the stored page-1 reply before the network answers. It needs the
		// adapter set just above.
		cacheData();
		Timer timer = new Timer();
		// Delays the fetch through the handler, so getMoreData starts on the main thread after the
		// adapter is set. The one-shot timer then ends its thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
				timer.cancel();
			}
		}, 100);

	}

	@Override
	protected void applyScrollListener() {
		// Until the list has its adapter it has no listener to replace; the first load installs it.
		if (mListView.getAdapter() != null) {
			mListView.setOnScrollListener(new PullOnScrollListener(imageLoader,
					pauseOnScroll, pauseOnFling, mListView, relative_footer,
					main_image_cate, mian_name_cate));
		}
	}

	/**
	 * Shows the stored reply only when compareCache approves the "main_cache_data" file. A read
	 * error or an empty file leaves the list as it is.
	 */
	public void cacheData() {
		fileUtil = new FileUtils(context, 1);
		boolean cached = fileUtil.compareCache(context, "main_cache_data");
		Utils.showLog("data", "cacheData b==" + cached);
		if (cached) {
			String cacheContent = null;
			byte[] bytes = null;
			try {
				bytes = fileUtil.readFileInCache(context, "main_cache_data");
				if (bytes != null) {
					cacheContent = new String(bytes, "UTF-8");
					Log.i(TAG, "cacheData cacheContent==" + cacheContent);
				} else {
					Log.i(TAG, "cacheData bytes===null==");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (cacheContent != null && cacheContent.length() > 0) {
				JsonResultObject resultObject = BaseJsonParse
						.jsonParseAllList(cacheContent);
				// When the list already holds rows, for example the [ad] row from getListAd, it is
				// rebuilt as a new list holding only the stored ad row. Cached posts are then
				// appended. An empty list simply receives the posts.
				if (allArticlesLists != null && allArticlesLists.size() > 0) {
					allArticlesLists.clear();
					addListAD();
				}
				for (int i = 0; i < resultObject.allArticlesLists.size(); i++) {
					allArticlesLists.add(resultObject.allArticlesLists.get(i));
				}
				// The adapter gets the current reference, because addListAD may have replaced the
				// list.
				adapter.imageUrls = allArticlesLists;
				adapter.notifyDataSetChanged();
				Utils.showLog("data", "大小====" + allArticlesLists.size());
				applyScrollListener();
			}
		}
	}

	/**
	 * Shows the welcome ad sized to the screen width minus both margins, keeping the bitmap's
	 * aspect ratio. On a 720 px screen with a 20 px margin, the width is 680. A 600x300 bitmap
	 * then gets 680*300/600 = 340 px of height, using integer division.
	 */
	public void loadAD() {
		animAlpha = AnimationUtils.loadAnimation(context, R.anim.anim_alpha_out);
		welcom_ad_image = (ImageView) findViewById(R.id.welcom_ad_image);
		welcom_adView = (RelativeLayout) findViewById(R.id.welcom_adView);
		welcom_timer_text = (TextView) findViewById(R.id.welcom_timer_text);
		welcom_ad_image.setOnClickListener(this);
		Bitmap bitmap = ADBitmap.bitmap;
		if (bitmap != null) {
			Log.i(TAG, "loadAD() bitmap != null");
			int height = bitmap.getHeight();
			int width = bitmap.getWidth();
			int layputWidth = (int) (Utils.getScreenWidth(context) - 2 * getResources()
					.getDimension(R.dimen.welcom_image_ad_margin));
			int layputHeight = layputWidth * height / width;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					layputWidth, layputHeight);
			welcom_ad_image.setLayoutParams(params);
			welcom_adView.setVisibility(View.VISIBLE);
			welcom_timer_text.setText("广告将在" + time + "秒后消失");
			welcom_ad_image.setImageBitmap(bitmap);
			timerAD = new Timer();
			// The first tick comes after one second, then one every second, until code 100 cancels
			// the timer.
			timerAD.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(100);
				}
			}, 1000, 1000);
		} else {
			Log.i(TAG, "loadAD() bitmap ===== null");
			handler.sendEmptyMessage(101);
		}
	}

	/**
	 * Replaces the shared list with a new one holding just the ad row, built from the values
	 * stored by getListAd. The stored ad URL serves as both its ad_url and its url.
	 */
	private void addListAD() {
		allArticlesLists = new ArrayList<AllArticlesList>();
		String ad_url = Utils.getData(context, "list_ad_url");
		String picUrl = Utils.getData(context, "list_ad_photo_url");
		AllArticlesList dao = new AllArticlesList();
		dao.ad_url = ad_url;
		dao.ad_photo_url = picUrl;
		dao.largeURL = picUrl;
		dao.url = ad_url;
		dao.title = "";
		dao.time = "";
		dao.author = "";
		allArticlesLists.add(dao);
		Utils.showLog("data", "getMoreData======0==" + allArticlesLists.size());
	}

	/**
	 * Fetches one page asynchronously. page is the page number as text, and state is 0 for a
	 * refresh or 1 for a pull-up load. The reply runs the callback, which edits the shared list
	 * and then posts code 1 with state in arg1 so the handler can update currentPage. For example,
	 * the first refresh of page 1 sets currentPage to 2, and a pull-up then asks for "2" and moves
	 * it to 3.
	 */
	public void getMoreData(String page, int state) {
		Utils.showLog("data", "======运行====page=" + page + "===state==" + state);
		GetAllListTask task = new GetAllListTask(context, new TaskCallback() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void taskCallback(TaskResult taskResult) {
				if (taskResult != null) {
					if (taskResult.status != null) {
						if (taskResult.status.equals("ok")) {
							Log.i(TAG, "cacheData 数据获取成功");
							List<AllArticlesList> temp = taskResult.allArticlesLists;
							if (temp != null && temp.size() > 0) {
								// A refresh with new posts rebuilds the list as [ad] and appends
								// the fetched page, which drops the older posts. With only the ad
								// row or nothing present, the page is appended to the existing
								// list.
								if (state == 0) {
									// A refresh compares the first post (index 1, after the ad
									// row) with the first fetched item. If the ids are equal, the
									// list is kept as is and only the "nothing new" notice is shown.
									if (allArticlesLists.size() > 1) {
										if (allArticlesLists.get(1).id == temp
												.get(0).id) {
											Utils.showLog("data",
													"cacheData 数据获取成功0000000000000000000");
											taskFinish(getResources().getString(
													R.string.date_refresh_null));
											return;
										} else {
											addListAD();
										}
									}
								}
								Message message = new Message();
								message.what = 1;
								message.arg1 = state;
								for (int i = 0; i < temp.size(); i++) {
									allArticlesLists.add(temp.get(i));
								}
								adapter.imageUrls = allArticlesLists;
								adapter.notifyDataSetChanged();
								Utils.showLog(
										"data",
										"getMoreData======1=="
												+ allArticlesLists.size());
								// The handler message is posted 10 ms after the adapter has been
								// notified.
								handler.sendMessageDelayed(message, 10);
								// The scroll listener is replaced after every successful load,
								// with the current pause flags.
								mListView.setOnScrollListener(null);
								applyScrollListener();
								// Only the reply to a page-1 request is cached, so the next start
								// shows the newest posts first.
								if (page.equals("1")) {
									if (taskResult.json != null
											&& taskResult.json.length() > 0) {
										try {
											fileUtil.saveFileInCache(context,
													"main_cache_data",
													taskResult.json);
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
								}
							} else {
								// An ok reply with no items shows the "no data" notice and leaves
								// the list untouched.
								taskFinish(getResources().getString(
										R.string.date_null));
							}
						} else {
							taskFinish(getResources().getString(
									R.string.date_error));
						}
					} else {
						// A null status is only logged, and no notice is shown.
						Utils.showLog(TAG, "status ===== null");
					}
				} else {
					// A null result replaces the current message with the failure-coloured error
					// notice.
					hideMessage();
					showMessageTimer(
							R.color.message_fail_bg,
							getResources().getString(R.string.date_error),
							false, findViewById(R.id.main_view));
				}
			}
		});
		task.execute(page);
	}

	/**
	 * Replaces any showing message with a timed notice in the success colour.
	 */
	public void taskFinish(String message) {
		hideMessage();
		showMessageTimer(R.color.message_success_bg, message, false,
				findViewById(R.id.main_view));
		Utils.showLog(TAG, "taskFinish");
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void init() {
		mListView = (RefreshableListView) findViewById(R.id.listView);
		main_image_cate = (ImageView) findViewById(R.id.main_image_cate);
		main_image_cate.setImageResource(R.drawable.category_feed_selector);
		mian_name_cate = (TextView) findViewById(R.id.mian_name_cate);
		mian_name_cate.setText("动态");
		mian_name_cate.setVisibility(View.GONE);
		relative_footer = (RelativeLayout) findViewById(R.id.relative_footer);
		relative_menu = (RelativeLayout) findViewById(R.id.relative_menu);
		relative_feed = (RelativeLayout) findViewById(R.id.relative_feed);
		relative_subject = (RelativeLayout) findViewById(R.id.relative_subject);
		relative_gallery = (RelativeLayout) findViewById(R.id.relative_gallery);
		relative_technique = (RelativeLayout) findViewById(R.id.relative_technique);
		relative_equipment = (RelativeLayout) findViewById(R.id.relative_equipment);
		relative_mine = (RelativeLayout) findViewById(R.id.relative_mine);
		relative_classroom = (RelativeLayout) findViewById(R.id.relative_classroom);
		relative_search = (RelativeLayout) findViewById(R.id.relative_search);
		search_black_view = (RelativeLayout) findViewById(R.id.search_black_view);
		main_image_cate.setOnClickListener(this);
		relative_footer.setOnClickListener(this);
		relative_menu.setOnClickListener(this);
		relative_feed.setOnClickListener(this);
		relative_subject.setOnClickListener(this);
		relative_gallery.setOnClickListener(this);
		relative_technique.setOnClickListener(this);
		relative_equipment.setOnClickListener(this);
		relative_mine.setOnClickListener(this);
		relative_classroom.setOnClickListener(this);
		relative_search.setOnClickListener(this);
		if (Utils.getData(context, "GPRSAvailable").equals("")) {
			Utils.putData(context, "GPRSAvailable", "0");
		}
		Utils.putData(context, "WIFIAvailable", "1");
		initMessagePopupWindow();
		allArticlesLists = new ArrayList<AllArticlesList>();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets the category state to 0 each time this screen returns to the foreground.
		Constants.setCategoryState(0);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onBackPressed() {
		// Clears the record of faded-in images, so those images fade again the next time they
		// load.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.welcom_ad_image:
			Intent adIntent = new Intent(context, WebviewActivity.class);
			adIntent.putExtra("listAdUrl", ADBitmap.url);
			startActivity(adIntent);
			break;
		case R.id.main_image_cate:
			// A blurred snapshot of the list, when one can be made, goes into the bundle for popup
			// type 2. Replies from the popup arrive on loginHandler.
			BlurBitmapModel blurBitmapModel = new BlurBitmapModel();
			Bitmap bitmap = new BitmapUtil().getBlurBitmap(context, mListView);
			if (bitmap != null)
				blurBitmapModel.setBitmap(bitmap);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bundle", blurBitmapModel);
			loginPopWindows(findViewById(R.id.main_view), 2, bundle,
					loginHandler);
			break;
		}
	}
	/**
	 * Turns login states into notices: 0 is a timed success, 1 is a persistent "logging in"
	 * warning, and 2 is a timed failure.
	 */
	private Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				hideMessage();
				showMessageTimer(R.color.message_success_bg, "登陆成功", false,
						findViewById(R.id.main_view));
			} else if (msg.what == 1) {
				showMessage(R.color.message_warning_bg, "正在登陆系统，请稍后!",
						true, findViewById(R.id.main_view));
			} else if (msg.what == 2) {
				hideMessage();
				showMessageTimer(R.color.message_fail_bg, "登录失败，请重试!",
						false, findViewById(R.id.main_view));
			}
		}
	};

	/**
	 * Pull-down refreshes page 1 with state 0, and pull-up loads currentPage with state 1. Each
	 * pull shows a persistent loading message, which the fetch's reply replaces.
	 */
	private void pullRefreshListListener() {
		mListView.setOnUpdateTask(new RefreshableListView.OnUpdateTask() {
			@Override
			public void onUpdateStart() {
				showMessage(R.color.message_warning_bg,
						getString(R.string.date_refresh_loading), true,
						findViewById(R.id.main_view));
			}

			@Override
			public void updateBackground() {
				Log.i(TAG, "cacheData 开始获取数据 ");
				getMoreData("1", 0);
			}
		});
		mListView.setOnPullUpUpdateTask(new RefreshableListView.OnPullUpUpdateTask() {

			@Override
			public void onUpdateStart() {
				showMessage(R.color.message_warning_bg,
						getString(R.string.date_more_loading), true,
						findViewById(R.id.main_view));
			}

			@Override
			public void updateBackground() {
				getMoreData(currentPage + "", 1);
				Utils.showLog(TAG, "====updateBackground==getMoreData=====");
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Fades a loaded image in over 500 ms only the first time its URI completes. Each URI is
	 * remembered in a shared static list, which is wrapped as synchronized.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
