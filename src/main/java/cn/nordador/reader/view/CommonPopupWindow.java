/*
 * A full-screen popup that holds several overlay panels in one inflated layout: login, payment
 * choice, recharge, network prompt, cache clear, navigation menu, notification bar and article
 * search. It shows the panel picked by the whichView constructor argument. The constructor stores
 * its inputs, then init() wires every view, reads options from the Bundle and hides every panel
 * but the chosen one. Clicks reach onClick, which starts activities, switches panels in place or
 * reports numbered events to the two Handlers the caller supplies. A private Handler brings timer
 * and pull-up events back to its own thread to animate the notification bar, dismiss the window or
 * fetch the next search page. Search rows collect in searchLists, which SearchListAdapter shares,
 * while currentPage tracks the page last requested.
 */
package cn.nordador.reader.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.nordador.reader.R;
import cn.nordador.reader.adapter.SearchListAdapter;
import cn.nordador.reader.interfaces.TaskCallback;
import cn.nordador.reader.model.BlurBitmapModel;
import cn.nordador.reader.model.TaskResult;
import cn.nordador.reader.task.LoginTask;
import cn.nordador.reader.task.SearchTask;
import cn.nordador.reader.ui.CategoryTopicActivity;
import cn.nordador.reader.ui.DetailContentActivityNewTwo;
import cn.nordador.reader.ui.MainActivity;
import cn.nordador.reader.ui.PayListActivity;
import cn.nordador.reader.ui.UserInfoCenterActivity;
import cn.nordador.reader.util.Constants;
import cn.nordador.reader.util.DataCleanManager;
import cn.nordador.reader.util.Utils;
import cn.nordador.reader.view.pulltorefreshlistview.RefreshableListView;
import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implementing View.OnClickListener lets every clickable child registered in init() route into the
 * single onClick switch, which is keyed by view id.
 */
public class CommonPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Tag used by the log calls from the menu, login and third-party paths.
     */
    private static final String TAG = "SharePopupWindow";
    /**
     * Context used for inflation, system services, stored preferences, colour resources and
     * starting every Intent launched from this window.
     */
    private Context context;

    // 免费图片中动画展示 页面
    private RelativeLayout relative_feed, relative_subject, relative_gallery, relative_technique, relative_equipment, relative_mine,
            relative_classroom, relative_search;

    // 免费图片中，菜单隐藏 和 搜索隐藏 ，必须同步运动的页面
    private RelativeLayout relative_menu_content, relative_menu_Image;

    // 弹出 登陆页面
    private LinearLayout common_login_view;

    // 登陆页面中的各自按钮
    private ImageView login_authorization_sina, login_authorization_douban, login_authorization_tencent;

    private Button login_btn;
    /**
     * Fields read by login(). The account field is prefilled from the stored user_name value.
     */
    private EditText login_edit_account, login_edit_password;

    // 收藏等操作出现的 等待框 宣传页
    private LinearLayout common_pay_view;
    /**
     * Four package choices. Each click sends its own number (30, 68, 128 or 328) to contextHandler
     * as the message code.
     */
    private RelativeLayout pay_30, pay_68, pay_128, pay_328;
    /**
     * pay_wait only closes the window. pay_ok sends code 16 to contextHandler before closing.
     */
    private Button pay_wait, pay_ok;
    /**
     * pay_title has the bundle title appended on the pay panel, and pay_tv_name has the stored
     * screen_name appended after its layout text.
     */
    private TextView pay_title, pay_tv_name;
    //遮罩菜单
    private RelativeLayout relative_menu;
    //通知栏显示 ，开始加载数据，加载更新等所有通知提示
    private RelativeLayout relative_notifation, relative_notifation_textBg;
    private TextView relative_notifation_text;
    /**
     * Slide-in and slide-out animations for the notification bar, played by setNotifationTextInner
     * and by handler message 1.
     */
    private Animation animNotiIn;
    private Animation animNotiOut;
    private Animation animAlpha;
    //是否弹出该动画窗口的窗口
    private boolean isContent;

    //搜索窗口
    private RelativeLayout common_search_view;

    //余额不足弹窗
    private LinearLayout common_recharge_view;
    //缓存删除弹窗
    private LinearLayout common_cache;
    /**
     * cache_ok clears the external cache and reports code 5 without closing the window. cache_no
     * only closes it.
     */
    private Button cache_ok, cache_no;
    //没有网络时的弹出窗口
    private LinearLayout common_network;
    /**
     * network_ok reports code 2 and then closes the window. network_no only closes it.
     */
    private Button network_ok, network_no;
    /**
     * Hides the keyboard on root touches and before each search, and forces it open when the menu
     * switches to the search panel.
     */
    private InputMethodManager inputMethodManager;

    /**
     * Root of the inflated common_popup layout. Every panel lives under it, and it is the popup's
     * content view.
     */
    public View mMenuView;

    private String categoryUrl = "";

    /**
     * Message codes for mHandler. SEARCH_VIEW_SHOW (103) is sent when the menu switches to search,
     * and MSG_THIRD_LOGIN (102) is sent after third-party profile data is stored.
     */
    private int MSG_LOGIN_SUCCESS = 101, MSG_LOGIN_SUCCESS_MINE = 105, MSG_THIRD_LOGIN = 102, SEARCH_VIEW_SHOW = 103,
            SEARCH_VIEW_HIDE = 104;


    private RefreshableListView listView_search;
    private SearchListAdapter mAdapter;
    /**
     * Rows shown in the search list. The adapter is built over this same list instance, so
     * appending here and calling notifyDataSetChanged is how results appear. Rows are read by the
     * keys url, largerUrl and title.
     */
    private List<HashMap<String, Object>> searchLists;
    private InputMethodManager imm;
    private EditText search_edit;
    private ImageView search_button;
    // 搜索结果当前页
    private int currentPage = 1;

    /**
     * @param whichView 用来展示，弹出什么菜单
     */
    public CommonPopupWindow(Context context, int whichView, Bundle bundle, Handler handler, Handler contextHandler) {
        // These assignments must come before init(), because init reads bundle and whichView to
        // fill and pick the visible panel.
        super(context);
        this.context = context;
        this.mHandler = handler;
        this.contextHandler = contextHandler;
        this.whichView = whichView;
        this.bundle = bundle;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with a null parent, so its root layout params are not applied.
        // The MATCH_PARENT width and height set below define the window's extent.
        mMenuView = inflater.inflate(R.layout.common_popup, null);
        init();
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        //设置不被输入法遮挡。
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 触摸任意位置时隐藏输入法并关闭弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            // Only touches that no child consumes reach this listener, such as taps outside a
            // panel. It hides the keyboard and dismisses the window for any action, and returning
            // true consumes the event.
            public boolean onTouch(View v, MotionEvent event) {
                inputMethodManager.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
                dismiss();
                int height = mMenuView.findViewById(R.id.common_view_parent).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {

                    }
                }
                return true;
            }
        });

    }

    /**
     * Looks up every view under mMenuView and registers this class as the click listener. It then
     * applies the bundle options, prepares search and finally shows the panel chosen by whichView.
     */
    private void init() {
        // 初始化输入法管理者
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 初始化动画
        animAlpha = AnimationUtils.loadAnimation(context, R.anim.anim_alpha0);
        animNotiIn = AnimationUtils.loadAnimation(context, R.anim.anim_share_content_in);
        animNotiOut = AnimationUtils.loadAnimation(context, R.anim.anim_share_content_out);

        // 获取高斯模糊后的bitmap，并且将这个图片设置为bgImage ，包括弹出搜索菜单，都统一获取bgImage
        relative_menu_Image = (RelativeLayout) mMenuView.findViewById(R.id.relative_menu_Image);
        // Two bundle keys are read here. "bundle" holds a serialized BlurBitmapModel whose bitmap
        // becomes the backdrop, and "content" makes gotoCateList send a broadcast before
        // navigating. A null bundle leaves the layout's backdrop and isContent false.
        if (bundle != null) {
            BlurBitmapModel blurBitmapModel = (BlurBitmapModel) bundle.getSerializable("bundle");
            if (blurBitmapModel != null) {
                Bitmap blur = blurBitmapModel.getBitmap();
                if (blur != null) {
                    relative_menu_Image.setBackgroundDrawable(new BitmapDrawable(blur));
                }
            }
            isContent = bundle.getBoolean("content", false);
        }

        common_login_view = (LinearLayout) mMenuView.findViewById(R.id.common_login_view);
        // The panel containers get this listener even though onClick has no case for them. Being
        // clickable, they consume taps inside the panel, so only taps outside reach the root touch
        // listener that dismisses the window.
        common_login_view.setOnClickListener(this);
        login_authorization_sina = (ImageView) mMenuView.findViewById(R.id.login_authorization_sina);
        login_authorization_tencent = (ImageView) mMenuView.findViewById(R.id.login_authorization_tencent);
        login_authorization_douban = (ImageView) mMenuView.findViewById(R.id.login_authorization_douban);
        login_authorization_sina.setOnClickListener(this);
        login_authorization_tencent.setOnClickListener(this);
        login_authorization_douban.setOnClickListener(this);

        login_btn = (Button) mMenuView.findViewById(R.id.login_btn);
        login_btn.setOnClickListener(this);
        login_edit_account = (EditText) mMenuView.findViewById(R.id.login_edit_account);
        // Restores the last account typed. login() stores it under user_name before validating, so
        // even a rejected attempt changes what appears here next time.
        String user_name_cache = Utils.getData(context, "user_name");
        if (!user_name_cache.equals("")) {
            login_edit_account.setText(user_name_cache);
        }
        login_edit_password = (EditText) mMenuView.findViewById(R.id.login_edit_password);

        common_pay_view = (LinearLayout) mMenuView.findViewById(R.id.common_pay_view);
        common_pay_view.setOnClickListener(this);
        common_network = (LinearLayout) mMenuView.findViewById(R.id.common_network_view);
        common_network.setOnClickListener(this);
        common_cache = (LinearLayout) mMenuView.findViewById(R.id.common_cache_view);
        common_cache.setOnClickListener(this);

        common_recharge_view = (LinearLayout) mMenuView.findViewById(R.id.common_recharge_view);
        common_recharge_view.setOnClickListener(this);
        pay_title = (TextView) mMenuView.findViewById(R.id.pay_title);
        pay_wait = (Button) mMenuView.findViewById(R.id.pay_wait);
        pay_ok = (Button) mMenuView.findViewById(R.id.pay_ok);

        network_ok = (Button) mMenuView.findViewById(R.id.network_ok);
        network_no = (Button) mMenuView.findViewById(R.id.network_no);
        network_ok.setOnClickListener(this);
        network_no.setOnClickListener(this);

        cache_ok = (Button) mMenuView.findViewById(R.id.cache_ok);
        cache_no = (Button) mMenuView.findViewById(R.id.cache_no);
        cache_ok.setOnClickListener(this);
        cache_no.setOnClickListener(this);

        String name = Utils.getData(context, "screen_name");
        pay_tv_name = (TextView) mMenuView.findViewById(R.id.tv_name);
        // append keeps the layout's label text and adds the stored name after it.
        pay_tv_name.append(name);

        pay_wait.setOnClickListener(this);
        pay_ok.setOnClickListener(this);

        pay_30 = (RelativeLayout) mMenuView.findViewById(R.id.pay_30);
        pay_68 = (RelativeLayout) mMenuView.findViewById(R.id.pay_68);
        pay_128 = (RelativeLayout) mMenuView.findViewById(R.id.pay_128);
        pay_328 = (RelativeLayout) mMenuView.findViewById(R.id.pay_328);
        pay_30.setOnClickListener(this);
        pay_68.setOnClickListener(this);
        pay_128.setOnClickListener(this);
        pay_328.setOnClickListener(this);

        //免费图片下拉菜单中的条目
        relative_menu = (RelativeLayout) mMenuView.findViewById(R.id.relative_menu);

        relative_menu_content = (RelativeLayout) mMenuView.findViewById(R.id.relative_menu_content);
        relative_feed = (RelativeLayout) mMenuView.findViewById(R.id.relative_feed);
        relative_subject = (RelativeLayout) mMenuView.findViewById(R.id.relative_subject);
        relative_gallery = (RelativeLayout) mMenuView.findViewById(R.id.relative_gallery);
        relative_technique = (RelativeLayout) mMenuView.findViewById(R.id.relative_technique);
        relative_equipment = (RelativeLayout) mMenuView.findViewById(R.id.relative_equipment);
        relative_mine = (RelativeLayout) mMenuView.findViewById(R.id.relative_mine);
        relative_classroom = (RelativeLayout) mMenuView.findViewById(R.id.relative_classroom);
        relative_search = (RelativeLayout) mMenuView.findViewById(R.id.relative_search);

        relative_feed.setOnClickListener(this);
        relative_subject.setOnClickListener(this);
        relative_gallery.setOnClickListener(this);
        relative_technique.setOnClickListener(this);
        relative_equipment.setOnClickListener(this);
        relative_mine.setOnClickListener(this);
        relative_classroom.setOnClickListener(this);
        relative_search.setOnClickListener(this);

        //遮罩虚化层
        mengban_alpha = (RelativeLayout) mMenuView.findViewById(R.id.mengban_alpha);
        //消息通知栏，展示在最顶层
        relative_notifation = (RelativeLayout) mMenuView.findViewById(R.id.relative_notifation);
        relative_notifation_textBg = (RelativeLayout) mMenuView.findViewById(R.id.relative_notifation_textBg);
        relative_notifation_text = (TextView) mMenuView.findViewById(R.id.relative_notifation_text);

        // The notification option needs both a "text" string and a non-zero "bg" colour resource
        // id. An absent "bg" reads as 0 and skips this. When both are present, setNotifationText
        // fills the bar and dismisses the whole window 1.5 seconds later.
        if (bundle != null) {
            String text = bundle.getString("text");
            int colorId = bundle.getInt("bg");
            if (text != null && colorId != 0) {
                setNotifationText(text, colorId);
            }
        }
        //初始化搜索相关
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        common_search_view = (RelativeLayout) mMenuView.findViewById(R.id.common_search_view);
        search_edit = (EditText) mMenuView.findViewById(R.id.search_edit);
        search_button = (ImageView) mMenuView.findViewById(R.id.search_button);
        listView_search = (RefreshableListView) mMenuView.findViewById(R.id.listView_search);
        // pullRefreshListListener and setTextChange depend on listView_search, search_edit and
        // search_button having been found just above.
        pullRefreshListListener();
        setTextChange(search_edit);

        search_button.setOnClickListener(this);

        searchLists = new ArrayList<HashMap<String, Object>>();
        // The adapter receives the same list object that search() clears and appends to.
        mAdapter = new SearchListAdapter(context, searchLists);
        listView_search.setAdapter(mAdapter);
        Utils.showLog("search", "===searchLists==" + searchLists);

        listView_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i是index下标从1开始，所以要i-1
                Utils.showLog("search", "===点击==" + i);
                int pos = i - 1;
                Intent intent = new Intent(CommonPopupWindow.this.context, DetailContentActivityNewTwo.class);
                // Each row must hold url, largerUrl and title. The detail screen opens as type
                // Custom with Category 7, the same number relative_search writes into
                // Constants.CategoryNum.
                intent.putExtra("articlesUrl", searchLists.get(pos).get("url").toString());
                intent.putExtra("headlink", searchLists.get(pos).get("largerUrl").toString());
                intent.putExtra("articlesTitle", searchLists.get(pos).get("title").toString());
                intent.putExtra("articalType", "Custom");
                intent.putExtra("Category", 7);
                CommonPopupWindow.this.context.startActivity(intent);

            }
        });

        // The mask is hidden by default. Here only whichView 2 shows it, and handler message 0
        // shows it just before dismissing.
        mengban_alpha.setVisibility(View.GONE);
        // 根据whichView显示对应的view
        switch (whichView) {
            // Mapping: 0 login, 1 pay, 2 navigation menu, 3 notification bar, 4 search, 5
            // recharge, 6 network prompt, 7 cache clear. Each case shows one panel and hides the
            // other seven. Any other value leaves all panels as laid out.
            case 0:
                common_login_view.setVisibility(View.VISIBLE);
                common_cache.setVisibility(View.GONE);
                common_pay_view.setVisibility(View.GONE);
                common_recharge_view.setVisibility(View.GONE);
                relative_menu.setVisibility(View.GONE);
                relative_notifation.setVisibility(View.GONE);
                common_search_view.setVisibility(View.GONE);
                common_network.setVisibility(View.GONE);
                setAnimationStyle(R.style.AnimShare);
                break;
            case 1:
                common_pay_view.setVisibility(View.VISIBLE);
                common_cache.setVisibility(View.GONE);
                common_login_view.setVisibility(View.GONE);
                common_recharge_view.setVisibility(View.GONE);
                relative_menu.setVisibility(View.GONE);
                relative_notifation.setVisibility(View.GONE);
                common_search_view.setVisibility(View.GONE);
                common_network.setVisibility(View.GONE);
                // On the pay panel, the bundle "title" is appended to the layout's title text,
                // followed by a closing corner bracket.
                if (bundle != null) {
                    String title = bundle.getString("title");
                    pay_title.append(title + "』");
                }
                setAnimationStyle(R.style.AnimShare);
                break;
            // The menu (2) and search (4) cases set no animation style, so those panels use the
            // window's default animation. The menu case also shows the mask.
            case 2:
                relative_menu.setVisibility(View.VISIBLE);
                common_cache.setVisibility(View.GONE);
                common_login_view.setVisibility(View.GONE);
                common_pay_view.setVisibility(View.GONE);
                common_recharge_view.setVisibility(View.GONE);
                relative_notifation.setVisibility(View.GONE);
                common_search_view.setVisibility(View.GONE);
                common_network.setVisibility(View.GONE);
                mengban_alpha.setVisibility(View.VISIBLE);
                break;
            case 3:
                relative_notifation.setVisibility(View.VISIBLE);
                common_cache.setVisibility(View.GONE);
                common_login_view.setVisibility(View.GONE);
                common_pay_view.setVisibility(View.GONE);
                common_recharge_view.setVisibility(View.GONE);
                relative_menu.setVisibility(View.GONE);
                common_search_view.setVisibility(View.GONE);
                common_network.setVisibility(View.GONE);
                // The notification bar uses AnimShareContent rather than the AnimShare style the
                // other dialog-like panels use.
                setAnimationStyle(R.style.AnimShareContent);
                break;
            case 4:
                common_search_view.setVisibility(View.VISIBLE);
                common_cache.setVisibility(View.GONE);
                common_login_view.setVisibility(View.GONE);
                common_pay_view.setVisibility(View.GONE);
                common_recharge_view.setVisibility(View.GONE);
                relative_menu.setVisibility(View.GONE);
                relative_notifation.setVisibility(View.GONE);
                common_network.setVisibility(View.GONE);
                break;

            case 5:
                common_recharge_view.setVisibility(View.VISIBLE);
                common_cache.setVisibility(View.GONE);
                common_login_view.setVisibility(View.GONE);
                common_pay_view.setVisibility(View.GONE);
                relative_menu.setVisibility(View.GONE);
                relative_notifation.setVisibility(View.GONE);
                common_search_view.setVisibility(View.GONE);
                common_network.setVisibility(View.GONE);
                setAnimationStyle(R.style.AnimShare);
                break;

            case 6:
                common_network.setVisibility(View.VISIBLE);
                common_cache.setVisibility(View.GONE);
                common_recharge_view.setVisibility(View.GONE);
                common_login_view.setVisibility(View.GONE);
                common_pay_view.setVisibility(View.GONE);
                relative_menu.setVisibility(View.GONE);
                relative_notifation.setVisibility(View.GONE);
                common_search_view.setVisibility(View.GONE);
                setAnimationStyle(R.style.AnimShare);
                break;
            case 7:
                common_cache.setVisibility(View.VISIBLE);
                common_network.setVisibility(View.GONE);
                common_recharge_view.setVisibility(View.GONE);
                common_login_view.setVisibility(View.GONE);
                common_pay_view.setVisibility(View.GONE);
                relative_menu.setVisibility(View.GONE);
                relative_notifation.setVisibility(View.GONE);
                common_search_view.setVisibility(View.GONE);
                setAnimationStyle(R.style.AnimShare);
                break;

            default:
                break;


        }


    }

    /**
     * Dimming mask shown by whichView 2 and by handler message 0.
     */
    private RelativeLayout mengban_alpha;
    /**
     * Options supplied at construction. This may be null, and init checks for that before each
     * read.
     */
    private Bundle bundle;
    private int whichView;
    /**
     * Caller's receiver for the search-panel event and the third-party login event.
     */
    private Handler mHandler;
    /**
     * Caller's receiver for login progress (1 start, 0 success, 2 failure), network retry (2),
     * cache cleared (5), pay_ok (16) and the package codes.
     */
    private Handler contextHandler;

    /**
     * 设置弹出的 通知栏的内容 和颜色
     *
     * @param text    需要设置通知内容
     * @param colorId 背景颜色
     */
    public void setNotifationText(String text, int colorId) {
        // One-shot notice. The text and the colour resource are applied, and after 1500 ms the
        // timer posts message 0, which shows the mask and closes the whole window.
        relative_notifation_text.setText(text);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Views may only be changed on the UI thread, so the Timer thread posts an empty
                // message instead of dismissing directly. Cancelling afterwards ends the Timer's
                // thread once this task returns.
                handler.sendEmptyMessage(0);
                timer.cancel();
            }
        }, 1500);
        relative_notifation_textBg.setBackgroundColor(context.getResources().getColor(colorId));
    }

    /**
     * 提示消息 - 关闭 動画
     *
     * @param text    需要設置通知内容
     * @param colorId 背景顔色
     */
    public void setNotifationTextInner(String text, int colorId) {
        // Unlike setNotifationText, only the bar slides in and out here, and the window stays
        // open. Each call starts its own Timer, so back-to-back notices during a search each
        // schedule their own hide.
        relative_notifation.startAnimation(animNotiIn);
        relative_notifation.setVisibility(View.VISIBLE);
        relative_notifation_text.setText(text);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
                timer.cancel();
            }
        }, 1500);
        relative_notifation_textBg.setBackgroundColor(context.getResources().getColor(colorId));
    }

    /**
     * Built with the no-argument constructor, so messages are handled on the looper of the thread
     * that created this window.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 0 comes from setNotifationText. It shows the mask and closes the window,
                // and any exception from dismiss is caught and printed.
                case 0:
                    mengban_alpha.setVisibility(View.VISIBLE);
                    try {
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    break;
                // Code 1 comes from setNotifationTextInner. It slides the bar out and hides it.
                case 1:
                    relative_notifation.startAnimation(animNotiOut);
                    relative_notifation.setVisibility(View.GONE);
                    break;
                // Code 2 comes from the pull-up hook. It shows a loading notice, advances
                // currentPage and requests that page with state 1, so an empty page reads as "no
                // more". For example, after page 2 is shown, a pull-up requests page 3.
                case 2:
                    CommonPopupWindow.this.setNotifationTextInner("正在加载数据", R.color.message_warning_bg);
                    currentPage++;
                    search(currentPage, 1);
                    break;

            }

        }
    };

    /**
     * 设置导航菜单跳转
     *
     * @param cateState 对应分类号
     * @param url       对应url
     */
    private void gotoCateList(int cateState, String url) {
        // The broadcast goes out on every call when isContent is set, even when the category does
        // not change.
        if (isContent) {
            Intent intent = new Intent("content");
            context.sendBroadcast(intent);
        }
        // Constants.CategoryNum holds the category currently shown. An equal value starts no
        // screen; for example, tapping gallery (2) while CategoryNum is 2 starts nothing, and the
        // click handler still dismisses.
        if (Constants.CategoryNum != cateState) {
            Intent intent;
            // Category 0 returns to MainActivity and ignores url. Any other category opens
            // CategoryTopicActivity carrying cateUrl and Category.
            if (cateState == 0) {
                intent = new Intent(context, MainActivity.class);
                context.startActivity(intent);
            } else {
                intent = new Intent(context, CategoryTopicActivity.class);
                intent.putExtra("cateUrl", url);
                intent.putExtra("Category", cateState);
                Utils.showLog("SharePopupWindow", "分类号：" + cateState + "  url====" + url);
                context.startActivity(intent);
            }
            Constants.CategoryNum = cateState;
        }
    }

    @Override
    public void onClick(View v) {
        // Each case matches one registered view id. Panel containers have no case, so their clicks
        // fall through and do nothing.
        int id = v.getId();
        Intent intent;
        switch (id) {

            case R.id.cache_no: //取消
                dismiss();
                break;
            case R.id.cache_ok://确定
                DataCleanManager.cleanApplicationData(context, context.getExternalCacheDir().getAbsolutePath());
                contextHandler.sendEmptyMessage(5);
                break;

            case R.id.network_ok: //确定
                contextHandler.sendEmptyMessage(2);
                dismiss();
                break;
            case R.id.network_no://取消
                dismiss();
                break;

            // Feed navigates before dismissing, while the other categories dismiss first. Either
            // way, gotoCateList needs only context and the static category number.
            case R.id.relative_feed:
                gotoCateList(0, null);
                dismiss();
                break;
            case R.id.relative_subject:
                dismiss();
                gotoCateList(1, "http://reader-site.example/category/subject/");
                break;
            case R.id.relative_gallery:
                dismiss();
                gotoCateList(2, "http://reader-site.example/category/gallery/");
                break;
            case R.id.relative_technique:
                dismiss();
                gotoCateList(3, "http://reader-site.example/category/technique/");
                break;
            case R.id.relative_equipment:
                dismiss();
                gotoCateList(4, "http://reader-site.example/category/equipment/");
                break;
            case R.id.relative_mine:
                // A logged-in user goes to the user center (category 5) unless it is already
                // current. Otherwise the window switches to the login panel in place without
                // closing, so sign-in happens in the same window.
                if (Utils.isUserVaild(context)) {
                    if (Constants.CategoryNum != 5) {
                        intent = new Intent(context, UserInfoCenterActivity.class);
                        intent.putExtra("Category", 5);
                        context.startActivity(intent);
                    }
                    Constants.CategoryNum = 5;
                    dismiss();
                } else {
                    Utils.showLog(TAG, "==== 我的按钮===");
                    common_login_view.setVisibility(View.VISIBLE);
                    common_pay_view.setVisibility(View.GONE);
                    relative_menu.setVisibility(View.GONE);
                    relative_notifation.setVisibility(View.GONE);
                    setAnimationStyle(R.style.AnimShare);

                }
                break;
            case R.id.relative_classroom:
                // The course list is category 6. It is opened only when it is not already current,
                // and the window closes in both cases.
                if (Constants.CategoryNum != 6) {
                    intent = new Intent(context, PayListActivity.class);
                    intent.putExtra("Category", 6);
                    context.startActivity(intent);
                }
                Constants.CategoryNum = 6;
                dismiss();
                break;
            case R.id.relative_search:
                // Switches to search in place. It marks category 7, focuses the field, forces the
                // keyboard open and tells mHandler with SEARCH_VIEW_SHOW.
                Constants.CategoryNum = 7;
                search_edit.setFocusable(true);
                search_edit.requestFocus();
                inputMethodManager.showSoftInput(search_edit, InputMethodManager.SHOW_FORCED);
                common_login_view.setVisibility(View.GONE);
                common_pay_view.setVisibility(View.GONE);
                relative_menu.setVisibility(View.GONE);
                relative_notifation.setVisibility(View.GONE);
                common_search_view.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessage(SEARCH_VIEW_SHOW);
                break;


            case R.id.search_button:
                // A fresh search restarts at page 1 with state 0, so an empty result reports that
                // nothing matched.
                currentPage = 1;
                search(currentPage, 0);
                break;

            case R.id.login_btn:
                // The empty argument makes the success callback take the non-mine branch and stay
                // on the current screen.
                login("");
                Utils.showLog(TAG, "==== 登录按钮===");
                break;
            case R.id.login_authorization_sina:
                sina();
                break;
            case R.id.login_authorization_tencent:

                tencent();
                break;
            case R.id.login_authorization_douban:

                douban();
                break;
            case R.id.pay_wait:
                dismiss();
                break;
            case R.id.pay_ok:
                // pay_ok sends code 16. Each package below sends its own number as the code before
                // closing; for example, pay_68 sends 68.
                contextHandler.sendEmptyMessage(16);
                dismiss();
                break;
            case R.id.pay_30:
                contextHandler.sendEmptyMessage(30);
                dismiss();
                break;
            case R.id.pay_68:

                contextHandler.sendEmptyMessage(68);
                dismiss();
                break;
            case R.id.pay_128:

                contextHandler.sendEmptyMessage(128);
                dismiss();
                break;
            case R.id.pay_328:

                contextHandler.sendEmptyMessage(328);
                dismiss();
                break;

        }
    }

    /**
     * 登陆窗口
     *
     * @param mine
     */
    public void login(final String mine) {
        // The trimmed account is stored before any check. The checks run in this order: empty
        // account, empty password, then a password shorter than 6 after trimming; for example, "
        // abc12 " trims to 5 characters and is rejected with a toast.
        String account = login_edit_account.getText().toString().trim();
        Utils.putData(context, "user_name", account);
        String password = login_edit_password.getText().toString().trim();

        if (account == null || account.equals("")) {
            Toast.makeText(context, "用户名不能为空", Toast.LENGTH_SHORT).show();
        } else if (password == null || password.equals("")) {
            Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (password.length() < 6) {
            Toast.makeText(context, "密码长度最少为6位", Toast.LENGTH_SHORT).show();
        } else {
            // Code 1 marks the start of the request. The callback later reports 0 when the status
            // is "0" and 2 otherwise.
            if (contextHandler != null) {
                contextHandler.sendEmptyMessage(1);
            }
            // dismiss() runs right after execute(), so this callback runs after the window has
            // closed. It only writes stored data, messages contextHandler and may start an
            // activity.
            new LoginTask(context, "0", null, account, password, null, null, new TaskCallback() {
                @Override
                public void taskCallback(TaskResult taskResult) {
                    if (taskResult.status.equals("0")) {

                        Utils.showLog("loginjson", "返回==description====" + taskResult.description);
                        if (contextHandler != null) {
                            contextHandler.sendEmptyMessage(0);
                        }
                        String avarar_url = "";
                        if (taskResult.avatar_large.contains("http:")) {
                            avarar_url = taskResult.avatar_large;
                        } else {
                            avarar_url = "http://" + taskResult.avatar_large;
                        }
                        // Account login stores avatar_large, screen_name, idstr, login_sataus "1"
                        // and platform "0". The third-party path in SaveLoginInfo writes platform
                        // 1, 2 or 3 instead.
                        Utils.putData(context, "avatar_large", avarar_url);
                        Utils.putData(context, "screen_name", taskResult.nickname);
                        Utils.putData(context, "idstr", taskResult.user_id);
                        Utils.putData(context, "login_sataus", "1");
                        Utils.putData(context, "platform", "0");
                        // mine must not be null, because equals is called on it. Only the value
                        // "mine" opens the user center and marks category 5.
                        if (mine.equals("mine")) {
                            Intent intent = new Intent(context, UserInfoCenterActivity.class);
                            context.startActivity(intent);
                            Constants.CategoryNum = 5;
                            Utils.showLog(TAG, "从我的点的登录");
                        } else {
                            Utils.showLog(TAG, "从菜单点的登录");
                        }
                    } else {
                        if (contextHandler != null) {
                            contextHandler.sendEmptyMessage(2);
                        }
                    }
                    Utils.showLog("loginjson", "登录返回");
                }
            }).execute();
            dismiss();
        }
    }

    /**
     * Each third-party entry closes the window first and then starts that platform's flow. Results
     * arrive later through the listener set in ThirdLogin.
     */
    public void sina() {
        dismiss();
        ThirdLogin(new SinaWeibo(context));
    }

    public void tencent() {
        dismiss();
        ThirdLogin(new TencentWeibo(context));
    }

    public void douban() {
        dismiss();
        ThirdLogin(new Douban(context));
    }

    /**
     * Registers callbacks and then calls showUser(null) to fetch the signing-in account's profile.
     * onComplete passes the profile map to SaveLoginInfo, while onError and onCancel only log.
     */
    private void ThirdLogin(Platform plat) {
        plat.setPlatformActionListener(new PlatformActionListener() {

            //第三方登录回调
            public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
                Utils.showLog(TAG, "第三方登录返回信息==" + res);
                Utils.showLog(TAG, "第三方登录返回信息==" + plat.getName());
                SaveLoginInfo(plat, action, res);
            }

            public void onError(Platform platform, int i, Throwable throwable) {
                Utils.showLog(TAG, "第三方登录返回信息==" + "onError" + throwable);
            }

            public void onCancel(Platform platform, int i) {
                Utils.showLog(TAG, "第三方登录返回信息==" + "onCancel");
            }
        });
        plat.showUser(null);
    }


    /**
     * Maps each platform's own profile keys onto one set of stored keys: uid, screen_name,
     * avatar_large, access_token, login_sataus and platform. The platform code is 1, 2 or 3 in
     * branch order.
     */
    private void SaveLoginInfo(Platform plat, int action, HashMap<String, Object> res) {

        if (plat.getName().equals(SinaWeibo.NAME)) {
            // "/180" is appended to the avatar for the first two platforms but not the third; for
            // example, "x/y" becomes "x/y/180".
            String avarar_url = (String) res.get("avatar_large") + "/180";
            String nickname = (String) res.get("screen_name");
            String uid = (String) res.get("idstr");
            String token = plat.getDb().getToken();
            Utils.showLog(TAG, "sina参数==" + uid);
            Utils.putData(context, "uid", uid);
            Utils.putData(context, "screen_name", nickname);
            Utils.putData(context, "avatar_large", avarar_url);
            Utils.putData(context, "access_token", token);
            Utils.putData(context, "login_sataus", "1");
            Utils.putData(context, "platform", "1");
        } else if (plat.getName().equals(TencentWeibo.NAME)) {
            String avarar_url = (String) res.get("head") + "/180";
            String nickname = (String) res.get("name");
            String uid = (String) res.get("openid");
            String token = plat.getDb().getToken();
            Utils.putData(context, "uid", uid);
            Utils.putData(context, "screen_name", nickname);
            Utils.putData(context, "avatar_large", avarar_url);
            Utils.putData(context, "access_token", token);
            Utils.putData(context, "login_sataus", "1");
            Utils.putData(context, "platform", "2");
        } else if (plat.getName().equals(Douban.NAME)) {
            String avarar_url = (String) res.get("large_avatar");
            String nickname = (String) res.get("name");
            String uid = (String) res.get("uid");
            String token = plat.getDb().getToken();
            Utils.putData(context, "uid", uid);
            Utils.putData(context, "screen_name", nickname);
            Utils.putData(context, "avatar_large", avarar_url);
            Utils.putData(context, "access_token", token);
            Utils.putData(context, "login_sataus", "1");
            Utils.putData(context, "platform", "3");
        }
        // Sent even when the platform name matches no branch, in which case nothing was stored.
        // The owner reads the stored keys once it receives MSG_THIRD_LOGIN (102).
        mHandler.sendEmptyMessage(MSG_THIRD_LOGIN);
        Utils.showLog("loginjson", "收集用户信息完成去第三方登录接口");

    }


    /**
     * Keeps the search button visible only while the field holds text. Typing the first character
     * shows it, and deleting the last one hides it.
     */
    public void setTextChange(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (editText != null && editText.length() > 0) {
                    search_button.setVisibility(View.VISIBLE);
                } else {
                    search_button.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * page is the page to fetch. state 0 means a fresh search from the button, and 1 means a
     * follow-up page from pull-up or the automatic second request. Callers advance currentPage
     * before calling, and failures here step it back.
     */
    public void search(final int page, int state) {
        Log.i(TAG, "page====" + page);
        if (page == 1) {
            Log.i(TAG, "正在搜索数据====");
            setNotifationTextInner("正在搜索数据", R.color.message_warning_bg);
        }
        // Hides the keyboard, then URL-encodes the keyword as UTF-8 before sending; for example,
        // "a b" is sent as "a+b".
        inputMethodManager.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
        try {
            String keyword = URLEncoder.encode(search_edit.getText().toString(), "UTF-8");
            new SearchTask(context, page, keyword, new TaskCallback() {
                @Override
                public void taskCallback(TaskResult taskResult) {
                    // The list footer is re-enabled on every response, undoing the setMore(false)
                    // from the pull-up hook.
                    listView_search.setMore(true);
                    if (taskResult != null) {
                        if (taskResult.state == 0) {
                            final ArrayList<HashMap<String, Object>> result = taskResult.searchResult;
                            if (result != null && result.size() > 0) {
                                // 自动加载的第二页不提示成功
                                if (page != 2) {
                                    setNotifationTextInner("数据加载成功", R.color.message_success_bg);
                                    Log.i(TAG, "数据加载成功====");
                                }
                                // Page 1 replaces the previous rows, and later pages append to
                                // them.
                                if (page == 1 && searchLists != null && searchLists.size() > 0) {
                                    searchLists.clear();
                                }

                                for (int i = 0; i < result.size(); i++) {
                                    searchLists.add(result.get(i));
                                }
                                // The adapter's title field is pointed at the same list before the
                                // refresh.
                                mAdapter.title = searchLists;
                                mAdapter.notifyDataSetChanged();
                                // 当前为第一页并且结果正好12条时，自动请求一次下一页
                                if (page == 1 && searchLists.size() == 12) {
                                    // If page 1 returned 12 rows, the list holds exactly 12, so
                                    // currentPage goes from 1 to 2 and search(2, 1) runs without a
                                    // success notice. Eleven rows would trigger no follow-up.
                                    currentPage++;
                                    search(currentPage, 1);
                                    Log.i(TAG, "自动请求下一页====currentPage==" + currentPage);
                                }

                            } else {
                                // On an empty result, state 0 reports that nothing matched and
                                // keeps the page. With state 1, page 2 stays silent and keeps
                                // currentPage. Later pages show "no more" and step back; for
                                // example, an empty page 4 returns currentPage to 3, so the next
                                // pull-up asks for 4 again.
                                if (state == 0) {
                                    setNotifationTextInner("没能搜索到相关文章", R.color.message_fail_bg);
                                } else {
                                    // 搜索不到更多显示不一样
                                    if (page != 2) {
                                        setNotifationTextInner("没有更多内容了", R.color.message_fail_bg);
                                        currentPage--;
                                    }
                                }
                            }

                        } else {
                            // A non-zero state shows the server's desc text and steps the page
                            // back, so the next pull-up retries that page number.
                            setNotifationTextInner(taskResult.desc, R.color.message_fail_bg);
                            currentPage--;
                        }
                    } else {
                        // taskResult为空表示失败
                        setNotifationTextInner("数据加载失败", R.color.message_fail_bg);
                        // 加载失败时回退页码
                        currentPage--;
                    }

                }
            }).execute();

        } catch (UnsupportedEncodingException e) {
            // Only printed, and no request is sent. Java requires every platform to support UTF-8,
            // so this branch is not reached in practice.
            e.printStackTrace();
        }
    }

    private void pullRefreshListListener() {
        listView_search.setRefresh(false);

        // Only the pull-up hook is registered. updateBackground hides the footer and posts code 2,
        // so handler shows the notice, advances currentPage and calls search with state 1.
        listView_search.setOnPullUpUpdateTask(new RefreshableListView.OnPullUpUpdateTask() {
            @Override
            public void onUpdateStart() {
            }

            @Override
            public void updateBackground() {
                // 背景调用接口上拉加载更多数据，先隐藏正常底部更多控件
                listView_search.setMore(false);
                handler.sendEmptyMessage(2);
            }
        });
    }



    /**
     * Returns a new list of 20 rows holding literal values under title, url and largerUrl, the
     * keys the list click handler reads. It does not touch searchLists or the adapter.
     */
    public ArrayList<HashMap<String, Object>> getSearchList() {
        ArrayList<HashMap<String, Object>> arr = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < 20; i++) {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("title", "title");
            hashMap.put("url", "linkHref");
            hashMap.put("largerUrl", "largerUrl");
            arr.add(hashMap);
        }
        return arr;
    }


}
