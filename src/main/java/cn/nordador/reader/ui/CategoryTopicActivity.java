/*
 * Shows a paged list of articles for one category, scraped from web listing pages. The launching
 * Intent supplies a base URL and a category index: getPrams starts the first PageTask, and
 * initCategoryHeader shows the matching row of header tabs. A tab tap calls clear() and then
 * requestData() to restart at page 1 with that tab's URL, and pulling up the footer loads the next
 * page from the same url field. PageTask runs the static loadPage off the main thread, appends the
 * rows to currentResult, binds them with setList and posts a status code to handlerRefresh, which
 * shows a banner and ends the footer refresh. The three pieces of shared state are currentResult,
 * currentPage and url, and a task whose list was replaced by clear() is discarded.
 */
package cn.nordador.reader.ui;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nordador.reader.R;
import cn.nordador.reader.adapter.ItemAdapter;
import cn.nordador.reader.interfaces.PullOnScrollListener;
import cn.nordador.reader.model.AllArticlesList;
import cn.nordador.reader.model.BlurBitmapModel;
import cn.nordador.reader.util.BitmapUtil;
import cn.nordador.reader.util.Constants;
import cn.nordador.reader.util.Typefaces;
import cn.nordador.reader.util.Utils;
import cn.nordador.reader.view.CustomProgressDialog;
import cn.nordador.reader.view.parallax.ParallaxListView;
import cn.nordador.reader.view.parallax.PullToRefreshListView;
import cn.nordador.reader.view.titanic.Titanic;
import cn.nordador.reader.view.titanic.TitanicTextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.jsoup.HttpStatusException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Acts as the click listener for every header tab and for the category icon, and as the
 * pull-to-refresh listener for both ends of the list.
 */
public class CategoryTopicActivity extends AbsListViewBaseActivity implements View.OnClickListener,PullToRefreshListView.OnHeaderRefreshListener,PullToRefreshListView.OnFooterRefreshListener{
    
    private static final String TAG = "CategoryTopicActivity";
	private Context context;
	private ParallaxListView listView;
	private ItemAdapter mAdapter;
	private PullToRefreshListView pullToRefreshListView;
	private  RelativeLayout catagory_relative_footer;
	
	private List<AllArticlesList> currentResult;//当前文章列表
	/**
	 * category_icon and category_name are parallel arrays read from resources in getPrams;
	 * CateState indexes both.
	 */
	private int[] category_icon;
	private String[] category_name;
	private ImageView catagory_image_cate;
	private TextView catagory_name_cate;
	
	/**
	 * url is the paging base that PageTask appends the page number to, and requestData replaces it
	 * on every tab switch. urlAll keeps the Intent's base without "page/", so the topic "all" tab
	 * can rebuild the paging base from it.
	 */
	private String url,urlAll;
	/**
	 * Index taken from the Intent. It picks the icon and name, picks which header group is shown
	 * (values 1 to 4), and is passed to the detail screen and to Constants.
	 */
	private int CateState;
	private String CateString;
	
	private int  currentPage = 1;//当前页数
	
	private ViewGroup header_topic_group, header_gallery_group,header_equip_group,header_strategy_group;
	private TextView category_topic_all, category_topic_event, category_topic_history,
			         category_topic_theory, category_topic_spreadtrum;
	private TextView category_gallery_all, category_gallery_sy, category_gallery_shh,
			         category_gallery_ysh, category_gallery_hb, category_gallery_jsh,
			         category_gallery_jp, category_gallery_rx, category_gallery_fg,category_gallery_jw;
	private TextView category_equip_all, category_equip_zj, category_equip_hw,
					 category_equip_pc, category_equip_tj, category_equip_kd;
	private TextView category_strategy_all, category_strategy_jch, category_strategy_xsh,
			         category_strategy_hq, category_strategy_qq;
	/**
	 * Set once in initCategoryHeader from CateState. It is the background of the top view and the
	 * text colour of the selected tab.
	 */
	private int CategoryColor;
	
	private View viewHeader,viewFooter;
	private DisplayImageOptions options;
	private CustomProgressDialog progressDialog;
	private RelativeLayout category_topic_view;
	
    private TitanicTextView loading_view;
    private Titanic titanic;
    private RelativeLayout category_loading_view;
    private ImageView category_header_icon_refresh;//下拉刷新图标
    
    /**
     * Status codes that PageTask.onPostExecute posts to handlerRefresh; MSG_GETMORE_FAIL is also
     * used for an empty first page.
     */
    private final int MSG_GETMORE_COMPLATE = 1;
    private final int MSG_GETMORE_FAIL = 2;
    private final int MSG_GETMORE_NORESULT = 3;
	
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The layout must be set before init, which looks up views in it.
    	setContentView(R.layout.category_topic);
    	init();
    }
    
	private void init() {
		context = this;
		// The list must exist before getPrams starts the first PageTask, because each task takes
		// currentResult as its target when it is constructed.
		currentResult = new ArrayList<AllArticlesList>();
		// getPrams sets CateState, which initCategoryHeader reads below. It also starts the first
		// fetch before listView is assigned; this works because onPostExecute runs on the main
		// thread, and the main thread is not free until onCreate has returned.
		getPrams();
		// list_bg is shown while an image loads, for an empty URI and on failure, and images are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.list_bg)
				.showImageForEmptyUri(R.drawable.list_bg)
				.showImageOnFail(R.drawable.list_bg)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).build();
		
		listView = (ParallaxListView) findViewById(R.id.list_view);
		listView.setSelector(new ColorDrawable(getResources().getColor(R.color.alpha)));
		category_topic_view = (RelativeLayout) findViewById(R.id.category_topic_view);
		// The header is inflated before initCategoryHeader, which finds every tab inside
		// viewHeader.
		viewHeader = LayoutInflater.from(context).inflate(R.layout.category_topic_header, null);
		viewFooter = LayoutInflater.from(context).inflate(R.layout.category_topic_footer, null);
		category_header_icon_refresh = (ImageView) viewHeader.findViewById(R.id.category_header_icon_refresh);
		initCategoryHeader();
		listView.addParallaxedHeaderView(viewHeader);
		listView.addParallaxedFooterView(viewFooter);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		pullToRefreshListView.setOnFooterRefreshListener(this);
		pullToRefreshListView.setOnHeaderRefreshListener(this);
		pullToRefreshListView.setRefreshImageView(category_header_icon_refresh);//赋值给下拉刷新框
		
		catagory_relative_footer = (RelativeLayout) findViewById(R.id.catagory_relative_footer);
		// The empty listener makes the footer clickable, so it takes taps itself.
		catagory_relative_footer.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		category_loading_view =(RelativeLayout) findViewById(R.id.category_loading_view);
		loading_view = (TitanicTextView) findViewById(R.id.loading_view);
		loading_view.setTypeface(Typefaces.get(this, "Satisfy-Regular.ttf"));
		titanic = new Titanic();
		// The wave animation runs on the loading text; the loading overlay category_loading_view
		// is hidden by the first PageTask that is not discarded.
		titanic.start(loading_view);
		search_black_view = (RelativeLayout) findViewById(R.id.search_black_view);
        initMessagePopupWindow();
	}
	
	/**
	 * Binds every tab to this activity's onClick, then shows only the group that matches
	 * CateState. For a value outside 1 to 4, the groups keep their inflated visibility and the
	 * topic colour stays in effect.
	 */
	private void initCategoryHeader () {
		header_topic_group = (ViewGroup) viewHeader.findViewById(R.id.header_topic_group);
		category_topic_all = (TextView) viewHeader.findViewById(R.id.category_topic_all);
		category_topic_event = (TextView) viewHeader.findViewById(R.id.category_topic_event);
		category_topic_history = (TextView) viewHeader.findViewById(R.id.category_topic_history);
		category_topic_theory = (TextView) viewHeader.findViewById(R.id.category_topic_theory);
		category_topic_spreadtrum = (TextView) viewHeader.findViewById(R.id.category_topic_spreadtrum);
		category_topic_all.setOnClickListener(this);
		category_topic_event.setOnClickListener(this);
		category_topic_history.setOnClickListener(this);
		category_topic_spreadtrum.setOnClickListener(this);
		category_topic_theory.setOnClickListener(this);
		
		header_gallery_group = (ViewGroup) viewHeader.findViewById(R.id.header_gallery_group);
		category_gallery_all = (TextView) viewHeader.findViewById(R.id.category_gallery_all);
		category_gallery_all.setOnClickListener(this);
		category_gallery_sy = (TextView) viewHeader.findViewById(R.id.category_gallery_sy);
		category_gallery_sy.setOnClickListener(this);
		category_gallery_hb = (TextView) viewHeader.findViewById(R.id.category_gallery_hb);
		category_gallery_hb.setOnClickListener(this);
		category_gallery_shh = (TextView) viewHeader.findViewById(R.id.category_gallery_shh);
		category_gallery_shh.setOnClickListener(this);
		category_gallery_jsh = (TextView) viewHeader.findViewById(R.id.category_gallery_jsh);
		category_gallery_jsh.setOnClickListener(this);
		category_gallery_rx = (TextView) viewHeader.findViewById(R.id.category_gallery_rx);
		category_gallery_rx.setOnClickListener(this);
		category_gallery_ysh = (TextView) viewHeader.findViewById(R.id.category_gallery_ysh);
		category_gallery_ysh.setOnClickListener(this);
		category_gallery_jp = (TextView) viewHeader.findViewById(R.id.category_gallery_jp);
		category_gallery_jp.setOnClickListener(this);
		category_gallery_fg = (TextView) viewHeader.findViewById(R.id.category_gallery_fg);
		category_gallery_fg.setOnClickListener(this);
		category_gallery_jw = (TextView) viewHeader.findViewById(R.id.category_gallery_jw);
		category_gallery_jw.setOnClickListener(this);
		
		
		header_equip_group = (ViewGroup) viewHeader.findViewById(R.id.header_equip_group);
		category_equip_all = (TextView) viewHeader.findViewById(R.id.category_equip_all);
		category_equip_all.setOnClickListener(this);
		category_equip_tj = (TextView) viewHeader.findViewById(R.id.category_equip_tj);
		category_equip_tj.setOnClickListener(this);
		category_equip_pc = (TextView) viewHeader.findViewById(R.id.category_equip_pc);
		category_equip_pc.setOnClickListener(this);
		category_equip_kd = (TextView) viewHeader.findViewById(R.id.category_equip_kd);
		category_equip_kd.setOnClickListener(this);
		category_equip_zj = (TextView) viewHeader.findViewById(R.id.category_equip_zj);
		category_equip_zj.setOnClickListener(this);
		category_equip_hw = (TextView) viewHeader.findViewById(R.id.category_equip_hw);
		category_equip_hw.setOnClickListener(this);
		
		header_strategy_group = (ViewGroup) viewHeader.findViewById(R.id.header_strategy_group);
		category_strategy_all = (TextView) viewHeader.findViewById(R.id.category_strategy_all);
		category_strategy_all.setOnClickListener(this);
		category_strategy_jch = (TextView) viewHeader.findViewById(R.id.category_strategy_jch);
		category_strategy_jch.setOnClickListener(this);
		category_strategy_xsh = (TextView) viewHeader.findViewById(R.id.category_strategy_xsh);
		category_strategy_xsh.setOnClickListener(this);
		category_strategy_hq = (TextView) viewHeader.findViewById(R.id.category_strategy_hq);
		category_strategy_hq.setOnClickListener(this);
		category_strategy_qq = (TextView) viewHeader.findViewById(R.id.category_strategy_qq);
		category_strategy_qq.setOnClickListener(this);
		
		// The topic colour is set before the branches, so CateState values that match no branch
		// still get a colour.
		CategoryColor = getResources().getColor(R.color.category_header_topic);
		if(CateState == 1){//专题
			header_topic_group.setVisibility(View.VISIBLE);
			header_gallery_group.setVisibility(View.GONE);
			header_equip_group.setVisibility(View.GONE);
			header_strategy_group.setVisibility(View.GONE);
			CategoryColor = getResources().getColor(R.color.category_header_topic);
		}else if(CateState == 2){//图集
			header_topic_group.setVisibility(View.GONE);
			header_gallery_group.setVisibility(View.VISIBLE);
			header_equip_group.setVisibility(View.GONE);
			header_strategy_group.setVisibility(View.GONE);
			CategoryColor = getResources().getColor(R.color.category_header_gallery);
		}else if(CateState == 3){//攻略
			header_topic_group.setVisibility(View.GONE);
			header_gallery_group.setVisibility(View.GONE);
			header_equip_group.setVisibility(View.GONE);
			header_strategy_group.setVisibility(View.VISIBLE);
			CategoryColor = getResources().getColor(R.color.category_header_strategy);
		}else if(CateState == 4){//器材
			header_topic_group.setVisibility(View.GONE);
			header_gallery_group.setVisibility(View.GONE);
			header_equip_group.setVisibility(View.VISIBLE);
			header_strategy_group.setVisibility(View.GONE);
			CategoryColor = getResources().getColor(R.color.category_header_equip);
		}
		
		category_topic_view.setBackgroundColor(CategoryColor);
	}
	
	/**
	 * Precondition: the "Category" extra (default 0) must be a valid index into both resource
	 * arrays, because it indexes them directly.
	 */
	private void getPrams() {
		catagory_name_cate = (TextView) findViewById(R.id.catagory_name_cate);
		catagory_image_cate = (ImageView) findViewById(R.id.catagory_image_cate);
		catagory_image_cate.setOnClickListener(this);
		// The resource id of each icon is read from the typed array, with 0 used for an entry that
		// is not a resource. The array is recycled once read.
		TypedArray typedArray = this.getResources().obtainTypedArray(R.array.categoty_item_icon);
		category_icon = new int[typedArray.length()];
		for (int i = 0; i < typedArray.length(); i++) {
			category_icon[i] = typedArray.getResourceId(i, 0);
		}
		typedArray.recycle();
		category_name = this.getResources().getStringArray(R.array.categoty_item_name);
		
		Intent intent = this.getIntent(); 
		
		/**   当点击分类页面进入对应item    **/
		urlAll = intent.getStringExtra("cateUrl");
		// Example: a cateUrl of "X/" gives url "X/page/", so the first task, with currentPage 1,
		// fetches "X/page/1".
		url = intent.getStringExtra("cateUrl")+"page/";
		//提取出保存在Intent中的数据
		CateState = intent.getIntExtra("Category", 0);
		CateString = category_name[CateState];
		catagory_image_cate.setImageResource(category_icon[CateState]);
		catagory_name_cate.setText(category_name[CateState]);
		// Only the icon stays visible; both views are later handed to PullOnScrollListener in
		// setList.
		catagory_name_cate.setVisibility(View.GONE);
		new PageTask(context, currentPage, url).execute();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Records this screen's category each time it comes back to the foreground, then starts
		// the analytics session that onPause closes.
		Constants.setCategoryState(CateState);
		//友盟分析
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onClick(View v) {
		// Each tab case calls clear() before requestData(). The new PageTask captures the new
		// currentResult as its target, and any older task still running finds its target replaced
		// and is dropped. Reversing the order would bind the new task to the old list, and its
		// result would be thrown away.
		switch (v.getId()) {
		case R.id.category_equip_tj://推荐
			clear();
			requestData("category_equip_tj", "http://photo-reader.example/category/equipment/recommendation/page/");
			setSelectedBg(header_equip_group, category_equip_tj);
			break;
		case R.id.category_equip_pc://装备
			clear();
			requestData("category_equip_pc", "http://photo-reader.example/category/equipment/gear/page/");
			setSelectedBg(header_equip_group, category_equip_pc);
			break;
		case R.id.category_equip_all://全部
			clear();
			requestData("category_equip_all", "http://photo-reader.example/category/equipment/page/");
			setSelectedBg(header_equip_group, category_equip_all);
			break;
		case R.id.category_equip_kd://谣言
			clear();
			requestData("category_equip_kd", "http://photo-reader.example/category/equipment/rumor-equipment/page/");
			setSelectedBg(header_equip_group, category_equip_kd);
			break;
		case R.id.category_equip_zj://车拍
			clear();
			requestData("category_equip_zj", "http://photo-reader.example/category/equipment/cars/page/");
			setSelectedBg(header_equip_group, category_equip_zj);
			break;
		case R.id.category_equip_hw://户外
			clear();
			requestData("category_equip_hw", "http://photo-reader.example/category/equipment/outdoor-equipment/page/");
			setSelectedBg(header_equip_group, category_equip_hw);
			break;
		case R.id.category_gallery_sy: //手机
			clear();
			requestData("category_gallery_sy", "http://photo-reader.example/category/gallery/mobile-phone-photography/page/");
			setSelectedBg(header_gallery_group, category_gallery_sy);
			break;
		case R.id.category_gallery_hb:
			clear();
			requestData("category_gallery_hb", "http://photo-reader.example/category/gallery/black-and-white-gallery/page/");
			setSelectedBg(header_gallery_group, category_gallery_hb);
			break;
		case R.id.category_gallery_shh:
			clear();
			requestData("category_gallery_shh", "http://photo-reader.example/category/gallery/life-gallery/page/");
			setSelectedBg(header_gallery_group, category_gallery_shh);
			break;
		case R.id.category_gallery_jsh:
			clear();
			requestData("category_gallery_jsh", "http://photo-reader.example/category/gallery/documentary/page/");
			setSelectedBg(header_gallery_group, category_gallery_jsh);
			break;
		case R.id.category_gallery_all://全部
			clear();
			requestData("category_gallery_all", "http://photo-reader.example/category/gallery/page/");
			setSelectedBg(header_gallery_group, category_gallery_all);
			break;
		case R.id.category_gallery_rx:
			clear();
			requestData("category_gallery_rx", "http://photo-reader.example/category/gallery/portrait/page/");
			setSelectedBg(header_gallery_group, category_gallery_rx);
			break;
		case R.id.category_gallery_ysh:
			clear();
			requestData("category_gallery_ysh", "http://photo-reader.example/category/gallery/art/page/");
			setSelectedBg(header_gallery_group, category_gallery_ysh);
			break;
		case R.id.category_gallery_jp:
			clear();
			requestData("category_gallery_jp", "http://photo-reader.example/category/gallery/film/page/");
			setSelectedBg(header_gallery_group, category_gallery_jp);
			break;
		case R.id.category_gallery_fg:
			clear();
			requestData("category_gallery_fg", "http://photo-reader.example/category/gallery/nature-gallery/page/");
			setSelectedBg(header_gallery_group, category_gallery_fg);
			break;
		case R.id.category_gallery_jw:
			clear();
			requestData("category_gallery_jw", "http://photo-reader.example/category/gallery/still-life/page/");
			setSelectedBg(header_gallery_group, category_gallery_jw);
			break;
		case R.id.category_strategy_jch://教程
			clear();
			requestData("category_strategy_jch", "http://photo-reader.example/category/technique/zero-basis/page/");
			setSelectedBg(header_strategy_group, category_strategy_jch);
			break;
		case R.id.category_strategy_xsh://行摄
			clear();
			requestData("category_strategy_xsh", "http://photo-reader.example/category/technique/travel/page/");
			setSelectedBg(header_strategy_group, category_strategy_xsh);
			break;
		case R.id.category_strategy_all://全部
			clear();
			requestData("category_strategy_all", "http://photo-reader.example/category/technique/page/");
			setSelectedBg(header_strategy_group, category_strategy_all);
			break;
		case R.id.category_strategy_qq://前期
			clear();
			requestData("category_strategy_qq", "http://photo-reader.example/category/technique/prophase/page/");
			setSelectedBg(header_strategy_group, category_strategy_qq);
			break;
		case R.id.category_strategy_hq://后期
			clear();
			requestData("category_strategy_hq", "http://photo-reader.example/category/technique/digital-technique/page/");
			setSelectedBg(header_strategy_group, category_strategy_hq);
			break;
		case R.id.category_topic_event://事件
			clear();
			requestData("category_gallery_all", "http://photo-reader.example/category/subject/event/page/");
			setSelectedBg(header_topic_group, category_topic_event);
			break;
		case R.id.category_topic_history://历史
			clear();
			requestData("category_gallery_all", "http://photo-reader.example/category/subject/history/page/");
			setSelectedBg(header_topic_group, category_topic_history);
			break;
		case R.id.category_topic_all: //全部专题
			clear();
			// "All" reuses the base taken from the launching Intent.
			requestData("category_gallery_all", urlAll+"page/");
			setSelectedBg(header_topic_group, category_topic_all);
			break;
		case R.id.category_topic_spreadtrum://展讯
			clear();
			requestData("category_gallery_all", "http://photo-reader.example/category/subject/exhibition-info/page/");
			setSelectedBg(header_topic_group, category_topic_spreadtrum);
			break;
		case R.id.category_topic_theory://讨论
			clear();
			requestData("category_gallery_all", "http://photo-reader.example/category/subject/discussion/page/");
			setSelectedBg(header_topic_group, category_topic_theory);
			break;
		// The category icon opens the login popup instead of loading a page.
		case R.id.catagory_image_cate:
			showBlurPopup();
			break;
		}
	}
	
	/**
	 * The loading banner stays up until onPostExecute hides it. Storing itemUrl in url makes later
	 * footer pulls continue from this tab. currentPage is 1 here when it is called after clear().
	 */
	public void requestData(String name, String itemUrl) {
		 this.showMessage(R.color.message_warning_bg,
		                getResources().getString(R.string.date_loading), true,
		                findViewById(R.id.category_topic_view));
		 url = itemUrl;
		 new PageTask(context, currentPage, itemUrl).execute();
	}
	
	public void showBlurPopup(){
		BlurBitmapModel blurBitmapModel = new BlurBitmapModel();
        // Takes a blurred snapshot of the list for the popup background. If it returns null, the
        // model is sent without a bitmap and the popup still opens.
        Bitmap bitmap = new BitmapUtil().getBlurBitmap(context, listView);
        if(bitmap != null){
            blurBitmapModel.setBitmap(bitmap);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle", blurBitmapModel);
        loginPopWindows(findViewById(R.id.category_topic_view),2,bundle,loginHandler);
    }
	/**
	 * Receives login progress from the popup: 0 success, 1 in progress with a persistent banner, 2
	 * failure. Outcomes 0 and 2 hide the banner and show one that times out.
	 */
	private Handler loginHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                hideMessage();
                showMessageTimer(R.color.message_success_bg,"登陆成功",false,findViewById(R.id.category_topic_view));
            }else if(msg.what == 1){
                showMessage(R.color.message_warning_bg,"正在登陆系统，请稍后!",true,findViewById(R.id.category_topic_view));
            }else if(msg.what == 2){
                hideMessage();
                showMessageTimer(R.color.message_fail_bg,"登录失败，请重试!",false,findViewById(R.id.category_topic_view));
            }
        };
    };
	/**
	 * Unlike the tab cases in onClick, these start a fetch without clear(), so the page is
	 * appended to the current list at the current page number.
	 */
	public void category_topic_all () {
		new PageTask(context, currentPage, url).execute();
	}
	
	public void category_topic_history () {
		new PageTask(context, currentPage, "http://photo-reader.example/category/subject/history/page/").execute();
	}
	
	public void category_topic_event () {
		new PageTask(context, currentPage, "http://photo-reader.example/category/subject/event/page/").execute();
	}
	
	public void category_topic_spreadtrum () {
		new PageTask(context, currentPage, "http://photo-reader.example/category/subject/exhibition-info/page/").execute();
	}
	
	public void category_topic_theory () {
		new PageTask(context, currentPage, "http://photo-reader.example/category/subject/discussion/page/").execute();
	}

	/**
	 * Looks two levels deep: each direct child must be a ViewGroup, and only TextViews inside
	 * LinearLayout children are restyled. The TextView whose id matches viewChild gets the
	 * selected background and CategoryColor; every other one gets the normal background and white
	 * text.
	 */
	public void setSelectedBg (ViewGroup viewGroup, View viewChild){
		Log.i(TAG, "viewChild==="+viewChild.getId());
		int count = viewGroup.getChildCount();
		for(int i=0; i< count; i++){
			ViewGroup v = (ViewGroup) viewGroup.getChildAt(i);
			if(v instanceof LinearLayout){
				for(int j=0; j<v.getChildCount(); j++){
					View view = v.getChildAt(j);
					if(view instanceof TextView){
						if(view.getId() == viewChild.getId()){
							((TextView) view).setBackgroundResource(R.drawable.icon_btn);
							((TextView) view).setTextColor(CategoryColor);
						}else{
							((TextView) view).setBackgroundResource(R.drawable.icon_btn_normal);
							((TextView) view).setTextColor(getResources().getColor(R.color.white));
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshListView view) {
		this.showMessage(R.color.message_warning_bg,
                getResources().getString(R.string.date_more_loading), true,
                findViewById(R.id.category_topic_view));
		currentPage++;
		new PageTask(context, currentPage, url).execute();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshListView view) {
		this.showMessageTimer(R.color.message_success_bg,
                getResources().getString(R.string.date_refresh_null), false,
                findViewById(R.id.category_topic_view));
	}
	//刷新数据
	private Handler handlerRefresh = new Handler(){
    	@Override
    	public void handleMessage(android.os.Message msg) {
    		super.handleMessage(msg);
    		//更新ListView
    		switch (msg.what) {
			case MSG_GETMORE_COMPLATE:
			    if (currentPage == 1) {
	                showMessageTimer(R.color.message_success_bg, "数据获取成功", false,
		                 findViewById(R.id.category_topic_view));
	            } else {
	                showMessageTimer(R.color.message_success_bg, "数据获取成功", false,
	                        findViewById(R.id.category_topic_view));
	            }
			    break;
			case MSG_GETMORE_FAIL:
                showMessageTimer(R.color.message_fail_bg, getResources().getString(R.string.date_error), false, findViewById(R.id.category_topic_view));
				break;	
			case MSG_GETMORE_NORESULT:
			    // MSG_GETMORE_NORESULT is only sent when currentPage is not 1, so this check
			    // always passes for it.
			    if (currentPage != 1) {
	                showMessageTimer(R.color.message_success_bg,
	                        getResources().getString(R.string.date_null), false,
	                        findViewById(R.id.category_topic_view));
	            }
				break;
			default:
				break;
			}
    		// Runs for every status, so the footer spinner is reset after the first load and after
    		// tab switches as well as after pull-up.
    		pullToRefreshListView.onFooterRefreshComplete();//刷新结束
    	}
    };
	
	/**
	 * Creates the adapter only when the list has none, and otherwise just calls
	 * notifyDataSetChanged. Each call replaces the scroll and item-click listeners.
	 */
	private void setList () {
		if (listView.getAdapter() == null) {
			mAdapter = new ItemAdapter(context, currentResult ,options,imageLoader);
			listView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		listView.setOnScrollListener(new PullOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling,listView, catagory_relative_footer, catagory_image_cate,catagory_name_cate));
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is the parallax header, and positions past the data are the footer,
				// so both are ignored. Example: position 1 opens currentResult.get(0).
				if(position > 0 && position <= currentResult.size()){
					int i = position-1;
					Bundle bundle=new Bundle(); 
					Intent  intentN = new Intent(context, DetailContentActivityNewTwo.class);
        			// The detail screen receives the article's image, link, title and category,
        			// with articalType "Custom".
        			bundle.putString("headlink",currentResult.get(i).largeURL);

					/** ArticlesUrl==URL **/
					bundle.putString("articlesUrl",currentResult.get(i).url);
       				/**** articlesTitle **/
					intentN.putExtra("articlesTitle", currentResult.get(i).title);
					bundle.putInt("Category", CateState);
					intentN.putExtra("articalType", "Custom");
        			intentN.putExtras(bundle);
        			startActivity(intentN);
				}
			}
		});
		
	}
	
	private void clear() {
		// Giving currentResult a new list is what makes a PageTask still in flight for the
		// previous tab see target != currentResult and drop its page. The adapter is rebuilt on
		// the new list and the page counter is reset.
		currentResult = new ArrayList<AllArticlesList>();
		currentPage = 1;
		mAdapter = new ItemAdapter(context, currentResult ,options,imageLoader);
		listView.setAdapter(mAdapter);
	}

	
	
	@Override
	public void onBackPressed() {
		// Emptying the static set lets images fade in again the next time the screen is opened.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}
	
//  开启进度条对话框
	private void startProgressDialog(String contentStr){  
		         // The dialog is created on first use; the message is set on every call, so a
		         // reused dialog shows the new text.
		         if (progressDialog == null){  
		             progressDialog = CustomProgressDialog.createDialog(context);  
		             progressDialog.setMessage(contentStr);  
		         }  
		         progressDialog.setMessage(contentStr);  
		         progressDialog.show();  
		     }
	/** 
    * 关闭进度条对话框提示用户 
	*/  
	private void stopProgressDialog(){ 
        if(progressDialog != null){ 
            progressDialog.dismiss();  
            // Setting it to null makes the next startProgressDialog create a fresh dialog.
            progressDialog = null;  
        } 
    }
	
	@Override
	    public void onPause() {
	        // Closes the analytics session opened in onResume.
	        super.onPause();
	        //友盟分析
	        MobclickAgent.onPause(this);
	    }
	
    /**
     * Fetches one listing page by POSTing to url and parsing each article element into an
     * AllArticlesList. PageTask and CategoryListActivity's topic tabs load their pages through it.
     */
    static List<AllArticlesList> loadPage(String url){
    	// Network and HTTP errors can only be thrown by post(), before any element is parsed, so
    	// they leave this list empty. The method always returns a list, never null.
    	List<AllArticlesList> arr = new ArrayList<AllArticlesList>();
        try {
            Log.v("OSchina-", "start--");
            Utils.showLog(TAG, "请求地址url:" + url);
            // Sends a POST with a fixed user agent, an "auth" cookie and a 30000 ms timeout.
            Document doc = Jsoup.connect(url)
                    .userAgent("Mozilla")
                    .cookie("auth", "token")
                    .timeout(30000)
                    .post();
            Log.v("OSchina-url", "request over:" + (doc != null) + ":" + url);
            Log.v("OSchina-html", "request over:" + doc.html());
            // Each article element found under a div becomes one row, in page order.
            Elements titleElement = doc.select("div").select("article");
            if (titleElement != null) {
            	for (int i = 0; i < titleElement.size(); i++) {
            	    AllArticlesList allArticlesList = new AllArticlesList();
            	    
            	    /**** id **/
            		String id = titleElement.get(i).id().substring(5, titleElement.get(i).id().length());
            		Utils.showLog(TAG, "category===id=====yuan=="+id);
            		
            		/**** ArticlesTitle **/
            		String title = titleElement.get(i).select("h2").text();
            		Utils.showLog(TAG, "category===title====="+title);
            		
            		/**** Author **/
            		String author = titleElement.get(i).select("div.cb-author").text();
            		Utils.showLog(TAG, "category===author====="+author);
            		
            		/**** Create Time**/
            		String date = titleElement.get(i).select("div.cb-date").text();
            		Utils.showLog(TAG, "category===date====="+date);
            		
            		/** ArticlesUrl==URL **/
            		String linkHref = titleElement.get(i).getElementsByTag("a").attr("href");
            		Utils.showLog(TAG, "category===linkHref====="+linkHref);
            		
            		/** 文章配图 **/
            		String largerUrl = titleElement.get(i).getElementsByTag("img").attr("src");
            		Utils.showLog(TAG, "category===largerUrl====="+largerUrl);
            		
            		allArticlesList.author = author;
            		allArticlesList.time = date;
            		allArticlesList.url = linkHref;
            		allArticlesList.id = Integer.valueOf(id);
            		allArticlesList.title = title;
            		allArticlesList.largeURL = largerUrl;
            		arr.add(allArticlesList);
            	} 
            }
        }catch(SocketException e){
            Utils.showLog("doInBackground", "SocketException--"+e);
        }catch(HttpStatusException e){
            Utils.showLog("doInBackground", "HttpStatusException--"+e);
            Utils.showLog("doInBackground", "Status--"+e.getStatusCode());
        }catch(IOException e){
            Utils.showLog("doInBackground", "IOException--"+e.toString());
        }

        return arr;
    }

	/**
	 * Fetches one listing page through loadPage(categoryUrl + page). Results are appended to
	 * currentResult on the main thread.
	 */
	private class PageTask extends AsyncTask<String, Integer, List<AllArticlesList>>{
        ProgressDialog pdialog;
        private String categoryUrl;
        private int page;
        // The list this page belongs to; a tab switch (clear) replaces currentResult.
        private List<AllArticlesList> target = currentResult;

        public PageTask(Context context, int page, String category){
            this.categoryUrl = category;
            this.page = page;
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected List<AllArticlesList> doInBackground(String... params){
            // The params are ignored; the URL is built from the constructor values, for example
            // "X/page/" plus 3 gives "X/page/3".
            return loadPage(categoryUrl+page);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        protected void onPostExecute(List<AllArticlesList> result){
        	// A page of a tab the user has since left is dropped.
        	if (target != currentResult) {
        		// Nothing else happens on this path; hiding the banner and ending the refresh are
        		// left to the task for the current tab.
        		return;
        	}
        	category_loading_view.setVisibility(View.GONE);
            CategoryTopicActivity.this.hideMessage();
            if (result == null) {
                handlerRefresh.sendEmptyMessage(MSG_GETMORE_FAIL);
            } else {
                // loadPage returns an empty list on network errors, so an empty first page is
                // reported as a failure, while an empty later page means there are no more
                // results.
                if (result.size() == 0) {
                    if (currentPage == 1) {
                        handlerRefresh.sendEmptyMessage(MSG_GETMORE_FAIL);
                    } else {
                        handlerRefresh.sendEmptyMessage(MSG_GETMORE_NORESULT);
                    }
                } else {
                    for (int i = 0; i < result.size(); i++) {
                        // New rows are appended after those already loaded, and setList then
                        // refreshes the adapter.
                        currentResult.add(result.get(i));
                    }
                    setList();
                    handlerRefresh.sendEmptyMessage(MSG_GETMORE_COMPLATE);
                }
            }

        }

    }
	
	
	/**
	 * Fades an image in over 500 ms the first time each URI finishes loading. The URI set is
	 * static and synchronized, so every instance and loader thread shares it until onBackPressed
	 * clears it.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URI is recorded only after its first fade, so later loads of the same URI show
				// it without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
