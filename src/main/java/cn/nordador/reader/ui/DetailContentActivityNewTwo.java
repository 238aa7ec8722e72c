/*
 * Shows one article on a detail screen and loads its body according to the articalType extra. Free
 * (Custom) articles go through ParseContentTask into taskCallback; paid, offline, favorite and
 * owned ones go through PayContentTask in loadPaycontent. Background work reports back by posting
 * to detailHandler, whose cases chain the steps: body built, then ads and site comments, then
 * paged comments, with the favorite check on the first page. Fields such as post_id, resultmap,
 * keywordList and info are filled by those callbacks and read later by the header buttons, so
 * collecting, sharing, commenting and downloading rely on the load having finished.
 */
package cn.nordador.reader.ui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nordador.reader.R;
import cn.nordador.reader.alipay.Pay;
import cn.nordador.reader.cache.ImageLoaderContent;
import cn.nordador.reader.cache.SimpleImageLoaderListener;
import cn.nordador.reader.interfaces.TaskCallback;
import cn.nordador.reader.model.ArticalInfo;
import cn.nordador.reader.model.BlurBitmapModel;
import cn.nordador.reader.model.TaskResult;
import cn.nordador.reader.task.BuyArticleTask;
import cn.nordador.reader.task.CancleTask;
import cn.nordador.reader.task.DetailAdTask;
import cn.nordador.reader.task.FavorateTask;
import cn.nordador.reader.task.GetShareUrlTask;
import cn.nordador.reader.task.GetWebCommentListTask;
import cn.nordador.reader.task.IsFavTask;
import cn.nordador.reader.task.IsPayTask;
import cn.nordador.reader.task.ParseContentTask;
import cn.nordador.reader.task.PayAuthTask;
import cn.nordador.reader.task.PayContentTask;
import cn.nordador.reader.util.BitmapUtil;
import cn.nordador.reader.util.CategoryMenuAnimation;
import cn.nordador.reader.util.DownLoadUtil;
import cn.nordador.reader.util.FileUtils;
import cn.nordador.reader.util.TextUtils;
import cn.nordador.reader.util.Typefaces;
import cn.nordador.reader.util.Utils;
import cn.nordador.reader.view.CommentPopupWindow;
import cn.nordador.reader.view.CustomProgressDialog;
import cn.nordador.reader.view.OnScrollChangedCallback;
import cn.nordador.reader.view.ShareContentPopupWindow;
import cn.nordador.reader.view.SharePopupWindow;
import cn.nordador.reader.view.detail_content_scrollview.ContentScrollView;
import cn.nordador.reader.view.detail_content_scrollview.PullToRefreshScrollView;
import cn.nordador.reader.view.titanic.Titanic;
import cn.nordador.reader.view.titanic.TitanicTextView;
import cn.sharesdk.douban.Douban;
import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * Acts as the click listener for both header button rows and the ad image, as the TaskCallback
 * that receives ParseContentTask's result, as the Handler.Callback that ShareSDK's UIHandler posts
 * authorization and share results to, and as the footer-refresh listener that pages in more
 * comments.
 */
public class DetailContentActivityNewTwo extends BaseActivity implements View.OnClickListener, TaskCallback, Handler.Callback, PullToRefreshScrollView.OnFooterRefreshListener {

    /**
     * Loaded in onCreate after init. It is played on the header image when that image finishes
     * loading, and by AnimateFirstDisplayListener.
     */
    public Animation animAlpha;
    /**
     * Built in initImageLoader. It shows the gray placeholder while loading, for an empty URI and
     * on failure, and caches in memory and on disk; only the header image uses it.
     */
    DisplayImageOptions options;

    private static final String TAG = "DetailContentActivity";
    private static final int MSG_TOAST = 1;  //消息
    private static final int PLATFORM_MESSAGE = 2;//分享消息
    private static final int MSG_AUTHORIZE_COMPLATE = 3;//授权完成
    private static final int MSG_ACTION_CCALLBACK = 2;//分享回调
    /**
     * Codes 4 to 16 are the what values matched in eventMessage's switch. detailHandler is handed
     * to TextUtils, DownLoadUtil and the popups, so whatever they post through it is interpreted
     * by that switch.
     */
    public static final int MSG_ARTICLE_COMPLATE = 4;//解析新闻完成
    public static final int MSG_COMMENT_COMPLATE = 5;//解析评论完成
    public static final int MSG_COLLECT_SUCCESS = 6;//收藏成功
    public static final int MSG_CANCLE_SUCCESS = 7;//取消收藏成功
    public static final int MSG_DOWNLOAD_SUCCESS = 8;//下载成功
    private static final int MSG_REFRESH_SINAWEIBO = 9;//微博刷新
    private static final int MSG_REFRESH_SINAWEIBO_COMPLATE = 10;//微博刷新完成
    private static final int MSG_REFRESH_SINAWEIBO_NORESULT = 11;//微博刷新没有结果
    private static final int MSG_DOWNLOAD_START = 12;//开始下载
    private static final int MSG_NORDADOR_COMMENT_COMPLATE = 13;//网站评论加载完成
    private static final int MSG_GET_NORDADOR_COMMENT = 14;//获取网站评论
    private static final int MSG_GET_NORDADOR_COMMENT_success = 15;//发表评论成功获取内容
    public static final int MSG_PAY_INTERFACE = 16;//购买文章

    /**
     * Created in eventMessage, which getParms calls, so it exists before init runs and before
     * onCreate starts any task that posts to it.
     */
    private Handler detailHandler;

    /**
     * Static, so one reference is shared by every instance of this activity. init assigns it and
     * gives it to fab__scroll_view and pullToRefreshScrollView, and onCreate loads headlink into
     * it.
     */
    public static ImageView ImageHeaderView;

    /**
     * Library singleton used only for the header image. ImageLoaderContent on the next line serves
     * the images inside the body and the platform ad.
     */
    private ImageLoader mImageLoader;
    private ImageLoaderContent mImageLoaderContent;


    //网站评论列表
    ArrayList<HashMap<String, String>> commentList;

    private TextView mTextView;

    private Context mContext;
    private String user_id;

    // 开始activity需要传过来的变量
    private String headlink = "";
    private String articlesTitle = "";
    private String url = "";
    private String articalType = "";//文章类型
    /**
     * Index into both category_icon and category_name, read directly in getParms; the default 0
     * applies when the extra is missing.
     */
    private int category = 0;
    /**
     * Numeric id for non-free articles, 0 when the extra is absent. init reads the file cache only
     * when it is 0, and commenting and sharing fall back to it when post_id is unset.
     */
    private int pay_post_id = 0;
    /**
     * Teaser text shown in tv_export while a paid article is not bought; it is also passed to
     * DownLoadUtil.
     */
    private String excert;

    /**
     * Set when MSG_ARTICLE_COMPLATE builds the body. MSG_GET_NORDADOR_COMMENT_success appends the
     * user's new comment through it, so until then the comment is only logged.
     */
    private TextUtils mUtilsAddContent;

    private int[] category_icon;
    private String[] category_name;
    /**
     * Article text read from the file cache by cache(), or null when there is none; it is handed
     * to ParseContentTask.
     */
    private String cacheContent = null;

    // 传入参数
    private Bundle bundle = null;
    private String contentTitle;


    // 点击底部图标弹出的
    private RelativeLayout detail_relative_footer;
    /**
     * Unlock button for paid articles. It is hidden by default and in most type branches, and
     * shown by isPayContent when the article is not bought.
     */
    private RelativeLayout bt_more;
    private ImageView detail_image_cate;
    private TextView detail_name_cate;

    // 文章主体变量
    private LinearLayout ll_content;
    private String content;

    // menu动画
    private CategoryMenuAnimation categoryMenuAnimation;

    // 收藏和购买状态
    private boolean isFav = false;
    /**
     * Set by isPayContent. It decides whether download() saves a Payment article and whether the
     * bt_more click proceeds.
     */
    private boolean isBuy = false;
    private FileUtils fileUtil;

    // 收藏和下载的时候要传递的参数值
    private String post_id;
    private String post_title;
    private String post_time;
    private String post_url;
    private String img_url;
    private String favorate_time;

    private String authorLink;
    private String author;

    /**
     * Built by loadPaycontent for DownLoadUtil; it stays null until a PayContentTask result
     * arrives.
     */
    private ArticalInfo info;

    //ContentView
    private ContentScrollView fab__scroll_view;

    //添加广告
    private String adUrl;
    /**
     * Keywords taken from the parsed article, used by both the platform ad and the Google ad
     * request.
     */
    private ArrayList<String> keywordList;
    private RelativeLayout header_layout_AD_parent;
    private AdView header_layout_googleAD;
    private ImageView header_layout_PlatformAD;
    private RelativeLayout rl_text;

    //加载动画
    private TitanicTextView loading_view;
    private Titanic titanic;
    private FrameLayout frameLayoutOverlay;

    /**
     * Popups are kept in fields so the delayed Timer tasks can reach their edit text after showing
     * them.
     */
    private SharePopupWindow sharePopupWindow;
    private ShareContentPopupWindow shareContentPopupWindow;
    private CommentPopupWindow commentPopupWindow;
    //加载圈

    private CustomProgressDialog progressDialog;


    /**
     * Header block whose measured height sets HeadViewHeight.
     */
    private LinearLayout header_layout_view; //控件

    /**
     * Measured height of header_layout_view, -1 until measureHeight runs; onHeaderHeight compares
     * the scroll offset against it.
     */
    private int HeadViewHeight = -1;

    //创建上拉下拉刷新控件
    private PullToRefreshScrollView pullToRefreshScrollView;
    private ImageView image_header1;
    private ImageView image_header1_download;
    private ImageView image_header2;
    private ImageView image_header3;

    private RelativeLayout header_view;

    private RelativeLayout scrollView_header_view;
    private ImageView scrollView_image_header1;
    private ImageView scrollView_image_header1_download;
    private ImageView scrollView_image_header2;
    private ImageView scrollView_image_header3;


    /**
     * Comment page number, starting at 1. MSG_REFRESH_SINAWEIBO increments it before each footer
     * load, and page 1 counts as the automatic first load: it gets no result toast and triggers
     * the favorite check.
     */
    private int currentPage = 1;

    //关闭详情页广播
    private IntentFilter mFilter;
    /**
     * Registered in onCreate and unregistered in onDestroy; a broadcast with action "content"
     * finishes this activity.
     */
    private RefreshReceiver mReceiver;


    private TextView tv_content;
    private TextView tv_export;

    /**
     * Parsed article map from ParseContentTask; comment views are added only once it is set.
     */
    private HashMap<String, Object> resultmap;


    //显示加载提示
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                showMessage(R.color.message_warning_bg, getString(R.string.date_loading), true, findViewById(R.id.rl_text));
            } catch (Exception e) {
                Utils.showLog(TAG, "" + e);
            }
        }
    };


    /**
     * Forwards each vertical scroll offset t of fab__scroll_view to onHeaderHeight together with
     * the last measured header height.
     */
    private OnScrollChangedCallback mOnScrollChangedListener = new OnScrollChangedCallback() {
        public void onScroll(int l, int t) {
            onHeaderHeight(HeadViewHeight, t);
        }
    };


    /**
     * Ends a footer refresh. On later pages (currentPage above 1) it also reports whether comments
     * were found; page 1 is the automatic load, so it stays quiet there.
     */
    private Handler handlerRefresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_SINAWEIBO_COMPLATE:
                    if (currentPage != 1) {
                        showMessageTimer(R.color.message_success_bg, "评论获取成功", false, findViewById(R.id.rl_text));
                    }
                    break;
                case MSG_REFRESH_SINAWEIBO_NORESULT:
                    if (currentPage != 1) {
                        hideMessage();
                        showMessageTimer(R.color.message_success_bg, "没有更多评论内容了", false, findViewById(R.id.rl_text));
                    }
                    break;
                default:
                    break;
            }
            // Runs for every message, so the footer spinner stops whether or not comments came
            // back.
            pullToRefreshScrollView.onFooterRefreshComplete();
        }
    };


    /**
     * Pay's result: 3 paid (obj the price), which credits the FotoB the price buys and stores the
     * new balance; 4 not paid (obj the reason).
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any code other than 3 counts as a failure, and obj is shown as the failure text.
            if (msg.what != 3) {
                showMessageTimer(R.color.message_fail_bg, (String) msg.obj, false, findViewById(R.id.rl_text));
                return;
            }
            String price = (String) msg.obj;
            String fotoB = "";
            // Maps the paid price to the FotoB to credit, e.g. "68" credits "80" and "328" credits
            // "450". A price outside these four keeps the initial value.
            if (price.equals("30")) {
                fotoB = "30";
            } else if (price.equals("68")) {
                fotoB = "80";
            } else if (price.equals("128")) {
                fotoB = "160";
            } else if (price.equals("328")) {
                fotoB = "450";
            }
            // The user id stored under "idstr" keys the balance. On status 0 the returned values
            // are saved under id + "-values", the same key buyArticle reads to decide whether a
            // purchase can run.
            final String id = Utils.getData(mContext, "idstr");
            new PayAuthTask(mContext, id, fotoB, new TaskCallback() {
                @Override
                public void taskCallback(TaskResult taskResult) {
                    boolean ok = "0".equals(taskResult.status);
                    if (ok) {
                        Utils.putData(mContext, id + "-values", taskResult.values);
                    }
                    showMessageTimer(ok ? R.color.message_success_bg : R.color.message_fail_bg, ok ? "充值成功" : "充值失败", false, findViewById(R.id.rl_text));
                }
            }).execute();
        }
    };


    /**
     * Passed to loginPopWindows by firstLogin and by the category button. what 1 shows a progress
     * message, 0 success and 2 failure; other codes are ignored.
     */
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                hideMessage();
                showMessageTimer(R.color.message_success_bg, "登陆成功", false, findViewById(R.id.rl_text));
            } else if (msg.what == 1) {
                showMessage(R.color.message_warning_bg, "正在登陆系统，请稍后!", true, findViewById(R.id.rl_text));
            } else if (msg.what == 2) {
                hideMessage();
                showMessageTimer(R.color.message_fail_bg, "登录失败，请重试!", false, findViewById(R.id.rl_text));
            }
        }

    };


    /**
     * Passed to SharePopupWindow. what 0 to 7 selects a ShareSDK platform name by position; any
     * other code leaves seiboName null.
     */
    private Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String seiboName = null;
            switch (msg.what) {
                case 0:
                    seiboName = SinaWeibo.NAME;
                    break;
                case 1:
                    seiboName = Wechat.NAME;
                    break;
                case 2:
                    seiboName = WechatMoments.NAME;
                    break;
                case 3:
                    seiboName = TencentWeibo.NAME;
                    break;
                case 4:
                    seiboName = Douban.NAME;
                    break;
                case 5:
                    seiboName = Facebook.NAME;
                    break;
                case 6:
                    seiboName = Twitter.NAME;
                    break;
                case 7:
                    seiboName = GooglePlus.NAME;
                    break;
            }

            // The platform name decides between sharing directly and the authorize-then-share
            // path.
            ShareContentPopWindows(seiboName);

        }
    };


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置界面布局
        setContentView(R.layout.detail_content_new_two);
        // Must be set before initImageLoader, which passes it to ImageLoaderContent.
        mContext = this;
        initImageLoader();
        // Reads the extras and creates detailHandler. It must run before init, which reads
        // articlesTitle and pay_post_id, and before the type switch below.
        getParms();

        //获取user id
        user_id = Utils.getData(mContext, "idstr");
        Utils.showLog(TAG, "===user_id==" + user_id);

        init();

        animAlpha = AnimationUtils.loadAnimation(mContext, R.anim.loading_image_content_anim);

        //加载图片
        mImageLoader.displayImage(headlink, ImageHeaderView, options,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri,
                                                 View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri,
                                                View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        ImageView imageView = (ImageView) view;
                        imageView.startAnimation(animAlpha);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri,
                                                   View view) {
                    }
                });

        // 根据文章类型来异步获取cache

        if (articalType.equals("Custom")) {
            Utils.showLog(TAG, "这是一篇普通文章 cacheContent-====" + cacheContent);
            bt_more.setVisibility(View.GONE);
            new ParseContentTask(this, url, cacheContent, this).execute();

        } else if (articalType.equals("Payment")) {
            Utils.showLog(TAG, "这是一篇付费文章");
            // State 2 gives the third button the download-off icon.
            ColorChange(2);
            isPayContent(user_id, pay_post_id + "");

            // Paid articles swap the comment button for the download button in both header rows
            // and hide the third button.
            image_header1.setVisibility(View.INVISIBLE);
            image_header3.setVisibility(View.INVISIBLE);
            scrollView_image_header3.setVisibility(View.INVISIBLE);

            scrollView_image_header1.setVisibility(View.INVISIBLE);
            scrollView_image_header1_download.setVisibility(View.VISIBLE);
            image_header1_download.setVisibility(View.VISIBLE);

        } else if (articalType.equals("Offline")) {
            Utils.showLog(TAG, "这是一篇离线文章");
            // Offline articles already have a saved copy, so the unlock button stays hidden and
            // the icon shows as downloaded (state 3).
            bt_more.setVisibility(View.GONE);

            image_header1.setVisibility(View.INVISIBLE);
            scrollView_image_header1.setVisibility(View.INVISIBLE);

            image_header3.setVisibility(View.INVISIBLE);
            scrollView_image_header3.setVisibility(View.INVISIBLE);

            scrollView_image_header1_download.setVisibility(View.VISIBLE);
            image_header1_download.setVisibility(View.VISIBLE);

            ColorChange(3);

            loadPaycontent();

        } else if (articalType.equals("Favorite")) {
            Utils.showLog(TAG, "这是一篇收藏文章");

            //设置收藏文章按钮
            ColorChange(0);
            //设置文章类型，并解析json
            bt_more.setVisibility(View.GONE);

            loadPaycontent();

        } else if (articalType.equals("own")) {
            Utils.showLog(TAG, "这是一篇已经购买的文章");
            ColorChange(2);
            bt_more.setVisibility(View.GONE);

            image_header1.setVisibility(View.INVISIBLE);
            scrollView_image_header1.setVisibility(View.INVISIBLE);

            image_header3.setVisibility(View.INVISIBLE);
            scrollView_image_header3.setVisibility(View.INVISIBLE);

            scrollView_image_header1_download.setVisibility(View.VISIBLE);
            image_header1_download.setVisibility(View.VISIBLE);

            loadPaycontent();
        }

        //设置加载动画
        loading_view = (TitanicTextView) findViewById(R.id.loading_view);
        // Loading loading_view
        loading_view.setTypeface(Typefaces.get(this, "Satisfy-Regular.ttf"));

        // Loading

        titanic = new Titanic();
        titanic.start(loading_view);


        // Registered after the views are set up; onDestroy unregisters it.
        mFilter = new IntentFilter();
        mFilter.addAction("content");
        mReceiver = new RefreshReceiver();
        registerReceiver(mReceiver, mFilter);


        setMessageTimer();
    }


    /**
     * Posts to messageHandler once after 50 ms from the Timer's thread. It then cancels the Timer
     * so that thread ends instead of staying idle.
     */
    public void setMessageTimer() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                messageHandler.sendEmptyMessage(0);
                timer.cancel();
            }
        }, 50);
    }


    /**
     * Fetches a non-free article by pay_post_id and lays it out through TextUtils.addPayContent,
     * then fills info so download() can save it offline. A null result leaves the loading message
     * shown and info null.
     */
    private void loadPaycontent() {
        new PayContentTask(this, pay_post_id, new TaskCallback() {
            @Override
            public void taskCallback(TaskResult taskResult) {
                if (taskResult != null) {

                    //更改标题
                    hideMessage();
                    showMessageTimer(R.color.message_success_bg, getString(R.string.date_loading_finish), false, findViewById(R.id.rl_text));

                    // 获取标题
                    post_title = taskResult.title;
                    contentTitle = taskResult.title;
                    String contentjson = taskResult.json;

                    Utils.showLog(TAG, "===付费==post_title==" + post_title);
                    // Built per call with detailHandler, so events raised while laying out the
                    // content come back through eventMessage's switch.
                    TextUtils utils = new TextUtils(mContext, detailHandler, ll_content, mImageLoaderContent);
                    utils.addPayContent(taskResult, rl_text);

                    // 把值付给离线下载的info
                    info = new ArticalInfo();
                    info.setAuthurname(author);
                    info.setContentid(pay_post_id);
                    info.setContents(contentjson);
                    info.setTitle(post_title);
                    info.setListpic(headlink);
                    info.setCollectItorno(2);
                    //添加下载日期
                    info.setOfflinedate(Utils.getSystemDotDate());

                }
            }
        }).execute();
    }


    // 开始广告
    private void GetAdvertisement() {
        //加载关键词广告

        StringBuffer adKeyStrB = new StringBuffer();

        // Joins the article keywords with commas and asks DetailAdTask for a matching platform ad.
        // Status "1" shows that ad image; any other status, a null status or an empty keyword list
        // falls back to loadGoogleAD.
        for (int i = 0; i < keywordList.size(); i++) {
            adKeyStrB.append(keywordList.get(i)).append(",");
        }

        if (adKeyStrB != null && adKeyStrB.length() > 0) {
            // Drops the trailing comma, e.g. keywords a and b build "a,b," and become "a,b".
            String adKey = adKeyStrB.toString().substring(0, adKeyStrB.length() - 1);

            Utils.showLog(TAG, "taskCall adKey==" + adKey);
            Utils.showLog(TAG, "taskCall 加载关键词广告");
            DetailAdTask adTask = new DetailAdTask(mContext, adKey, new TaskCallback() {
                @Override
                public void taskCallback(TaskResult taskResult) {
                    if (taskResult.status != null) {
                        if (taskResult.status.equals("1")) {
                            Utils.showLog(TAG, "======关键词~~~~");
                            // The returned pic is a path appended to the fixed ad host.
                            String picurl = "http://fad.lensora.example/" + taskResult.pic;
                            adUrl = taskResult.adurl;
                            Utils.showLog(TAG, "======关键词~~~~" + picurl);
                            mImageLoaderContent.DisplayImage(picurl, header_layout_PlatformAD, false, true, new SimpleImageLoaderListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    // Only a loaded image makes the ad block visible, and the
                                    // Google banner is hidden so just one ad shows.
                                    header_layout_AD_parent.setVisibility(View.VISIBLE);
                                    header_layout_PlatformAD.setVisibility(View.VISIBLE);
                                    header_layout_googleAD.setVisibility(View.GONE);

                                    //加载动画，隐藏
                                    loading_view.setVisibility(View.GONE);
                                    titanic.cancel();
                                    // Showing the ad changes the header height, so it is measured
                                    // again for onHeaderHeight.
                                    measureHeight();
                                }
                            });
                        } else {
                            Utils.showLog(TAG, "======关键词~~~aaaaa~");
                            loadGoogleAD(keywordList);
                        }
                    } else {
                        Utils.showLog(TAG, "======关键词~~~bbbbb~");
                        loadGoogleAD(keywordList);
                    }
                }
            });

            adTask.execute();
        } else {
            loadGoogleAD(keywordList);
            Utils.showLog(TAG, "======关键词~~~cccccc~");
        }

    }


    /**
     * Creates detailHandler, the hub of the loading chain. MSG_ARTICLE_COMPLATE builds the body,
     * starts ads for eligible types and asks for site comments. MSG_NORDADOR_COMMENT_COMPLATE then
     * loads comment page currentPage, whose result comes back as MSG_COMMENT_COMPLATE. Other cases
     * update favorite state, show download and generic messages, and start buying or recharging.
     * It is created in onCreate, so its cases run on the main thread.
     */
    private void eventMessage() {
        detailHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case MSG_ARTICLE_COMPLATE:

                        //系统默认添加文章
                        mUtilsAddContent = new TextUtils(mContext, detailHandler, url, ll_content, mImageLoaderContent, mImageLoader);
                        mUtilsAddContent.addView(resultmap, rl_text);

                        //加载广告,免费文章加载，付费文章不加载
                        Utils.showLog(TAG, "文章加载完毕");
                        // Ads are skipped for the own and Payment types.
                        if (!articalType.equals("own") && !articalType.equals("Payment")) {
                            GetAdvertisement();
                        }

                        //开始获取网站评论
                        detailHandler.sendEmptyMessage(MSG_GET_NORDADOR_COMMENT);
                        Utils.showLog(TAG, "正在获取网站评论====");

                        break;
                    case MSG_COMMENT_COMPLATE:

                        // The favorite check runs once, with the first comment page, by which time
                        // taskCallback has set post_id.
                        if (currentPage == 1) {
                            isFavorate();
                        }

                        Utils.showLog(TAG, "获取第" + currentPage + "页微博评论完毕");
                        // obj is this page's list of comment maps. Null or empty ends the refresh
                        // through MSG_REFRESH_SINAWEIBO_NORESULT.
                        ArrayList<HashMap<String, Object>> commentMap = (ArrayList<HashMap<String, Object>>) msg.obj;
                        if (commentMap == null || commentMap.size() == 0) {
                            handlerRefresh.sendEmptyMessage(MSG_REFRESH_SINAWEIBO_NORESULT);
                            Utils.showLog(TAG, "nulllllllll");
                        } else {
                            Utils.showLog(TAG, "AAAAAAAAAAAAAAAAAAAAAAA");
                            TextUtils tu = new TextUtils(mContext, detailHandler, url, ll_content, mImageLoaderContent, mImageLoader);

                            if (resultmap != null) {
                                tu.addCommentView(commentMap);
                                Utils.showLog(TAG, "添加第" + currentPage + "页微博评论View完毕");
                            }
                            //通知刷新完成
                            handlerRefresh.sendEmptyMessage(MSG_REFRESH_SINAWEIBO_COMPLATE);
                        }
                        break;
                    case MSG_COLLECT_SUCCESS:
                        // arg1 0 is a successful collect and 1 a failed one, both from Collect.
                        // Any other value (isFavorate sends 2) marks the article as a favorite
                        // without a message.
                        int collect_arg1 = msg.arg1;
                        if (collect_arg1 == 0) {
                            isFav = true;
                            ColorChange(0);
                            hideMessage();
                            showMessageTimer(R.color.message_success_bg, "文章收藏成功", false, findViewById(R.id.rl_text));
                        } else if (collect_arg1 == 1) {
                            hideMessage();
                            showMessageTimer(R.color.message_fail_bg, "文章收藏失败,请重新尝试", false, findViewById(R.id.rl_text));
                        } else {
                            isFav = true;
                            ColorChange(0);
                        }
                        break;

                    case MSG_CANCLE_SUCCESS:
                        // arg1 0 and 1 come from CancleTask in Collect; any other value turns the
                        // icon off without a message.
                        int cancle_arg1 = msg.arg1;
                        if (cancle_arg1 == 0) {
                            isFav = false;
                            ColorChange(1);
                            hideMessage();
                            showMessageTimer(R.color.message_success_bg, "文章已取消收藏", false, findViewById(R.id.rl_text));
                        } else if (cancle_arg1 == 1) {
                            hideMessage();
                            showMessageTimer(R.color.message_fail_bg, "文章取消收藏失败,请重新尝试", false, findViewById(R.id.rl_text));
                        } else {
                            isFav = false;
                            ColorChange(1);
                        }
                        break;
                    case MSG_DOWNLOAD_SUCCESS:
                        Utils.showLog(TAG, "下载文章成功----");
                        Utils.Toast(DetailContentActivityNewTwo.this,
                                findViewById(R.id.rl_text), R.color.message_success_bg,
                                "下载完毕");
                        break;
                    case MSG_DOWNLOAD_START:
                        Utils.Toast(DetailContentActivityNewTwo.this,
                                findViewById(R.id.rl_text), R.color.message_warning_bg,
                                "正在下载");
                        break;
                    case MSG_REFRESH_SINAWEIBO:
                        // The page advances before the request, so a request that returns nothing
                        // still leaves currentPage moved on.
                        currentPage = currentPage + 1;
                        TextUtils tWeibo = new TextUtils(mContext, detailHandler, url, ll_content, mImageLoaderContent, mImageLoader);
                        tWeibo.GetComment(currentPage);
                        Utils.showLog(TAG, "获取第" + currentPage + "页微博评论");
                        break;
                    // Site comments are done or have failed, so the paged comment load starts here
                    // with currentPage still 1.
                    case MSG_NORDADOR_COMMENT_COMPLATE:
                        TextUtils weibo = new TextUtils(mContext, detailHandler, url, ll_content, mImageLoaderContent, mImageLoader);
                        weibo.GetComment(currentPage);
                        Utils.showLog(TAG, "获取新浪微博评论");
                        break;
                    case MSG_GET_NORDADOR_COMMENT:
                        // url is null when the intent had no articlesUrl. Then no site comments
                        // load and MSG_NORDADOR_COMMENT_COMPLATE is not posted from here, so the
                        // paged comment load is not started either.
                        if (url != null) {
                            Utils.showLog(TAG, "加载网站评论");
                            GetWebCommentListTask task = new GetWebCommentListTask(mContext, url, new TaskCallback() {
                                @Override
                                public void taskCallback(TaskResult taskResult) {
                                    if (taskResult != null) {
                                        commentList = taskResult.commentList;
                                        TextUtils mUtils = new TextUtils(mContext, detailHandler, url, ll_content, mImageLoaderContent, mImageLoader);
                                        mUtils.addWebComment(commentList);
                                    } else {
                                        Utils.showLog(TAG, "加载网站评论失败");
                                        commentList = new ArrayList<HashMap<String, String>>();
                                    }
                                    // Posted on success and failure alike, so the chain continues
                                    // either way.
                                    detailHandler.sendEmptyMessage(MSG_NORDADOR_COMMENT_COMPLATE);
                                }
                            });
                            task.execute();
                        } else {
                            Utils.showLog(TAG, "非普通文章不显示评论");
                        }
                        break;
                    // Builds a local comment from values saved under screen_name,
                    // comment_temp_content, avatar_large and platform, and appends it to the body
                    // without fetching again. A platform of "0" picks one label and any other
                    // value the other; an empty nickname gets the guest label.
                    case MSG_GET_NORDADOR_COMMENT_success:
                        String nickName = Utils.getData(mContext, "screen_name");
                        String comment_temp_content = Utils.getData(mContext, "comment_temp_content");
                        String avatar = Utils.getData(mContext, "avatar_large");

                        String platform = Utils.getData(mContext, "platform");
                        if (platform.equals("0")) {
                            platform = "LENSORA网友";
                        } else {
                            platform = "微博网友";
                        }

                        if (nickName.equals("")) {
                            nickName = "游客";
                        }

                        // Date only, formatted as yyyy-MM-dd in the device's default time zone.
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        String date = sDateFormat.format(new Date());

                        Map<String, Object> commentTemp = new HashMap<String, Object>();
                        commentTemp.put("text", comment_temp_content);
                        commentTemp.put("name", nickName);
                        commentTemp.put("avatar_hd", avatar);
                        commentTemp.put("created_at", date);
                        commentTemp.put("platform", platform);

                        if (mUtilsAddContent != null) {
                            mUtilsAddContent.addTempComment(commentTemp);
                        } else {
                            Utils.showLog(TAG, "mUtilsAddContent===null");
                        }

                        break;
                    case MSG_PAY_INTERFACE:
                        buyArticle();
                        break;
                    // The recharge panel's amounts: paid through Pay, whose result goes to payHandler.
                    case 30:
                    case 68:
                    case 128:
                    case 328:
                        // msg.what is the amount itself, sent as text, e.g. 128 becomes "128",
                        // which payHandler later maps to the FotoB credit.
                        new Pay(mContext, "FotoB充值", msg.what + "", payHandler).sign();
                        break;
                    // Generic message request. The bundle carries text, a bg colour id and
                    // progress; progress true shows a persistent message, false a timed one.
                    case 100:
                        Bundle mBundle = msg.getData();
                        if (mBundle != null) {
                            String text = mBundle.getString("text");
                            int colorId = mBundle.getInt("bg");
                            boolean progress = mBundle.getBoolean("progress");
                            Utils.showLog(TAG, "text===" + text + "===colorId===" + colorId);
                            if (progress) {
                                showMessage(colorId, text, progress, findViewById(R.id.rl_text));
                            } else {
                                showMessageTimer(colorId, text, progress, findViewById(R.id.rl_text));
                            }
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }


    private void getParms() {
        // Copies the category icon resource ids into an int array, then recycles the TypedArray as
        // the framework requires once it is no longer read.
        TypedArray typedArray = getResources().obtainTypedArray(R.array.categoty_item_icon);
        category_icon = new int[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            category_icon[i] = typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();

        category_name = getResources().getStringArray(R.array.categoty_item_name);


        detail_name_cate = (TextView) findViewById(R.id.detail_name_cate);
        detail_image_cate = (ImageView) findViewById(R.id.detail_image_cate);

        // 获取传递过来的文章url和图片url
        Intent intent = this.getIntent();

        bundle = intent.getExtras();
        if (bundle != null) {
            articalType = bundle.getString("articalType");
            Utils.showLog(TAG, "articalType====" + articalType);

            url = bundle.getString("articlesUrl");
            headlink = bundle.getString("headlink");
            articlesTitle = bundle.getString("articlesTitle");
            category = bundle.getInt("Category");
            excert = bundle.getString("excert");

            // Defaults to 0, which marks a free article for init's cache lookup.
            pay_post_id = bundle.getInt("post_id", 0);
            Utils.showLog(TAG, "pay_post_id====" + pay_post_id);

            Utils.showLog(TAG, "headlink1==" + headlink);
            // Splits headlink at its last slash into the base path (slash kept) and the file name.
            String filename = headlink.substring(headlink.lastIndexOf("/") + 1);
            String http = headlink.substring(0, headlink.lastIndexOf("/") + 1);

            // A suffix after the last dash that is all digits is removed and ".jpg" added. For
            // example "pic-150" becomes "pic.jpg", while "pic-150.jpg" is kept because "150.jpg"
            // is not all digits.
            if (filename.contains("-")) {
                int end = filename.lastIndexOf("-");
                String endWord = filename.substring(end + 1, filename.length());

                if (isNumeric(endWord)) {
                    String newFileName = filename.substring(0, end);
                    headlink = http + newFileName + ".jpg";
                }
            }
        }

        Utils.showLog("cc==", "url====" + url);
        // category indexes both arrays directly.
        detail_image_cate.setImageResource(category_icon[category]);
        detail_name_cate.setText(category_name[category]);

        detail_name_cate.setVisibility(View.GONE);
        Utils.showLog(TAG, "headlink2==" + headlink);

        /**
         * 开启监听信息，包括1、线程、2、线程内部消息
         */

        eventMessage();
    }


    /**
     * Sets the third button's icon in both header rows: 0 favorite on, 1 favorite off, 2 download
     * off, 3 download on. Other values change nothing.
     */
    private void ColorChange(int state) {
        if (state == 0) {
            //收藏
            image_header3.setImageResource(R.drawable.icon_article_favorites_on);
            scrollView_image_header3.setImageResource(R.drawable.icon_article_favorites_on);

        } else if (state == 1) {
            //未收藏
            image_header3.setImageResource(R.drawable.icon_article_favorites_off);
            scrollView_image_header3.setImageResource(R.drawable.icon_article_favorites_off);

        } else if (state == 2) {
            image_header3.setImageResource(R.drawable.icon_article_download_off);
            scrollView_image_header3.setImageResource(R.drawable.icon_article_download_off);


        } else if (state == 3) {
            //已经下载
            image_header3.setImageResource(R.drawable.icon_article_download_on);
            scrollView_image_header3.setImageResource(R.drawable.icon_article_download_on);

        }
    }

    /**
     * True when the whole string is ASCII digits, because matches() must cover the entire input.
     * For example "300" gives true and "3a" false; with the * quantifier, an empty string also
     * gives true.
     */
    public static boolean isNumeric(String value) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(value).matches();
    }


    //请求新闻文本创建View
    @Override
    public void taskCallback(TaskResult taskResult) {
        // Stores the parsed fields that later actions need (post_id and title for favorites,
        // author and times for FavorateTask, keywordList for ads), then posts MSG_ARTICLE_COMPLATE
        // so the handler finds them set. A null result does nothing and leaves the loading message
        // shown.
        if (taskResult != null) {
            Utils.showLog(TAG, "showMessageTimer vtaskResult != null");
            hideMessage();
            showMessageTimer(R.color.message_success_bg, getString(R.string.date_loading_finish), false, findViewById(R.id.rl_text));
            HashMap<String, Object> result = taskResult.result;

            resultmap = result;


            contentTitle = (String) result.get("title");
            author = (String) result.get("author");
            authorLink = (String) result.get("authorImage");

            // Read again so that a login made since onCreate is used by the favorite check.
            user_id = Utils.getData(mContext, "idstr");

            post_id = (String) result.get("post_id");
            Utils.showLog(TAG, "解析文章id===" + post_id);

            post_title = (String) result.get("title");
            post_time = (String) result.get("contentTime");
            post_url = url;
            img_url = headlink;
            // The favorite time is taken when the article loads, not when the button is pressed.
            favorate_time = Utils.GetCurrentTime();

            keywordList = (ArrayList<String>) result.get("keywordArray");
            Utils.showLog(TAG, "keywordList===" + keywordList);

            Message msg = new Message();
            msg.what = MSG_ARTICLE_COMPLATE;
            detailHandler.sendMessage(msg);


        }
    }


    //Handle消息处理方法
    @Override
    public boolean handleMessage(Message msg) {

        // Reached through UIHandler once a share platform is authorized, and with the results of
        // share() (arg1 1 complete, 2 error, 3 cancel). Returns false for every message.
        switch (msg.what) {
            // arg1 selects colour and text: 1 gives the success colour with the completed text, 2
            // the failure colour with the failed text, and 3 the failure colour with the cancelled
            // text.
            case PLATFORM_MESSAGE:
                showMessageTimer(msg.arg1 == 1 ? R.color.message_success_bg : R.color.message_fail_bg,
                        getString(msg.arg1 == 1 ? R.string.share_completed : msg.arg1 == 2 ? R.string.share_failed : R.string.share_canceled),
                        false, findViewById(R.id.rl_text));
                break;
            case MSG_AUTHORIZE_COMPLATE: {
                // obj is the platform name. The follow request is sent first; the share URL is
                // then fetched by post_id for Custom articles and by pay_post_id otherwise.
                String name = (String) msg.obj;

                // 先关注，再分享
                FollowFriends(name);
                if (articalType.equals("Custom")) {
                    Share(post_id, name);
                } else {
                    Share(pay_post_id + "", name);
                }
            }
            break;
        }
        return false;
    }

    /**
     * Fetches the share image URL for the content id, then opens the share-content popup with it
     * for the given platform.
     */
    private void Share(String contentid, final String platform) {
        Utils.showLog(TAG, "contentid====" + contentid);
        GetShareUrlTask task = new GetShareUrlTask(mContext, contentid, new TaskCallback() {
            @Override
            public void taskCallback(TaskResult taskResult) {
                String img_url = taskResult.image_url;
                Utils.showLog(TAG, "img_url===" + img_url);
                ShowSharePopWindows(img_url, platform);
            }
        });

        task.execute();
    }

    // 判断是否已经收藏
    public void isFavorate() {
        // Asks the server whether post_id is in user_id's favorites. Status "0" posts
        // MSG_COLLECT_SUCCESS with arg1 2, so the icon turns on without a message. The elapsed
        // milliseconds are only logged.
        final long time = System.currentTimeMillis();
        Utils.showLog(TAG, "b===获取收藏---" + time);


        Utils.showLog(TAG, "开始判断是否收藏");
        IsFavTask isFavTask = new IsFavTask(mContext, user_id, post_id, new TaskCallback() {
            @Override
            public void taskCallback(TaskResult taskResult) {
                if (taskResult.status.equals("0")) {
                    isFav = true;

                    Message message = new Message();
                    message.arg1 = 2;
                    message.what = MSG_COLLECT_SUCCESS;
                    detailHandler.sendMessage(message);

                    Utils.showLog(TAG, "b===已收藏---" + (System.currentTimeMillis() - time));
                } else {
                    Utils.showLog(TAG, "b===未收藏---" + (System.currentTimeMillis() - time));

                }
            }
        });
        isFavTask.execute();

    }


    // 监听处于第几个位置

    public void onHeaderHeight(int headerHeight, int top) {
        // Switches to the second header row once the content has scrolled to within the overlay
        // height of the header's bottom. For example, with a header of 600 px and an overlay of
        // 100 px, top 499 keeps header_view and top 500 shows scrollView_header_view. The menu
        // animation follows the same offset.
        int overlayHeight = (int) getResources().getDimension(R.dimen.detail_overlay_height);
        boolean pastHeader = top >= headerHeight - overlayHeight;

        if (pastHeader) {
            header_view.setVisibility(View.GONE);
            scrollView_header_view.setVisibility(View.VISIBLE);
        } else {
            header_view.setVisibility(View.VISIBLE);
            scrollView_header_view.setVisibility(View.GONE);
        }
        categoryMenuAnimation.setAnimation(top);
    }


    private void initImageLoader() {
        mImageLoader = ImageLoader.getInstance();
        mImageLoaderContent = new ImageLoaderContent(mContext);

        // Placeholder and caching options for the header image only; body images go through
        // ImageLoaderContent.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_gray)
                .showImageForEmptyUri(R.drawable.bg_gray)
                .showImageOnFail(R.drawable.bg_gray)
                .cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true).build();
    }


    // 初始化控件
    private void init() {
        // Finds both header rows, the content area, the ads and the scroll containers, and wires
        // their listeners. It runs after getParms because it reads articlesTitle and pay_post_id,
        // and before the type switch in onCreate, which changes the views found here.
        mContext = this;
        //初始化分享
        ShareSDK.initSDK(mContext);

        //初始化按钮
        header_view = (RelativeLayout) findViewById(R.id.header_view);

        ImageHeaderView = (ImageView) findViewById(R.id.image_header);
        ImageHeaderView.setOnClickListener(this);

        image_header1 = (ImageView) findViewById(R.id.image_header1);
        image_header1_download = (ImageView) findViewById(R.id.image_header1_download);
        image_header2 = (ImageView) findViewById(R.id.image_header2);
        image_header3 = (ImageView) findViewById(R.id.image_header3);

        image_header1.setOnClickListener(this);
        image_header1_download.setOnClickListener(this);
        image_header2.setOnClickListener(this);
        image_header3.setOnClickListener(this);


        header_view.setVisibility(View.VISIBLE);


        scrollView_header_view = (RelativeLayout) findViewById(R.id.scrollView_header_view);

        scrollView_image_header1 = (ImageView) findViewById(R.id.scrollView_image_header1);
        scrollView_image_header1_download = (ImageView) findViewById(R.id.scrollView_image_header1_download);
        scrollView_image_header2 = (ImageView) findViewById(R.id.scrollView_image_header2);
        scrollView_image_header3 = (ImageView) findViewById(R.id.scrollView_image_header3);

        scrollView_image_header1.setOnClickListener(this);
        scrollView_image_header1_download.setOnClickListener(this);
        scrollView_image_header2.setOnClickListener(this);
        scrollView_image_header3.setOnClickListener(this);


        scrollView_header_view.setVisibility(View.GONE);

        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        int padding = (int) mContext.getResources().getDimension(R.dimen.content_bottom_padding);
        ll_content.setPadding(0, 0, 0, padding);

        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_export = (TextView) findViewById(R.id.tv_export);

        Utils.showLog(TAG, "=====文字标题====" + articlesTitle);
        // The title from the intent is shown at once, before the body loads.
        tv_content.setText(articlesTitle.trim());

        //加入遮罩层
        bt_more = (RelativeLayout) findViewById(R.id.bt_more);

        //加入遮罩层显示按钮点击事件
        bt_more.setVisibility(View.GONE);
        // With a valid user and no purchase, opens login popup mode 1 with the title over a
        // blurred snapshot. Without a valid user it opens the login popup instead.
        bt_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (Utils.isUserVaild(mContext)) {
                    if (!isBuy) {
                        Bundle mBundle = new Bundle();
                        mBundle.putString("title", articlesTitle);

                        Bundle blurBundle = getBlurBundle();
                        shareShowBlur(blurBundle);

                        // detailHandler is passed, the handler that starts buyArticle on
                        // MSG_PAY_INTERFACE and payments on the recharge amounts.
                        loginPopWindows(findViewById(R.id.rl_text), 1, mBundle, detailHandler);
                    }
                } else {
                    firstLogin("");
                }
            }
        });


        rl_text = (RelativeLayout) findViewById(R.id.rl_text);

        //加入scrollview
        fab__scroll_view = (ContentScrollView) findViewById(R.id.fab__scroll_view);
        // The scroll view gets the header image and reports scroll offsets to
        // mOnScrollChangedListener.
        fab__scroll_view.init(ImageHeaderView);
        fab__scroll_view.setOnScrollChangedCallback(mOnScrollChangedListener);

        // 底部导航
        detail_relative_footer = (RelativeLayout) findViewById(R.id.detail_relative_footer);
        detail_relative_footer.setOnClickListener(this);

        // 设置中间
        detail_image_cate = (ImageView) findViewById(R.id.detail_image_cate);
        detail_image_cate.setOnClickListener(this);

        // 设置menu动画

        categoryMenuAnimation = new CategoryMenuAnimation(detail_relative_footer, detail_image_cate, detail_name_cate);

        mengban = (RelativeLayout) findViewById(R.id.mengban_alpha);
        relative_menu_Image = (RelativeLayout) findViewById(R.id.relative_menu_Image);

        //初始化缓存对象
        fileUtil = new FileUtils(mContext, 1);

        //广告
        header_layout_googleAD = (AdView) findViewById(R.id.header_layout_googleAD);
        header_layout_AD_parent = (RelativeLayout) findViewById(R.id.header_layout_AD_parent);
        header_layout_PlatformAD = (ImageView) findViewById(R.id.header_layout_PlatformAD);
        header_layout_PlatformAD.setOnClickListener(this);

        //加载缓存数据
        if (pay_post_id == 0) {
            cache();
        }


        //测量高度，优化高度向上滑动
        header_layout_view = (LinearLayout) findViewById(R.id.header_layout_view);

        // First measurement, before any ad shows; the ad callbacks measure again once an ad
        // appears.
        measureHeight();


        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullToRefreshScrollView);

        pullToRefreshScrollView.setIsRefreshead(true);
        pullToRefreshScrollView.setHeadImage(ImageHeaderView);
        // Pulling at the footer calls onFooterRefresh, which pages in more comments.
        pullToRefreshScrollView.setOnFooterRefreshListener(this);

        search_black_view = (RelativeLayout) findViewById(R.id.search_black_view);

        initMessagePopupWindow();
    }


    // 购买文章

    private void buyArticle() {
        // Buys pay_post_id with the balance stored under user_id + "-values". A blank or "0"
        // balance opens popup mode 5 instead. On status "0" it checks again with isPayContent,
        // which loads the content once bought; "Error", a null status or any other status shows a
        // failure.
        user_id = Utils.getData(mContext, "idstr");
        String values = Utils.getData(mContext, user_id + "-values");
        if (values.equals("") || values.equals("0")) {
            loginPopWindows(findViewById(R.id.rl_text), 5, null, detailHandler);
        } else {

            showMessage(R.color.message_warning_bg,
                    "正在收购买文章，请稍后", true,
                    findViewById(R.id.rl_text));

            BuyArticleTask mTask = new BuyArticleTask(mContext, user_id, pay_post_id + "", "6", new TaskCallback() {
                @Override
                public void taskCallback(TaskResult taskResult) {
                    if (taskResult.status != null && !taskResult.status.equals("Error")) {
                        if (taskResult.status.equals("0")) {
                            hideMessage();
                            showMessageTimer(R.color.message_success_bg, "购买成功", false, findViewById(R.id.rl_text));
                            Utils.Toast(DetailContentActivityNewTwo.this,
                                    findViewById(R.id.rl_text), R.color.message_success_bg,
                                    "购买成功");

                            isPayContent(user_id, pay_post_id + "");


                        } else {
                            hideMessage();
                            showMessageTimer(R.color.message_fail_bg, "购买失败，请重试", false, findViewById(R.id.rl_text));
                        }
                    } else {
                        hideMessage();
                        showMessageTimer(R.color.message_fail_bg, "服务器异常，请重试", false, findViewById(R.id.rl_text));
                    }
                }
            });
            mTask.execute();
        }

    }


    //查找离线缓存文件
    public void cache() {
        // Reads the cached article for url as UTF-8 into cacheContent when compareCache reports a
        // copy. A null read or an IOException leaves cacheContent null, and ParseContentTask then
        // gets null.
        if (url != null) {
            //比较数据文件
            boolean b = fileUtil.compareCache(mContext, url);
            Utils.showLog(TAG, "b==" + b + "====time===" + System.currentTimeMillis());
            Utils.showLog(TAG, "url==" + url);
            if (b) {
                //文件缓存文件
                byte[] bytes = null;
                try {
                    bytes = fileUtil.readFileInCache(mContext, url);
                    if (bytes != null) {
                        cacheContent = new String(bytes, "UTF-8");
                        Utils.showLog(TAG, "=获取到本地文章==" + System.currentTimeMillis());
                    } else {
                        Utils.showLog(TAG, "bytes===null==");
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Both header rows map to the same actions. The third button and the download button both
        // call download(), which decides from the article type whether that means collecting or
        // saving.
        switch (view.getId()) {

            case R.id.scrollView_image_header1:
                CommentButton();
                break;
            case R.id.scrollView_image_header1_download:
                download();
                break;
            case R.id.scrollView_image_header2:
                ShareButton();
                break;
            case R.id.scrollView_image_header3:
                download();
                break;


            case R.id.image_header1:
                CommentButton();
                break;
            case R.id.image_header1_download:
                download();
                break;
            case R.id.image_header2:
                ShareButton();
                break;
            case R.id.image_header3:
                download();
                break;
            case R.id.detail_image_cate:
                // The category button opens login popup mode 2 over a blurred snapshot with
                // content true, reporting to loginHandler.
                Bundle bundle = getBlurBundle();
                bundle.putBoolean("content", true);
                loginPopWindows(findViewById(R.id.rl_text), 2, bundle, loginHandler);
                break;
            case R.id.header_layout_PlatformAD:
                //浏览器打开点击
                if (adUrl != null) {
                    Utils.browser(mContext, adUrl);
                }
                break;
        }
    }


    /**
     * Asks whether user_id bought post_id. Status "0" sets isBuy, hides the unlock button and the
     * excerpt, and loads the full content. A null result or another status shows the unlock button
     * and, if one was passed, the excerpt with 1.3 line spacing. Either way the pending message is
     * hidden.
     */
    private void isPayContent(String user_id, final String post_id) {
        IsPayTask isPayTask = new IsPayTask(mContext, user_id, post_id, new TaskCallback() {
            @Override
            public void taskCallback(TaskResult taskResult) {
                if (taskResult != null && taskResult.status.equals("0")) {
                    isBuy = true;
                    Utils.showLog(TAG, "=====已经购买内容");
                    bt_more.setVisibility(View.GONE);
                    tv_export.setVisibility(View.GONE);
                    loadPaycontent();
                } else {
                    isBuy = false;
                    bt_more.setVisibility(View.VISIBLE);

                    if (excert != null) {
                        tv_export.setVisibility(View.VISIBLE);
                        tv_export.setText(excert);
                        tv_export.setLineSpacing(0f, 1.3f);
                    }
                }
                hideMessage();
            }
        });
        isPayTask.execute();
    }

    /**
     * What this does depends on articalType: Custom toggles the favorite, Payment saves offline
     * only once bought, own saves offline, and Offline and Favorite only show a notice. Saving
     * posts MSG_DOWNLOAD_START first so the in-progress toast shows, then hands info from
     * loadPaycontent to DownLoadUtil.
     */
    private void download() {
        // 判断文章类型，设置解锁按钮是否可用
        // 设置是否下载
        // 正常的文章是不可以检测是否下载的。此时下载就是收藏操作
        if (articalType.equals("Custom")) {
            Collect();
        }

        //付费文章，就是下载文章，未购买的提示未购买
        else if (articalType.equals("Payment")) {
            if (isBuy) {
                Utils.showLog(TAG, "====购买了");
                detailHandler.sendEmptyMessage(MSG_DOWNLOAD_START);
                DownLoadUtil downLoadUtil = new DownLoadUtil(mContext, info, detailHandler, excert);
                downLoadUtil.is_downloaded(pay_post_id + "");
            } else {
                Utils.showLog(TAG, "====没购买");
                Utils.Toast(this,
                        findViewById(R.id.rl_text), R.color.message_warning_bg,
                        "请先购买");
            }
        }
        //离线文章，提示已下载
        else if (articalType.equals("Offline")) {
            Utils.Toast(this,
                    findViewById(R.id.rl_text), R.color.message_success_bg,
                    "已下载");
        }

        //收藏文章，提示已收藏
        else if (articalType.equals("Favorite")) {
            Utils.Toast(this,
                    findViewById(R.id.rl_text), R.color.message_success_bg,
                    "已收藏");
        }
        //已经购买的文章，就是下载文章
        else if (articalType.equals("own")) {
            detailHandler.sendEmptyMessage(MSG_DOWNLOAD_START);
            DownLoadUtil downLoadUtil = new DownLoadUtil(mContext, info, detailHandler, excert);
            downLoadUtil.is_downloaded(pay_post_id + "");
        }

    }


    // 上拉下拉刷新底部监听，添加评论
    @Override
    public void onFooterRefresh(PullToRefreshScrollView view) {
        // Paid and owned articles have no paged comments, so the footer closes immediately. Other
        // types show a loading message and request the next page after 1000 ms through
        // MSG_REFRESH_SINAWEIBO.
        if (articalType.equals("own")) {
            pullToRefreshScrollView.onFooterRefreshComplete();
        }
        else if(articalType.equals("Payment")){
            pullToRefreshScrollView.onFooterRefreshComplete();
        }
        else {
            showMessage(R.color.message_warning_bg, "正在获取评论内容", true, findViewById(R.id.rl_text));
            detailHandler.sendEmptyMessageDelayed(MSG_REFRESH_SINAWEIBO, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }


    /**
     * Wraps a blurred bitmap of rl_text in a BlurBitmapModel under the key "bundle". When no
     * bitmap is produced, the model is stored without one. The comment and share popups recycle
     * that bitmap when they are dismissed.
     */
    public Bundle getBlurBundle() {
        BlurBitmapModel blurBitmapModel = new BlurBitmapModel();
        BitmapUtil mBitmapUtil = new BitmapUtil();
        Bitmap bitmap = mBitmapUtil.getBlurBitmap(mContext, findViewById(R.id.rl_text));
        if (bitmap != null) {
            blurBitmapModel.setBitmap(bitmap);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle", blurBitmapModel);

        return bundle;
    }

    public void CommentButton() {
        if (Utils.isUserVaild(mContext)) {
            bundle.putString("contentTitle", contentTitle);
            // Prefers post_id from the parsed article and falls back to pay_post_id when post_id
            // is unset and pay_post_id is non-zero, e.g. a paid article with pay_post_id 42 sends
            // "42".
            if (post_id == null && pay_post_id != 0) {

                bundle.putString("post_id", pay_post_id + "");
                Utils.showLog(TAG, "==评论获取id1==" + pay_post_id);
            } else {
                bundle.putString("post_id", post_id);
                Utils.showLog(TAG, "==评论获取id2==" + post_id);
            }


            //根据post_id获取
            Bundle blurBundle = getBlurBundle();
            shareShowBlur(blurBundle);
            commentPopupWindow = new CommentPopupWindow(mContext, bundle, detailHandler);
            commentPopupWindow.showAtLocation((View) findViewById(R.id.rl_text), Gravity.CENTER, 0, 0);
            commentPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The bitmap is recycled only if one was stored and not already recycled.
                    shareHideBlur();
                    BlurBitmapModel blurBitmapModel = (BlurBitmapModel) blurBundle.getSerializable("bundle");
                    if (blurBitmapModel != null) {
                        Bitmap blur = blurBitmapModel.getBitmap();
                        if (blur != null && !blur.isRecycled()) {
                            blur.recycle();
                        }
                    }
                }
            });

            // Raises the keyboard for the comment box after 300 ms, once the popup has had time to
            // show, then cancels the Timer so its thread ends.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) commentPopupWindow.share_content_editText
                            .getContext().getSystemService(
                                    mContext.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(
                            commentPopupWindow.share_content_editText, 0);
                    timer.cancel();
                }
            }, 300);

        } else {
            firstLogin("请先登录");
        }

    }


    public void ShareButton() {

        // Sharing requires a valid user; otherwise the login popup opens.
        if (Utils.isUserVaild(mContext)) {
            SharePopWindows();

        } else {
            firstLogin("请先登录");
        }
    }

    public void Collect() {
        // Toggles the favorite from isFav: it adds the article with the fields taskCallback saved,
        // or removes it by post_id. Results go through detailHandler as MSG_COLLECT_SUCCESS or
        // MSG_CANCLE_SUCCESS with arg1 0 on status "0" and 1 otherwise, so isFav changes only
        // after the server answers.
        if (Utils.isUserVaild(mContext)) {
            user_id = Utils.getData(mContext, "idstr");
            if (!isFav) {
                Utils.showLog(TAG, "未收藏的状态");
                //未收藏的文章，点击收藏
                showMessage(R.color.message_warning_bg, "正在收藏文章", true, findViewById(R.id.rl_text));
                FavorateTask task = new FavorateTask(mContext, user_id,
                        post_id, post_title, post_time, post_url, img_url, favorate_time, author, new TaskCallback() {
                    @Override
                    public void taskCallback(TaskResult taskResult) {
                        Message message = new Message();
                        message.what = MSG_COLLECT_SUCCESS;
                        if (taskResult.status.equals("0")) {
                            message.arg1 = 0;
                        } else {
                            message.arg1 = 1;
                        }

                        detailHandler.sendMessage(message);

                    }
                });

                task.execute();


            } else {
                Utils.showLog(TAG, "已经收藏的状态");
                //已经收藏
                showMessage(R.color.message_warning_bg, "正在取消收藏", true, findViewById(R.id.rl_text));
                CancleTask cancleTask = new CancleTask(mContext, user_id, post_id, new TaskCallback() {
                    @Override
                    public void taskCallback(TaskResult taskResult) {
                        Message message = new Message();
                        message.what = MSG_CANCLE_SUCCESS;
                        if (taskResult.status.equals("0")) {
                            message.arg1 = 0;
                        } else {
                            message.arg1 = 1;
                        }
                        detailHandler.sendMessage(message);
                    }
                });
                cancleTask.execute();
            }
        } else {
            firstLogin("请先登录");
        }
    }

    public void firstLogin(String message) {
        // Opens login popup mode 0 over a blurred snapshot with mengban 1, reporting to
        // loginHandler.
        Bundle bundle = getBlurBundle();
        bundle.putInt("mengban", 1);
        loginPopWindows(findViewById(R.id.rl_text), 0, bundle, loginHandler);
    }


    private void SharePopWindows() {
        // Shows the platform picker over a blurred snapshot; the choice arrives in shareHandler,
        // and dismissing the picker recycles the bitmap.
        Bundle blurBundle = getBlurBundle();

        shareShowBlur(blurBundle);
        sharePopupWindow = new SharePopupWindow(mContext, shareHandler);
        sharePopupWindow.showAtLocation((View) findViewById(R.id.rl_text), Gravity.CENTER, 0, 0);

        sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //关闭
                shareHideBlur();
                BlurBitmapModel blurBitmapModel = (BlurBitmapModel) blurBundle.getSerializable("bundle");
                if (blurBitmapModel != null) {
                    Bitmap blur = blurBitmapModel.getBitmap();
                    if (blur != null && !blur.isRecycled()) {
                        blur.recycle();
                    }
                }
            }
        });
    }

    private void ShareContentPopWindows(final String name) {
        // Wechat, WechatMoments and GooglePlus share straight away with the fetched image URL and
        // no popup. The other platforms need ShareSDK authorization: already valid ones post
        // MSG_AUTHORIZE_COMPLATE at once, the rest call showUser(null) and post it from
        // onComplete. handleMessage then follows and opens the share popup; errors and cancels do
        // nothing.
        if (name.equals(Wechat.NAME) || name.equals(WechatMoments.NAME) || name.equals(GooglePlus.NAME)) {
            String contentid = "";
            //根据文章类型，选择ID
            if (articalType.equals("Custom")) {
                contentid = post_id;
            } else {
                contentid = pay_post_id + "";
            }

            GetShareUrlTask task = new GetShareUrlTask(mContext, contentid, new TaskCallback() {
                @Override
                public void taskCallback(TaskResult taskResult) {
                    String photo = taskResult.image_url;
                    share(photo, name);
                }
            });
            task.execute();
        } else {
            Platform platform = ShareSDK.getPlatform(mContext, name);
            if (platform.isValid()) {
                Message msg = new Message();
                msg.obj = name;
                msg.what = MSG_AUTHORIZE_COMPLATE;
                UIHandler.sendMessage(msg, this);
                Utils.showLog(TAG, "a============aaaaa");
            } else {
                platform.showUser(null);
                platform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> res) {
                        Message msg = new Message();
                        msg.obj = name;
                        msg.what = MSG_AUTHORIZE_COMPLATE;
                        UIHandler.sendMessage(msg, DetailContentActivityNewTwo.this);
                        Utils.showLog(TAG, "a============bbbbb");
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(Platform platform, int i) {

                    }
                });
            }
        }
    }


    private void FollowFriends(String name) {
        // Follows a fixed account on SinaWeibo and TencentWeibo only; for other platforms just the
        // listener is set, and it only logs.
        Platform platform = ShareSDK.getPlatform(mContext, name);

        if (name.equals(SinaWeibo.NAME)) {
            platform.followFriend("1000000001");
        } else if (name.equals(TencentWeibo.NAME)) {
            platform.followFriend("lensora_reader");
        }
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                Utils.showLog(TAG, "关注成功：" + i + stringObjectHashMap);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Utils.showLog(TAG, "关注失败：" + action + throwable);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Utils.showLog(TAG, "取消：");
            }
        });
    }

    private void ShowSharePopWindows(String img_url, String name) {

        Utils.showLog(TAG, "img-----" + img_url);
        // Adds the title, image URL and type to the shared extras bundle and opens the
        // share-content popup for the platform. As in CommentButton, the keyboard is raised after
        // 300 ms.
        Bundle blurBundle = getBlurBundle();

        shareShowBlur(blurBundle);
        bundle.putString("contentTitle", articlesTitle);
        bundle.putString("img_url", img_url);
        bundle.putString("articalType", articalType);
        shareContentPopupWindow = new ShareContentPopupWindow(mContext, name, bundle, detailHandler);
        shareContentPopupWindow.showAtLocation((View) findViewById(R.id.rl_text), Gravity.CENTER, 0, 0);
        shareContentPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                shareHideBlur();
            }
        });

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) shareContentPopupWindow.share_content_editText
                        .getContext().getSystemService(
                                mContext.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(
                        shareContentPopupWindow.share_content_editText, 0);
                timer.cancel();
            }
        }, 300);
    }


    private void share(String img_url, String platname) {
        // Shares the article as a web page, with the title, a text made of the bracketed title and
        // the link, and the image. Without url a fixed read page is used as the link. Results come
        // back through UIHandler as PLATFORM_MESSAGE with arg1 1 complete, 2 error or 3 cancel,
        // and arg2 the action. With no articlesTitle nothing is shared.
        Platform plat = ShareSDK.getPlatform(mContext, platname);

        plat.setPlatformActionListener(new PlatformActionListener() {
            public void onError(Platform platform, int action, Throwable t) {
                t.printStackTrace();
                Message msg = new Message();
                msg.what = PLATFORM_MESSAGE;
                msg.arg1 = 2;
                msg.arg2 = action;
                msg.obj = t;
                UIHandler.sendMessage(msg, DetailContentActivityNewTwo.this);
                Log.d(TAG, "错误====" + t);
            }

            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                Message msg = new Message();
                msg.what = PLATFORM_MESSAGE;
                msg.arg1 = 1;
                msg.arg2 = action;
                msg.obj = platform;
                UIHandler.sendMessage(msg, DetailContentActivityNewTwo.this);
            }

            public void onCancel(Platform platform, int action) {
                Message msg = new Message();
                msg.what = PLATFORM_MESSAGE;
                msg.arg1 = 3;
                msg.arg2 = action;
                msg.obj = platform;
                UIHandler.sendMessage(msg, DetailContentActivityNewTwo.this);
            }
        });
        Platform.ShareParams sp = new Platform.ShareParams();
        if (articlesTitle != null) {
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(articlesTitle);
            if (url == null) {
                sp.setText("  " + "【" + articlesTitle + "】 " + "http://app.lensora.example/read");
                sp.setUrl("http://app.lensora.example/read");
            } else {
                sp.setText("  " + "【" + articlesTitle + "】 " + url);
                sp.setUrl(url);
            }

            sp.setImageUrl(img_url);
            plat.share(sp);
            Log.d(TAG, "开始分享====" + articlesTitle + "====" + url + "====" + img_url);
        }
    }


    //加载谷歌广告

    public void loadGoogleAD(ArrayList<String> keywordList) {

        // Requests a Google ads banner using the article keywords as a set, so duplicate keywords
        // collapse. Only a received ad hides the loading animation and shows the banner in place
        // of the platform ad; a failure is only logged.
        Utils.showLog(TAG, "taskCall 加载Google广告");
        Set<String> keywords = new HashSet<String>();
        for (int i = 0; i < keywordList.size(); i++) {
            keywords.add(keywordList.get(i));
        }

        AdRequest adRequest = new AdRequest();
        adRequest.setKeywords(keywords);
        header_layout_googleAD.loadAd(adRequest);

        header_layout_googleAD.setAdListener(new AdListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                Log.i(TAG, "onReceiveAd");


                //加载动画，隐藏
                loading_view.setVisibility(View.GONE);

                titanic.cancel();
                header_layout_AD_parent.setVisibility(View.VISIBLE);
                header_layout_googleAD.setVisibility(View.VISIBLE);
                header_layout_PlatformAD.setVisibility(View.GONE);

                // Showing the banner changes the header height, so it is measured again.
                measureHeight();
            }

            @Override
            public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
                Log.i(TAG, "onFailedToReceiveAd");
            }

            @Override
            public void onPresentScreen(Ad ad) {
                Log.i(TAG, "onPresentScreen");
            }

            @Override
            public void onDismissScreen(Ad ad) {
                Log.i(TAG, "onDismissScreen");
            }

            @Override
            public void onLeaveApplication(Ad ad) {
                Log.i(TAG, "onLeaveApplication");
            }

        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back destroys the ad view and finishes, and the key is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
        }
        return super.onKeyDown(keyCode, event);


    }

    public void closeActivity() {

        //关闭广告
        header_layout_googleAD.destroy();

        this.finish();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on every focus change, which happens after layout, when the views have sizes.
        pullToRefreshScrollView.setViewsBounds(2d);
    }


    public void measureHeight() {
        // Measures header_layout_view at the exact screen width with unconstrained height, so its
        // natural height is known without waiting for layout; e.g. a 1080 px screen gives an
        // EXACTLY 1080 width spec.
        int w = View.MeasureSpec.makeMeasureSpec(Utils.getScreenWidth(mContext), View.MeasureSpec.EXACTLY);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header_layout_view.measure(w, h);
        HeadViewHeight = header_layout_view.getMeasuredHeight();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics session tracking, paired between onResume and onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // Plays animAlpha only when a bitmap actually arrived.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                imageView.startAnimation(animAlpha);
            }
        }
    }

    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter only admits "content", so each delivered intent matches this check and
            // finishes the activity.
            if (intent.getAction().equals("content")) {
                finish();
            }
        }

    }

}
