/*
 * Shows the signed-in user's article lists (favourites, purchases and offline saves) in one list
 * under a collapsing header, with two sets of tab views to switch between them. onCreate builds
 * the layout through FadingActionBarHelper. init then wires the views and fills in counts saved by
 * earlier runs, GetOffNums counts offline rows on a worker thread, GetFavList fetches the first
 * favourites page, and initImageLoader creates the adapter and shows any cached favourites page.
 * Each fetch sets articalType and points allArticlesLists and the adapter at FavLists, OffList or
 * BuyList. onLoadingStart reads articalType to choose which list to extend. onHeaderHeight turns
 * the header scroll position into zero-duration scale, translate and alpha animations.
 */
package cn.nordador.reader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nordador.reader.R;
import cn.nordador.reader.adapter.ItemAdapter;
import cn.nordador.reader.interfaces.AbsListViewListener;
import cn.nordador.reader.interfaces.PullOnScrollUserListener;
import cn.nordador.reader.interfaces.TaskCallback;
import cn.nordador.reader.json.BaseJsonParse;
import cn.nordador.reader.model.AllArticlesList;
import cn.nordador.reader.model.ArticalInfo;
import cn.nordador.reader.model.BlurBitmapModel;
import cn.nordador.reader.model.DBAdapter;
import cn.nordador.reader.model.TaskResult;
import cn.nordador.reader.task.BuyListTask;
import cn.nordador.reader.task.FavoriteListTask;
import cn.nordador.reader.task.UserCenterTask;
import cn.nordador.reader.util.BitmapUtil;
import cn.nordador.reader.util.Constants;
import cn.nordador.reader.util.FadingActionBarHelper;
import cn.nordador.reader.util.FileUtils;
import cn.nordador.reader.util.Utils;
import cn.nordador.reader.view.CustomProgressDialog;
import cn.nordador.reader.view.QuickReturnListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as click handler for the tabs, settings icon and footer icon, as header-height listener
 * for FadingActionBarHelper, and as the AbsListViewListener that PullOnScrollUserListener calls
 * back for scrolling and load-more.
 */
public class UserInfoCenterActivity extends AbsListViewBaseActivity implements View.OnClickListener,
        FadingActionBarHelper.OnHeaderHeightListener, AbsListViewListener {

   private static final String TAG = "UserInfoCenterActivity";

   /* View */
   private LinearLayout header_view_buy, header_view_outline, header_view_collection;
   /**
    * These are second copies of the three tabs, shown in the compact header. A click on either
    * copy does the same work, and the setSelected methods recolour both copies so they stay in
    * step.
    */
   private LinearLayout header_view_collection_top, header_view_outline_top, header_view_buy_top;
   private RelativeLayout userinfo_footer, user_header_info, header_overlay_info;

   private ImageView userinfo_image_cate, user_header_image_set, user_header_big_image, header_overlay_avatar1, center_header_overlay_avatar, top_header_overlay_avatar;
   private TextView userinfo_name_cate, header_overlay_name1;
   private TextView center_header_view_collection_nums, center_header_view_buy_nums, center_header_view_outline_nums;
   private TextView header_view_collection_nums_top, header_view_buy_nums_top, header_view_outline_nums_top;
   private RelativeLayout header_overlay_view_parent, header_overlay_view, user_header_view_parent, user_header_view, user_header_loginColor;
   private QuickReturnListView mListView;

   /* header动画所要的变量 */
   private Animation anim, animTraSca, animaTranslate, animaAlpha;
   /**
    * Ratio of the overlay's left edge to the screen width. At full scroll it is used as the
    * parent-relative distance the overlay slides.
    */
   private float overlayFraction = 0.0f;
   /**
    * avatarLeft also works as a "not yet measured" flag. onHeaderHeight recomputes xFloat and
    * yFloat while it is 0, and cache(), GetFavList and GetBuyList set it back to 0 so the next
    * scroll measures again.
    */
   private int avatarLeft = 0, avatarTop = 0, avatar_margin = 0;
   /**
    * Horizontal and vertical offsets of the avatar at full scroll, as fractions of its parent.
    * onHeaderHeight scales them by the scroll fraction.
    */
   private float xFloat = 0.0f, yFloat = 0.0f;


   private int header_overlay_viewLeft;
   private int screenWidth;
   private Context context;
   /**
    * Backing lists for the three tabs. allArticlesLists and adapter.imageUrls are pointed at
    * whichever one was loaded last, so the list rows and item clicks use the same data.
    */
   private List<AllArticlesList> FavLists, OffList, BuyList;


   /******** 变量值 ********/
   private int CateState;
   /**
    * Takes the values "Favorite", "Offline" or "own". It is sent to the detail screen and read by
    * onLoadingStart to pick the list to extend.
    */
   private String articalType = "Favorite"; // 整体内容标志定位 收藏 、离线、已购买


   private FadingActionBarHelper helper;
   private ItemAdapter adapter;
   private PullOnScrollUserListener listener;
   private DBAdapter help;
   private CustomProgressDialog progressDialog;

   private boolean isCache = false;
   private FileUtils fileUtil;
   private String key;
   private String cacheContent;

   private List<AllArticlesList> allArticlesLists;

   /**
    * Message code for the offline count posted by GetOffNums. myHandler also handles code 101,
    * which refreshes the avatars.
    */
   private final int MSG_GET_OFFLINE_COUNT_SUCCESS = 1;

   /**
    * Background colours by login platform. init indexes this array with the stored platform
    * number, but only when that number is below 4, the array's length.
    */
   private int[] loginColor = new int[]{R.color.login_Nordador, R.color.login_Sina, R.color.login_Tencent, R.color.login_Dou};


   /**
    * Created with the activity, so it runs on the main thread. The worker thread in GetOffNums
    * posts here so that views are only touched from that thread.
    */
   private Handler myHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         switch (msg.what){
            case MSG_GET_OFFLINE_COUNT_SUCCESS:
               // msg.obj is the Integer count boxed by GetOffNums. It is written to both the
               // header counter and the compact-header counter.
               int count = (Integer) msg.obj;
               center_header_view_outline_nums.setText(count + "");
               header_view_outline_nums_top.setText(count + "");
               // Closes the DBAdapter that GetOffNums opened before starting its thread, once the
               // count has been read.
               help.close();
               break;
            case 101:
               String url = Utils.getData(UserInfoCenterActivity.this, "avatar_large");
               if(!url.contains("http")){
                  url = "http://" + url;
               }
               Utils.showLog(TAG, "头像地址===" + url);
               imageLoader.displayImage(url, header_overlay_avatar1);
               imageLoader.displayImage(url, center_header_overlay_avatar);
               imageLoader.displayImage(url, top_header_overlay_avatar);
               break;
         }

         super.handleMessage(msg);
      }
   };
   /**
    * Shows msg.obj as a warning-coloured banner on the main view. setMessageTimer posts here from
    * its timer thread. Any exception from showMessage is only logged.
    */
   private Handler messageHandler = new Handler() {

      @Override
      public void handleMessage(Message msg) {
         super.handleMessage(msg);

         Utils.showLog(TAG, "messageHandler handleMessage");
         try {
            Utils.showLog(TAG, "messageHandler message_warning_bg");

            showMessage(R.color.message_warning_bg,
                    (String) msg.obj, true, findViewById(R.id.user_info_main));

         } catch (Exception e) {
            Utils.showLog(TAG, "messageHandler Exception");
            Utils.showLog(TAG, "" + e);
         }

      }

   };

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The activity itself, kept for the tasks, DBAdapter, FileUtils and preference reads used
      // below.
      context = UserInfoCenterActivity.this;


      help = new DBAdapter(context);

      //收藏列表
      articalType = "Favorite";

      /******************* header和内容部分的view ***********************/
      final LayoutInflater inflater = LayoutInflater.from(this);
      // Header, list content and overlay are inflated separately and handed to
      // FadingActionBarHelper. createView merges them into one tree, and that tree must be set as
      // content before init can find any of these views by id.
      final View header = inflater.inflate(R.layout.user_info_header, null);
      final View mainView = inflater.inflate(R.layout.user_info, null);
      final View headerOverlay = inflater.inflate(R.layout.user_info_header_overlay, null);

      helper = (FadingActionBarHelper) new FadingActionBarHelper()
              .headerView(header)
              .contentView(mainView)
              .headerOverlayView(headerOverlay);

      setContentView(helper.createView(this));
      helper.init(this);
      // The list comes from the content layout under the platform id android.R.id.list.
      mListView = (QuickReturnListView) this.findViewById(android.R.id.list);
      init();
      GetOffNums();
      GetFavList("custom");

      initImageLoader();

      //需要判断是否登陆
      final String uid = Utils.getData(context, "idstr");
      Utils.showLog(TAG, "uid===" + uid);
      if(!uid.equals("")){
         // The callback shows the server's favourite and purchase counts in both headers. It also
         // stores them under "<uid>-Favorite" and "<uid>-own", the keys init reads on the next
         // start so counts appear before the network answers.
         UserCenterTask userTask = new UserCenterTask(context, uid, new TaskCallback()
         {
            @Override
            public void taskCallback(TaskResult taskResult) {
               Utils.showLog(TAG, "Activity ownerCount===" + taskResult.ownerCount);
               Utils.showLog(TAG, "Activity collectCount===" + taskResult.collectCount);

               Utils.putData(context, (uid + "-own"), taskResult.ownerCount);
               Utils.putData(context, (uid + "-Favorite"), taskResult.collectCount);

               center_header_view_collection_nums.setText(taskResult.collectCount);
               center_header_view_buy_nums.setText(taskResult.ownerCount);
               header_view_collection_nums_top.setText(taskResult.collectCount);
               header_view_buy_nums_top.setText(taskResult.ownerCount);

            }
         });
         userTask.execute();
      }
   }

   /**
    * 初始化值
    */
   private void init() {
      // Category extra, defaulting to 0. onResume passes it to Constants every time the screen
      // returns.
      CateState = getIntent().getIntExtra("Category", 0);
      initMessagePopupWindow();
      /************************   头部  ****************************/
      header_overlay_view_parent = (RelativeLayout) findViewById(R.id.header_overlay_view_parent);
      header_overlay_view = (RelativeLayout) findViewById(R.id.header_overlay_view);
      // The expanded overlay starts visible and the compact user header starts gone.
      // onHeaderHeight swaps the two once the list scrolls past the header threshold.
      header_overlay_view_parent.setVisibility(View.VISIBLE);

      user_header_image_set = (ImageView) findViewById(R.id.user_header_image_set);
      user_header_image_set.setOnClickListener(this);


      header_overlay_info = (RelativeLayout) findViewById(R.id.header_overlay_info);
      header_overlay_info.setVisibility(View.GONE);
      user_header_big_image = (ImageView) findViewById(R.id.user_header_big_image);

      header_overlay_avatar1 = (ImageView) findViewById(R.id.header_overlay_avatar1);
      header_overlay_avatar1.setOnClickListener(this);

      user_header_loginColor = (RelativeLayout) findViewById(R.id.user_header_loginColor);

      user_header_view_parent = (RelativeLayout) findViewById(R.id.user_header_view_parent);
      user_header_view = (RelativeLayout) findViewById(R.id.user_header_view);
      user_header_view_parent.setVisibility(View.GONE);
      user_header_info = (RelativeLayout) findViewById(R.id.user_header_info);

      center_header_view_collection_nums = (TextView) findViewById(R.id.center_header_view_collection_nums);
      center_header_view_buy_nums = (TextView) findViewById(R.id.center_header_view_buy_nums);
      center_header_view_outline_nums = (TextView) findViewById(R.id.center_header_view_outline_nums);

      header_view_collection_nums_top = (TextView) findViewById(R.id.header_view_collection_nums_top);
      header_view_buy_nums_top = (TextView) findViewById(R.id.header_view_buy_nums_top);
      header_view_outline_nums_top = (TextView) findViewById(R.id.header_view_outline_nums_top);

      top_header_overlay_avatar = (ImageView) findViewById(R.id.top_header_overlay_avatar);
      center_header_overlay_avatar = (ImageView) findViewById(R.id.center_header_overlay_avatar);


      // Prefills both sets of counters from values saved by an earlier UserCenterTask callback. An
      // empty stored string means nothing was saved yet, so the layout's text is left as is.
      String user_id = Utils.getData(context, "idstr");
      String collectNum = Utils.getData(context, user_id + "-Favorite");
      String ownNum = Utils.getData(context, user_id + "-own");
      if (!collectNum.equals("")) {
         center_header_view_collection_nums.setText(collectNum);
         header_view_collection_nums_top.setText(collectNum);
      }
      if (!ownNum.equals("")) {
         center_header_view_buy_nums.setText(ownNum);
         header_view_buy_nums_top.setText(ownNum);
      }


      /************************   措施区域设置  ****************************/
      userinfo_footer = (RelativeLayout) findViewById(R.id.userinfo_footer);
      userinfo_image_cate = (ImageView) findViewById(R.id.userinfo_image_cate);
      userinfo_name_cate = (TextView) findViewById(R.id.userinfo_name_cate);
      //底部动画切换
      userinfo_name_cate.setText("我的");
      userinfo_name_cate.setVisibility(View.GONE);
      userinfo_image_cate.setImageResource(R.drawable.category_mine_selector);
      userinfo_image_cate.setOnClickListener(this);

      header_overlay_name1 = (TextView) findViewById(R.id.header_overlay_name1);
      String nickName = Utils.getData(context, "screen_name");
      header_overlay_name1.setText("@" + nickName);

      String platform = Utils.getData(context, "platform");

      // The platform is stored as a number string. Values 0 to 3 colour the login strip with the
      // matching loginColor entry, and other values leave its background unchanged.
      if (platform != null && !platform.equals("")) {
         int color = Integer.parseInt(platform);
         if(color < 4){
            user_header_loginColor.setBackgroundColor(getResources().
                    getColor(loginColor[color]));
         }
      }


      WindowManager manager = this.getWindowManager();
      // Screen width in pixels, the denominator for overlayFraction and xFloat in onHeaderHeight.
      screenWidth = manager.getDefaultDisplay().getWidth();//获取屏幕的宽
      fileUtil = new FileUtils(context, 1);
      // Avatar-only options: a rounded display with radius 50, and the default avatar while
      // loading, for an empty address or on failure. They are kept local and are separate from the
      // list's options field.
      DisplayImageOptions options = new DisplayImageOptions.Builder()
              .showImageOnLoading(R.drawable.user_default_avatar) // resource
              .showImageForEmptyUri(R.drawable.user_default_avatar)
              .showImageOnFail(R.drawable.user_default_avatar).cacheInMemory(true)
              .cacheOnDisc(true).considerExifParams(true)
              .displayer(new RoundedBitmapDisplayer(50))
              .build(); // 创建配置过得DisplayImageOption对象

      String avatarUrl = Utils.getData(context, "avatar_large");
      if(!avatarUrl.contains("http")){
         avatarUrl = "http://" + avatarUrl;
      }
      // One download fills four views. On success the same bitmap is copied into the centre
      // avatar, the top avatar and the large header image.
      imageLoader.displayImage(avatarUrl, header_overlay_avatar1, options, new ImageLoadingListener() {
         @Override
         public void onLoadingStarted(String s, View view) {

         }
         @Override
         public void onLoadingFailed(String s, View view, FailReason failReason) {

         }
         @Override
         public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            center_header_overlay_avatar.setImageBitmap(bitmap);
            top_header_overlay_avatar.setImageBitmap(bitmap);
            user_header_big_image.setImageBitmap(bitmap);
         }
         @Override
         public void onLoadingCancelled(String s, View view) {

         }
      });

      header_view_collection = (LinearLayout) findViewById(R.id.header_view_collection);
      header_view_outline = (LinearLayout) findViewById(R.id.header_view_outline);
      header_view_buy = (LinearLayout) findViewById(R.id.header_view_buy);

      header_view_buy.setOnClickListener(this);
      header_view_outline.setOnClickListener(this);
      header_view_collection.setOnClickListener(this);

      header_view_collection_top = (LinearLayout) findViewById(R.id.header_view_collection_top);
      header_view_outline_top = (LinearLayout) findViewById(R.id.header_view_outline_top);
      header_view_buy_top = (LinearLayout) findViewById(R.id.header_view_buy_top);

      header_view_outline_top.setOnClickListener(this);
      header_view_collection_top.setOnClickListener(this);
      header_view_buy_top.setOnClickListener(this);

      // The favourites tab starts highlighted, matching the articalType set in onCreate and the
      // GetFavList call.
      setSelectedCollect();

      search_black_view = (RelativeLayout) findViewById(R.id.search_black_view);

   }


   /**
    * Opens the database on the calling thread and counts offline rows on a new thread. The count
    * goes back through myHandler, which writes it to both counters and closes the adapter.
    */
   private void GetOffNums() {

      help.open();
      Thread thread = new Thread(new Runnable() {
         @Override
         public void run() {
            int count = help.GetOffCount();
            Message msg = new Message();
            msg.what = MSG_GET_OFFLINE_COUNT_SUCCESS;
            msg.obj = count;
            myHandler.sendMessage(msg);
         }
      });
      thread.start();

   }

   /**
    * Options for article thumbnails, built in initImageLoader and passed to ItemAdapter, with
    * list_bg shown while loading, for an empty address or on failure.
    */
   DisplayImageOptions options;

   private void initImageLoader() {
      options = new DisplayImageOptions.Builder()
              .showImageOnLoading(R.drawable.list_bg) // resource
              .showImageForEmptyUri(R.drawable.list_bg)
              .showImageOnFail(R.drawable.list_bg).cacheInMemory(true)
              .cacheOnDisc(true).considerExifParams(true)
              .build(); // 创建配置过得DisplayImageOption对象

      // All four lists start empty. The adapter is created over allArticlesLists, but later loads
      // assign adapter.imageUrls directly, so the adapter shows whatever list was assigned last.
      allArticlesLists = new ArrayList<AllArticlesList>();
      FavLists = new ArrayList<AllArticlesList>();
      OffList = new ArrayList<AllArticlesList>();
      BuyList = new ArrayList<AllArticlesList>();

      adapter = new ItemAdapter(context, allArticlesLists,
              options, imageLoader);

      mListView.setAdapter(adapter);

      // The scroll listener gets the list and footer views. setListener registers this activity,
      // so scrolls reach onScrollView and reaching the bottom reaches onLoadingStart. isUserCenter
      // is called before the listener is attached.
      listener = new PullOnScrollUserListener(imageLoader,
              pauseOnScroll, pauseOnFling, mListView,
              userinfo_footer, userinfo_image_cate, userinfo_name_cate);
      listener.setListener(context, this);
      listener.isUserCenter();
      mListView.setOnScrollListener(listener);



      mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> adapterView, View
                 view, int i, long l) {
            // The click position is reduced by one before indexing allArticlesLists, so the row at
            // position 1 opens element 0.
            i -= 1;
            Intent detailActivity = new Intent(UserInfoCenterActivity.this,
                    DetailContentActivityNewTwo.class);
            detailActivity.putExtra("headlink", allArticlesLists.get(i).largeURL);
            detailActivity.putExtra("articlesUrl", allArticlesLists.get(i).url);
            detailActivity.putExtra("articlesTitle", allArticlesLists.get(i).title);
            detailActivity.putExtra("post_id", allArticlesLists.get(i).id);

            // Category 8 and articalType are passed with the article's link, title and id so the
            // detail screen knows which list it was opened from.
            detailActivity.putExtra("Category", 8);

            detailActivity.putExtra("articalType", articalType);
            startActivity(detailActivity);
         }
      });


      String uid = Utils.getData(context, "idstr");
      // This is the per-user cache key that cache() reads and the favourites callback writes.
      key = "collection" + uid;

      // cache() must run here, after key is built and the adapter and listener exist, because it
      // writes into all three.
      cache();
   }

   /**
    * If FileUtils reports a cached file for key, this reads it as UTF-8, parses it as a favourites
    * list and, when it holds at least one article, shows it at once. The parsed list is assigned
    * to allArticlesLists and the adapter but not to FavLists, so the first favourites response
    * still replaces FavLists. Null bytes are only logged, and an IOException is printed and
    * ignored.
    */
   public void cache() {
      boolean b = fileUtil.compareCache(context, key);
      Utils.showLog(TAG, "b==" + b);
      if (b) {
         try {

            byte[] bytes = fileUtil.readFileInCache(context, key);

            if (bytes != null) {
               cacheContent = new String(bytes, "UTF-8");

               Utils.showLog(TAG, "bytes==cacheContent===" + cacheContent);

               allArticlesLists = BaseJsonParse.jsonParseFavList(cacheContent).allArticlesLists;

               if (allArticlesLists != null
                       && allArticlesLists.size() > 0) {
                  avatarLeft = 0;
                  isCache = true;
                  adapter.imageUrls = allArticlesLists;

                  adapter.notifyDataSetChanged();
                  // A new listener is built and attached so scroll and loading state start fresh
                  // with the cached list.
                  mListView.setOnScrollListener(listener);
                  listener = new PullOnScrollUserListener(imageLoader,
                          pauseOnScroll, pauseOnFling, mListView,
                          userinfo_footer, userinfo_image_cate, userinfo_name_cate);
                  listener.setListener(context, this);
                  listener.isUserCenter();
                  mListView.setOnScrollListener(listener);
               }


            } else {
               Utils.showLog(TAG, "bytes===null==");
            }
         } catch (IOException e) {
            e.printStackTrace();
         }

      }
   }

   /**
    * Reads a raw resource line by line into a list. It returns null if reading throws an
    * IOException.
    */
   private ArrayList<String> loadItems(int rawResId) {
      InputStream is;
      ArrayList<String> result;
      try {
         result = new ArrayList<String>();
         is = getResources().openRawResource(rawResId);
         BufferedReader buf = new BufferedReader(new InputStreamReader(is));
         String line;

         while ((line = buf.readLine()) != null) {
            result.add(line);
         }
         buf.close();
      } catch (IOException e) {
         result = null;
      }

      return result;
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // Returns true without adding any items, so the options menu has no entries.
      return true;
   }

   @Override
   public void onClick(View v) {


      // Each tab click sets articalType, starts a "custom" load of that list and recolours the
      // tabs. The top-header cases repeat the main-header cases exactly.
      switch (v.getId()) {
         case R.id.userinfo_image_cate: //底部状态
            blur();  //模糊效果
            break;

         case R.id.header_view_collection://收藏
            articalType = "Favorite";

            GetFavList("custom");
            setSelectedCollect();
            break;

         case R.id.header_view_outline://离线
            articalType = "Offline";

            GetOffLineData("custom");
            setSelectedOutline();

            break;

         case R.id.header_view_buy://购买
            articalType = "own";
            GetBuyList("custom");
            setSelectedBuy();
            break;

         case R.id.header_view_collection_top://收藏
            articalType = "Favorite";
            GetFavList("custom");
            setSelectedCollect();
            break;

         case R.id.header_view_outline_top://离线
            articalType = "Offline";
            GetOffLineData("custom");
            setSelectedOutline();

            break;

         case R.id.header_view_buy_top://购买
            articalType = "own";
            GetBuyList("custom");
            setSelectedBuy();
            break;


         case R.id.user_header_image_set:
            user_header_image_set();
            break;

      }

   }



   /**
    * A message sent here shows as the warning banner while a load is running. The success or
    * failure banner replaces it later through hideMessage.
    */
   public void setMessageTimer(final String showMessage) {
      // The TimerTask runs on the timer's own thread, so the message goes through messageHandler
      // to reach the UI thread after 50 ms. Each call creates a new Timer, which cancels itself
      // once it has run.
      Timer timer = new Timer();

      timer.schedule(new TimerTask() {
         @Override
         public void run() {
            Message message = new Message();
            message.what = 0;
            message.obj = showMessage;
            messageHandler.sendMessage(message);
            timer.cancel();
         }

      }, 50);//50毫秒后执行。
   }


   /**

    收藏

    * @param action
    * custom 自定义
    */
   private int currentFavPage = 1;

   /**
    * Page numbers for the favourites and purchases requests start at 1, with 12 articles per page.
    * onLoadingStart increments them before each "pull" load.
    */
   private int currentOwnPage = 1;

   /**
    * Posts a "loading" banner, then requests page currentFavPage of the stored user's favourites.
    * A non-null result with status "0" counts as success: its JSON is cached, the articles are
    * merged by action, the adapter and a new scroll listener are set up, and the listener is told
    * loading finished. Any other result shows the error banner.
    */
   private void GetFavList(final String action) {
      setMessageTimer("正在获取收藏文章");
      Utils.showLog(TAG, "messageHandler 正在获取收藏文章");
      FavoriteListTask task = new FavoriteListTask(
              context, Utils.getData(context, "idstr"), currentFavPage, 12,
              new TaskCallback() {
                 @Override
                 public void taskCallback(TaskResult taskResult) {
                    if (taskResult != null
                            && taskResult.status.equals("0")) {
                       Utils.showLog(TAG, "messageHandler taskResult.status.equals(\"0\")");
                       hideMessage();
                       showMessageTimer(R.color.message_success_bg,
                               getString(R.string.date_loading_finish), false, findViewById(R.id.user_info_main));

                       if (taskResult.json != null) {
                          Utils.showLog(TAG, "bytes==key===" + key);
                          Utils.showLog(TAG, "bytes==taskResult.json===" + taskResult.json);
                          try {
                             // Only page one is cached, so the next start opens on it.
                             if (currentFavPage == 1) {
                                fileUtil.saveFileInCache(context, key,
                                        taskResult.json
                                );
                             }
                          } catch (IOException e) {
                             e.printStackTrace();
                          }

                       } else {
                          Utils.showLog(TAG, "taskResult.json ==== null");
                       }


                       avatarLeft = 0;
                       // "pull" appends the new page to FavLists. Any other action adopts the
                       // response only while FavLists is empty. For example, after two pages (24
                       // articles) a tab tap asks for page 2 again but keeps the 24 rows already
                       // shown.
                       if (action.equals("pull")) {
                          if (taskResult.allArticlesLists != null) {
                             for (int i = 0; i < taskResult.allArticlesLists.size(); i++) {
                                FavLists.add(taskResult.allArticlesLists.get(i));
                             }
                          }
                       } else {
                          if (taskResult.allArticlesLists != null
                                  && FavLists.size() == 0) {
                             FavLists = taskResult.allArticlesLists;
                          }
                       }

                       adapter.imageUrls = FavLists;
                       // public_by is true only for favourites. The purchase and offline loads set
                       // it to false.
                       adapter.public_by = true;

                       allArticlesLists = FavLists;
                       adapter.notifyDataSetChanged();
                       // Rebuilt after every favourites load and attached again.
                       // loadingMoreComplete below talks to this new instance.
                       listener = new PullOnScrollUserListener(imageLoader,
                               pauseOnScroll, pauseOnFling, mListView,
                               userinfo_footer, userinfo_image_cate, userinfo_name_cate);
                       listener.setListener(context, UserInfoCenterActivity.this);
                       listener.isUserCenter();
                       mListView.setOnScrollListener(listener);

                       // Signals the current scroll listener that the load has finished.
                       loadingMoreComplete();

                    } else {
                       hideMessage();
                       showMessageTimer(R.color.message_fail_bg,
                               getString(R.string.date_error), false, findViewById(R.id.user_info_main));

                    }
                 }
              }
      );
      task.execute();
   }


   /**
    * Same pattern as GetFavList, but for purchases and paged by currentOwnPage. Every successful
    * page's JSON is saved under key + "-own", so each page overwrites the one before. The scroll
    * listener is not rebuilt here.
    */
   private void GetBuyList(final String action) {
      setMessageTimer("正在获取已购买的文章");
      BuyListTask task = new BuyListTask(
              context, Utils.getData(context, "idstr"), currentOwnPage, 12,
              new TaskCallback() {
                 @Override
                 public void taskCallback(TaskResult taskResult) {
                    if (taskResult != null
                            && taskResult.status.equals("0")) {
                       hideMessage();
                       showMessageTimer(R.color.message_success_bg,
                               getString(R.string.date_loading_finish), false, findViewById(R.id.user_info_main));

                       if (taskResult.json != null) {
                          Utils.showLog(TAG, "bytes==key===" + key);
                          Utils.showLog(TAG, "bytes==taskResult.json===" + taskResult.json);
                          try {
                             fileUtil.saveFileInCache(context, key + "-own",
                                     taskResult.json
                             );
                          } catch (IOException e) {
                             e.printStackTrace();
                          }

                       } else {
                          Utils.showLog(TAG, "taskResult.json ==== null");
                       }


                       if (action.equals("pull")) {
                          for (int i = 0; i < taskResult.allArticlesLists.size(); i++) {
                             BuyList.add(taskResult.allArticlesLists.get(i));
                          }
                       } else {
                          // As with favourites, a non-pull load adopts the response only while
                          // BuyList is still empty.
                          if (BuyList.size() == 0) {
                             BuyList = taskResult.allArticlesLists;
                          }
                       }

                       avatarLeft = 0;

                       allArticlesLists = BuyList;
                       adapter.imageUrls = BuyList;
                       adapter.public_by = false;
                       adapter.notifyDataSetChanged();
                       loadingMoreComplete();

                    } else {
                       hideMessage();
                       showMessageTimer(R.color.message_fail_bg,
                               getString(R.string.date_error), false, findViewById(R.id.user_info_main));


                    }
                 }
              });
      task.execute();

   }


   /**
    * Row offset into the local offline table. onLoadingStart adds 6 before each pull, so reads
    * start at 0, then 6, then 12.
    */
   private int currentOffIndex = 0;

   /**
    * Sets articalType itself, so both tab clicks and load-more calls leave the screen in offline
    * mode.
    */
   private void GetOffLineData(String action) {
      setMessageTimer("正在获取离线文章");
      articalType = "Offline";
      new OffLineTask(action).execute();

   }

   /**
    * 获取离线的线程
    */
   public class OffLineTask extends AsyncTask<Void, Void, ArrayList<ArticalInfo>> {

      /**
       * OffLineTask reads rows starting at currentOffIndex on a background thread and converts
       * them on the main thread. Its action has the same meaning as in GetFavList.
       */
      private String action;
      // Its own adapter, so the offline count's close in myHandler cannot close it mid-read.
      private DBAdapter help = new DBAdapter(context);

      public OffLineTask(String action) {
         this.action = action;
      }

      @Override
      protected void onPreExecute() {
         super.onPreExecute();
      }

      @Override
      protected ArrayList<ArticalInfo> doInBackground(Void... voids) {
         // The database is opened on the worker thread and closed in onPostExecute, once the rows
         // have been read.
         help.open();
         return help.getAll(currentOffIndex);
      }

      @Override
      protected void onPostExecute(ArrayList<ArticalInfo> articalInfos) {

         hideMessage();

         showMessageTimer(R.color.message_success_bg,
                 getString(R.string.date_loading_finish), false, findViewById(R.id.user_info_main));

         help.close();

         // Both branches copy the same seven fields from each ArticalInfo into an AllArticlesList.
         // "pull" appends to OffList, while any other action builds a fresh list that replaces
         // OffList only while OffList is empty.
         if (action.equals("pull")) {
            for (int i = 0; i < articalInfos.size(); i++) {
               AllArticlesList info = new AllArticlesList();
               info.author = articalInfos.get(i).getAuthurname();
               info.excert = articalInfos.get(i).getExcerpt();
               info.id = articalInfos.get(i).getContentid();
               info.largeURL = articalInfos.get(i).getListpic();
               info.time = articalInfos.get(i).getDate();
               info.title = articalInfos.get(i).getTitle();
               info.url = articalInfos.get(i).getContentUrl();
               Utils.showLog(TAG, "===离线列表==" + info.title);

               Utils.showLog(TAG, "===离线列表==" + info.largeURL);
               OffList.add(info);
            }


         } else {
            List<AllArticlesList> tempList = new ArrayList<AllArticlesList>();
            for (int i = 0; i < articalInfos.size(); i++) {
               AllArticlesList info = new AllArticlesList();
               info.author = articalInfos.get(i).getAuthurname();
               info.excert = articalInfos.get(i).getExcerpt();
               info.id = articalInfos.get(i).getContentid();
               info.largeURL = articalInfos.get(i).getListpic();
               info.time = articalInfos.get(i).getDate();
               info.title = articalInfos.get(i).getTitle();
               info.url = articalInfos.get(i).getContentUrl();
               Utils.showLog(TAG, "第一次===离线列表==" + info.title);

               Utils.showLog(TAG, "第一次===离线列表==" + info.largeURL);
               tempList.add(info);
            }

            if (OffList.size() == 0) {
               OffList = tempList;
            }

         }

         // The offline list becomes the adapter's data with public_by false, matching the
         // purchases path.
         allArticlesLists = OffList;
         adapter.imageUrls = OffList;
         adapter.public_by = false;

         adapter.notifyDataSetChanged();
         loadingMoreComplete();

         super.onPostExecute(articalInfos);

      }
   }




   /**
    * Logs heap figures, blurs a snapshot of the list through BitmapUtil and wraps it in a
    * serializable BlurBitmapModel. It then opens popup type 2 anchored on the list with that
    * bundle. When the blur returns null, the model is sent without a bitmap.
    */
   public void blur() {
      Log.i(TAG, "blur freeMemory==" + Runtime.getRuntime().freeMemory());
      Log.i(TAG, "blur totalMemory==" + Runtime.getRuntime().totalMemory());
      Log.i(TAG, "blur maxMemory==" + Runtime.getRuntime().maxMemory());

      BlurBitmapModel blurBitmapModel = new BlurBitmapModel();
      BitmapUtil bitmapUtil = new BitmapUtil();
      Bitmap bitmap = bitmapUtil.getBlurBitmap(context, mListView);

      if (bitmap != null) {
         blurBitmapModel.setBitmap(bitmap);
      }
      Bundle bundle = new Bundle();
      bundle.putSerializable("bundle", blurBitmapModel);

      loginPopWindows(findViewById(android.R.id.list),
              2, bundle, null);

   }

   /**
    * Opens MySettingActivity and leaves this screen on the back stack.
    */
   public void user_header_image_set() {
      Intent intent = new Intent(UserInfoCenterActivity.this, MySettingActivity.class);
      startActivity(intent);
   }

   /**
    * 头部的切换动画效果类
    *
    * @param height 头部的高度
    * @param scrollPosition 滑动的位置
    */
   @Override
   public void onHeaderHeight(int height, int scrollPosition) {

      // height is the header height and scrollPosition how far the list has scrolled, both in
      // pixels as received from FadingActionBarHelper.
      Utils.showLog(TAG, "onHeaderHeight height==" + height);
      Utils.showLog(TAG, "onHeaderHeight scrollPosition==" + scrollPosition);

      // overlayFraction is cached after the first call. 0 marks it as unset, so a
      // header_overlay_view left of 0 recomputes every time. Example: left 360 on a 1080 px screen
      // gives 0.333.
      if (overlayFraction == 0
              || overlayFraction == 0.0f) {
         header_overlay_viewLeft = header_overlay_view.getLeft();
         overlayFraction = (float) header_overlay_viewLeft / (float) screenWidth;
      }

      /******************
       * 获取一次值就可以了
       ********************************************/
      if (avatarLeft == 0) {
         // The avatar sizes come from dimension resources. The scaled height is 40% of the full
         // one, which is the size the scale formula below reaches at full scroll (1 - 0.6).
         int headAvatarHeight = (int) getResources().getDimension(R.dimen.userinfo_header_avater);
         int avatarScaleHeight = (int) (headAvatarHeight * 0.4);
         int avatarmenuHeight = (int) getResources().getDimension(R.dimen.userinfo_header_menu);
         int avatarSmallHeight = (int) getResources().getDimension(R.dimen.userinfo_header_avater_small);

         avatarLeft = header_overlay_avatar1.getLeft();
         // The margin is the menu height minus the small avatar height. xFloat is (avatarLeft -
         // margin + (full - scaled) / 2) / screenWidth. For example, left 40, margin 20, full 100
         // and scaled 40 give (40 - 20 + 30) / 1080 ≈ 0.046.
         avatar_margin = (avatarmenuHeight - avatarSmallHeight);

                          /*
                          * 由于有个缩小40%

                          * */
         xFloat = ((float) (avatarLeft - avatar_margin
                 + (headAvatarHeight - avatarScaleHeight)
                 / 2))
                 /
                 (float) screenWidth;

                          /*
                          * y轴= (头部区域高度-图片的高度)/2  再减去   标题栏高度    再减Margin值-半页布局的高度

                          * */
         int headHeight = (int) getResources().getDimension(R.dimen.userinfo_header_height);

         int avatarTopTemp = (headHeight - headAvatarHeight)
                 / 2;
         avatarTopTemp = avatarTopTemp - (avatar_margin / 2);
         avatarTop = avatarTopTemp - headAvatarHeight;
         avatarTop = (int) getResources().getDimension(R.dimen.userinfo_header_menu);
         // yFloat is (headHeight - avatar - menu height - scaled) / (headHeight - margin). For
         // example, 300, 100, 60, 40 and 20 give 100 / 280 ≈ 0.357.
         yFloat = ((float) (headHeight - headAvatarHeight - avatarTop
                 - avatarScaleHeight))
                 / (float) (headHeight - avatar_margin);
      }

      // The last 50 dp of the header are excluded, and past the rest the compact header takes
      // over. At density 2, 50 dp is 100 px, so a 600 px header switches at a scroll of 500.
      int adHeught = 50;
      //加上广告高度
      int viewHeight = dip2px(adHeught);
      boolean isV = false;
      int headHeight = height - viewHeight;

      if (scrollPosition >= headHeight) {
         isV = true;
      }
      if (isV) {
         user_header_view_parent.setVisibility(View.VISIBLE);
         header_overlay_view_parent.setVisibility(View.INVISIBLE);
      } else {
         user_header_view_parent.setVisibility(View.GONE);
         header_overlay_view_parent.setVisibility(View.VISIBLE);
      }

      if (scrollPosition >= headHeight
              && scrollPosition <= height) {
         int s = scrollPosition - headHeight;
         float headerFraction = (float) s / viewHeight;
      }

      // translateF is the scroll as a fraction of that threshold. Animations are applied only
      // while it is between 0 and 1, so past the threshold the views keep their last applied state
      // through fillAfter. For example, at scroll 250 of 500 the fraction is 0.5, giving scale 0.7
      // and x offset -0.5 * xFloat.
      float translateF = ((float) scrollPosition)
              /
              (float) (headHeight);
      if (scrollPosition >= 0
              && translateF <= 1) {

                  /* 缩放
                  *
                  *   */
         float scale = 1.0f - (float) (translateF * 0.6);

                  /*位移
                  *
                  *   */
         float translateXF = -translateF * xFloat;
         float translateYF = translateF * yFloat;
         scaleAnimationImage(scale, translateXF, translateYF);

                  /*
                  * 移动
                  *
                  * */
         translateAnimation(overlayFraction * translateF);

      }


      // The name fades linearly over the first 100 px of scroll. At 25 px the alpha is 0.75, and
      // beyond 100 px it stays at 0.
      if (scrollPosition <= 100) {
         /* 0-1 透明度 */
         float alpha_1 = scrollPosition / 100f;
         alpha_1 = (1 - alpha_1);
         alphaAnimationImage(alpha_1, header_overlay_name1);
      } else {
         alphaAnimationImage(0f,
                 header_overlay_name1);
      }


   }


   /**
    * Converts dp to pixels, rounding to the nearest pixel. For example, 50 dp at density 1.5 gives
    * 75.5, which becomes 75.
    */
   public int dip2px(float f) {
      float scale = getResources().getDisplayMetrics().density;
      return (int) (f * scale + 0.5f);
   }

   /**
    * 图片放大缩小平移动画
    */

   public void scaleAnimationImage(float f, float xf, float yf) {

      // With zero duration and fillAfter, each call acts as a direct transform that replaces the
      // previous one. The scale pivots on the avatar's horizontal centre and bottom edge, and the
      // translate has equal start and end, so it is a fixed offset.
      AnimationSet animationSet = new AnimationSet(true);
      anim = new ScaleAnimation(f, f, f, f,
              Animation.RELATIVE_TO_SELF, 0.5f,
              Animation.RELATIVE_TO_SELF, 1.0f);
      animTraSca = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, xf,
              Animation.RELATIVE_TO_PARENT, xf,
              Animation.RELATIVE_TO_PARENT, yf,
              Animation.RELATIVE_TO_PARENT, yf);

      animationSet.setFillAfter(true);
      animationSet.setDuration(0);
      animationSet.addAnimation(anim);
      animationSet.addAnimation(animTraSca);
      if (header_overlay_avatar1 != null) {
         header_overlay_avatar1.startAnimation(animationSet);
      }
   }

   /**
    * 载图片透明的动画效果
    */
   public void alphaAnimationImage(float f, View view) {
      // Start and end alpha are equal, so the view jumps straight to f and holds it.
      animaAlpha = new AlphaAnimation(f, f);
      animaAlpha.setFillAfter(true);
      animaAlpha.setDuration(0);
      if (view != null) {
         view.startAnimation(animaAlpha);
      }
   }

   /**
    * 图片平移的动画效果
    */
   public void translateAnimation(float f) {
      // Shifts the overlay horizontally by f times the parent's width and leaves it vertically
      // fixed (absolute 0).
      animaTranslate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, f,
              Animation.RELATIVE_TO_PARENT, f,
              Animation.ABSOLUTE, 0.0f,
              Animation.ABSOLUTE, 0.0f);
      animaTranslate.setFillAfter(true);
      animaTranslate.setDuration(0);
      if (header_overlay_view != null) {
         header_overlay_view.startAnimation(animaTranslate);
      }
   }


   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {

      // Only KEYCODE_UNKNOWN (0) finishes here. Every key still goes to the superclass, so Back
      // keeps its default handling.
      if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {

         finish();
      }

      return super.onKeyDown(keyCode, event);
   }


   @Override
   public void onScrollView(AbsListView view) {
      // Passes each list scroll to FadingActionBarHelper so the header can follow the list.
      helper.setScroll(view);
   }

   /**
    * 当滚动到底部时，加载更多
    */
   @Override
   public void onLoadingStart() {
      // Shows a "loading more" toast, advances the paging counter of the tab that is showing, and
      // starts a "pull" load for it. An unrecognised articalType only shows the toast.
      Utils.Toast(this, findViewById(R.id.user_info_main),
              R.color.message_warning_bg, "获取更多");

      if (articalType.equals("Favorite")) {
         currentFavPage++;            //收藏
         GetFavList("pull");
      } else if (articalType.equals("Offline")) {
         currentOffIndex += 6;      //离线
         GetOffLineData("pull");
      } else if (articalType.equals("own")) {
         currentOwnPage++;
         GetBuyList("pull");                    //已购买列表
      }


   }

   /**
    * 加载更多完成后调用
    */
   public void loadingMoreComplete() {
      // Goes to whichever listener was last assigned to the field, which GetFavList and cache()
      // replace.
      listener.onLoadingComplete();
   }


   @Override
   public void onResume() {

      // Leaves the screen when Utils.isUserVaild reports no valid user. The category state and
      // analytics resume still run in that call.
      if (!Utils.isUserVaild(context)) {
         finish();
      }
      Constants.setCategoryState(CateState);
      MobclickAgent.onResume(this);
      super.onResume();

   }

   @Override
   public void onPause() {

      super.onPause();
      MobclickAgent.onPause(this);


   }

   /*************************** 设置文字的点击状态 *****************************/
   public void setClickSate(ViewGroup vg) {
      // Gives every child of the group the selected colour. Each child is cast to TextView, so
      // every child of a tab group must be a TextView.
      int color = getResources().getColor(R.color.solid_black);
      int childCount = vg.getChildCount();
      for (int i = 0; i < childCount; i++) {
         TextView childAt = (TextView) vg.getChildAt(i);

         childAt.setTextColor(color);

      }
   }

   /*普通状态**/
   public void setNormalSate(ViewGroup vg) {
      int color = getResources().getColor(R.color.content_text);
      int childCount = vg.getChildCount();
      for (int i = 0; i < childCount; i++) {
         TextView childAt = (TextView) vg.getChildAt(i);

         childAt.setTextColor(color);

      }
   }


   /********************
    * 点击状态
    *************************************/
   public void setSelectedCollect() {
      // Each setSelected method highlights both copies of one tab and resets the four views of the
      // other two tabs.
      setClickSate(header_view_collection);
      setClickSate(header_view_collection_top);

      setNormalSate(header_view_outline);
      setNormalSate(header_view_outline_top);
      setNormalSate(header_view_buy);
      setNormalSate(header_view_buy_top);
   }

   public void setSelectedOutline() {
      setNormalSate(header_view_collection);
      setNormalSate(header_view_collection_top);

      setClickSate(header_view_outline);
      setClickSate(header_view_outline_top);

      setNormalSate(header_view_buy);
      setNormalSate(header_view_buy_top);
   }

   public void setSelectedBuy() {
      setNormalSate(header_view_collection);
      setNormalSate(header_view_collection_top);

      setNormalSate(header_view_outline);
      setNormalSate(header_view_outline_top);

      setClickSate(header_view_buy);
      setClickSate(header_view_buy_top);
   }


   /**
    * 接受服务中的广播信息
    */
   class RefreshReceiver extends BroadcastReceiver {

      /**
       * Finishes the activity when it receives the user-centre refresh action, which the log
       * records as a logout. Other actions are ignored.
       */
      @Override
      public void onReceive(Context context, Intent intent) {

         if (intent.getAction().equals("cn.nordador.reader.usercenter.refresh")) {

            Utils.showLog(TAG, "logout");
            finish();
         }
      }

   }
}
