/*
 * Category screen: a fading-header list whose tabs swap its content between article lists.
 * onCreate builds the layout through FadingActionBarHelper, wires the tab views and starts
 * GetAllListTask; that result is kept as openingList and shown. Four tabs each load a fixed topic
 * page in a background TopicTask, and "全部" shows openingList again. Every change goes through
 * showList, which points allArticlesLists and the adapter at the same list, so item clicks index
 * the list being shown. The bounce list reports pull distance, which pushes the header rows down,
 * and a refresh shows a "正在刷新" popup.
 */
package cn.nordador.reader.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nordador.reader.R;
import cn.nordador.reader.adapter.ItemAdapter;
import cn.nordador.reader.interfaces.TaskCallback;
import cn.nordador.reader.model.AllArticlesList;
import cn.nordador.reader.model.BlurBitmapModel;
import cn.nordador.reader.model.TaskResult;
import cn.nordador.reader.task.GetAllListTask;
import cn.nordador.reader.util.BitmapUtil;
import cn.nordador.reader.util.CategoryMenuAnimation;
import cn.nordador.reader.util.FadingActionBarHelper;
import cn.nordador.reader.view.RootLayout;
import cn.nordador.reader.view.bouncy_listview.BounceListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives click, header-scroll and bounce callbacks from its own views as their listener.
 */
public class CategoryListActivity extends AbsListViewBaseActivity implements View.OnClickListener, FadingActionBarHelper.OnHeaderHeightListener, BounceListView.BounceListViewListener{

	private static final String TAG = "CategoryListActivity";
	private ItemAdapter adapter;

	private Context context;
	/**
	 * Hides BaseActivity's options field; GetList builds this one with a rounded displayer of
	 * radius 0.
	 */
	DisplayImageOptions options;

	private boolean isVisibility;
	private TextView category_topic_all,category_topic_event,category_topic_history,category_topic_theory,category_topic_spreadtrum;
	private ViewGroup header_layout_group;
	
	private RootLayout listView_view_parent;
	private BounceListView mListView;
	private RelativeLayout list_relative_footer;
	private List<AllArticlesList> allArticlesLists;
	/** The list the screen opened with, which the 全部 tab gives back. */
	private List<AllArticlesList> openingList = new ArrayList<AllArticlesList>();
	private RelativeLayout category_header_view;
	private ImageView category_header_icon_refresh;
	
	private ImageView list_image_cate;
	private AlphaAnimation animaAlpha;
	private CategoryMenuAnimation categoryMenuAnimation;
	
	private LinearLayout category_header_layout1,category_header_layout2;
	/**
	 * -1 marks "not yet read"; onDistance reads the first row's top padding once, on its first
	 * call.
	 */
	private int paddingTop = -1;
	
	private static final int DEFAULT_DISTANCE = -100;
	private int lastDistance;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The helper inflates the header, content and overlay layouts; createView must run before
		// setContentView, and init's findViewById calls need the views in place.
		FadingActionBarHelper helper = (FadingActionBarHelper) new FadingActionBarHelper()
				.headerLayout(R.layout.category_header_item_topic)
				.contentLayout(R.layout.category_view)
				.headerOverlayLayout(R.layout.category_header_overlay);	
		
		setContentView(helper.createView(this));
		helper.init(this);
		init();
		
		// Must come after init, because setRefreshImage takes the refresh icon that init looks up.
		mListView = (BounceListView) findViewById(android.R.id.list);
		mListView.setRefreshImage(category_header_icon_refresh);
		mListView.setListener(this);
		mListView.setVisibility(View.VISIBLE);
		
		GetList();

	}

	private void init() {
		context = this;
		
		category_header_icon_refresh = (ImageView) findViewById(R.id.category_header_icon_refresh);
		category_header_icon_refresh.setVisibility(View.GONE);
		category_header_view = (RelativeLayout) findViewById(R.id.category_header_view);
		
		listView_view_parent = (RootLayout) findViewById(R.id.listView_view_parent);
		listView_view_parent.setBackgroundColor(getResources().getColor(R.color.category_header_topic));	
		
		category_header_layout1 = (LinearLayout) findViewById(R.id.category_header_layout1);
		category_header_layout2 = (LinearLayout) findViewById(R.id.category_header_layout2);
		
		// 切换
		header_layout_group = (ViewGroup) findViewById(R.id.header_topic_group);
		category_topic_all = (TextView) findViewById(R.id.category_topic_all);
		category_topic_event = (TextView) findViewById(R.id.category_topic_event);
		category_topic_history = (TextView) findViewById(R.id.category_topic_history);
		category_topic_theory = (TextView) findViewById(R.id.category_topic_theory);
		category_topic_spreadtrum = (TextView) findViewById(R.id.category_topic_spreadtrum);
		category_topic_all.setOnClickListener(this);
		category_topic_event.setOnClickListener(this);
		category_topic_history.setOnClickListener(this);
		category_topic_spreadtrum.setOnClickListener(this);
		category_topic_theory.setOnClickListener(this);
	}

	private void GetList() {

		 options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.placeholder_normal) // resource or drawable
			.showImageForEmptyUri(R.drawable.placeholder_normal) // resource or drawable
			.showImageOnFail(R.drawable.placeholder_normal) // resource or drawable
			.cacheInMemory(true) // default
			.cacheOnDisc(true) // default
			.considerExifParams(true) // default
			.displayer(new RoundedBitmapDisplayer(0))
			.build();
		
		allArticlesLists = new ArrayList<AllArticlesList>();
		
		// The adapter starts on an empty list and is filled when the task's callback calls
		// showList.
		adapter = new ItemAdapter(context,allArticlesLists,options,imageLoader);
		mListView.setAdapter(adapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Click positions are one ahead of list indexes: position 1 opens allArticlesLists
				// index 0.
				int index = position - 1;
				Intent intent = new Intent(CategoryListActivity.this, DetailContentActivityNewTwo.class);
				intent.putExtra("headlink", allArticlesLists.get(index).largeURL);
				intent.putExtra("articlesUrl", allArticlesLists.get(index).url);
				intent.putExtra("articlesTitle", allArticlesLists.get(index).title);
				intent.putExtra("Category", 0);
				intent.putExtra("articalType", "Custom");
				startActivity(intent);
			}
		});
		
		GetAllListTask task = new GetAllListTask(context, new TaskCallback() {
			
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void taskCallback(TaskResult taskResult) {
				// Replaces the empty openingList, so "全部" shows this first result from then on.
				openingList = taskResult.allArticlesLists;
				showList(openingList);
			}
		});
		task.execute("1");
	}
	
	/**
	 * Reads a raw resource line by line into a list; on an IOException it returns null instead of
	 * a partial list.
	 */
	private ArrayList<String> loadItems(int resource) {
		try {
			ArrayList<String> items = new ArrayList<String>();
			InputStream inputStream = getResources().openRawResource(resource);
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
			String line;
			while ((line = br.readLine()) != null) {
				items.add(line);
			}
			br.close();
			return items;
		} catch (IOException ex) {
		}
		return null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onClick(View v) {
		// Each tab case loads its content first, then highlights the clicked tab.
		switch (v.getId()) {
		case R.id.category_topic_event:
			category_topic_event();
			setSelectedBg(header_layout_group,category_topic_event);
			break;
		case R.id.category_topic_history:
			category_topic_history();
			setSelectedBg(header_layout_group,category_topic_history);
			break;
		case R.id.category_topic_all:
			category_topic_all();
			setSelectedBg(header_layout_group,category_topic_all);
			break;
		case R.id.category_topic_spreadtrum:
			category_topic_spreadtrum();
			setSelectedBg(header_layout_group,category_topic_spreadtrum);
			break;
		case R.id.category_topic_theory:
			category_topic_theory();
			setSelectedBg(header_layout_group,category_topic_theory);
			break;
		case R.id.category_header_view:
			// Blurs the current list view into a bitmap; if blurring gives null, the model is sent
			// without a bitmap. The bundle has no "mengban" key, so loginPopWindows skips its blur
			// step.
			BlurBitmapModel blurBitmapModel = new BlurBitmapModel();
			Bitmap bitmap = new BitmapUtil().getBlurBitmap(context, mListView);
			if(bitmap != null){
				blurBitmapModel.setBitmap(bitmap);
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("bundle", blurBitmapModel);
			loginPopWindows(findViewById(R.id.category_view_parent),2,bundle,null);
			break;
		}
	}

	/** 全部 */
	public void category_topic_all() {
		showList(openingList);
	}

	/** 文史 */
	public void category_topic_history() {
		// Each tab starts a new TopicTask, so quick taps can run several; the list ends on
		// whichever finishes last.
		new TopicTask().execute("http://photo-reader.example/category/subject/history/page/1");
	}

	/** 事件 */
	public void category_topic_event() {
		new TopicTask().execute("http://photo-reader.example/category/subject/event/page/1");
	}

	/** 扩张 */
	public void category_topic_spreadtrum() {
		new TopicTask().execute("http://photo-reader.example/category/subject/exhibition-info/page/1");
	}

	/** 观点 */
	public void category_topic_theory() {
		new TopicTask().execute("http://photo-reader.example/category/subject/discussion/page/1");
	}

	/** Shows the list: this field and adapter.imageUrls change together. */
	private void showList(List<AllArticlesList> list) {
		// Both references must change together: the adapter draws imageUrls while the click
		// handler reads allArticlesLists.
		allArticlesLists = list;
		adapter.imageUrls = allArticlesLists;
		adapter.notifyDataSetChanged();
	}

	/** Loads a topic tab's first page, parsed as CategoryTopicActivity parses it, into the list. */
	private class TopicTask extends AsyncTask<String, Integer, List<AllArticlesList>> {

		@Override
		protected List<AllArticlesList> doInBackground(String... params) {
			// Runs off the UI thread; onPostExecute then hands the result to showList on the UI
			// thread.
			return CategoryTopicActivity.loadPage(params[0]);
		}

		@Override
		protected void onPostExecute(List<AllArticlesList> result) {
			showList(result);
		}
	}
	
	/** 设置背景颜色选中 */
	public void setSelectedBg(ViewGroup viewGroup,View viewChild){
		Log.i(TAG, "viewChild===" + viewChild.getId());
		int count = viewGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			// Each direct child is cast to ViewGroup before the LinearLayout check, so the group
			// must hold only ViewGroups.
			ViewGroup v = (ViewGroup) viewGroup.getChildAt(i);
			if (v instanceof LinearLayout) {
				for (int j = 0; j < v.getChildCount(); j++) {
					View view = v.getChildAt(j);
					if (view instanceof TextView) {

						// TextViews are matched by id, not identity: the matching one gets the
						// selected background and topic color, and every other one gets the normal
						// look.
						if (view.getId() == viewChild.getId()) {
							((TextView) view).setBackgroundResource(R.drawable.icon_btn);
							((TextView) view).setTextColor(getResources().getColor(R.color.category_header_topic));
						} else {
							((TextView) view).setBackgroundResource(R.drawable.icon_btn_normal);
							((TextView) view).setTextColor(getResources().getColor(R.color.white));
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onHeaderHeight(int height, int scrollPosition) {
		Log.i(TAG, "height===" + height);
		Log.i(TAG, "scrollPosition===" + scrollPosition);
		// True only while scrolled to the very top.
		isVisibility = (scrollPosition == 0);
		
		if(isVisibility){
			
		}
	}
	
	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 1.5 gives
		// 15.5, which becomes 15.
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public void onRefresh() {
		Log.i(TAG, "BounceListViewListener onRefresh   onRefresh==");
		// Drops the header rows back to zero padding before the refresh popup (kind 3) opens with
		// its text and background color.
		setLayoutPadding();
		Bundle bundle = new Bundle();
		bundle.putString("text", "正在刷新");
		bundle.putInt("bg", R.color.message_warning_bg);
		loginPopWindows(findViewById(R.id.listView_view_parent),3,bundle,null);
	}

	@Override
	public void onCancelRefresh() {
		setLayoutPadding();
	}
	
	/**
	 * @param distance 拉长距离
	 */
	@Override
	public void onDistance(int distance) {
		if(paddingTop == -1){
			paddingTop = category_header_layout1.getPaddingTop();
		}
		
		// Only negative pulls move the rows: the distance is divided by 25 and made positive, so
		// -250 gives 10 and the padding becomes paddingTop + 10, while -20 gives 0 through integer
		// division.
		if(distance < 0){
			distance = Math.abs(distance / 25);
			category_header_layout1.setPadding(0, paddingTop + distance , 0, 0);
			category_header_layout2.setPadding(0, paddingTop + distance , 0, 0);
		}
		// Holds the scaled value after a negative pull and the raw value otherwise.
		lastDistance = distance;
	}
	
	public void setLayoutPadding(){
		// Sets both rows' top padding to 0, the value used after a refresh or a cancelled pull.
		category_header_layout1.setPadding(0, 0 , 0, 0);
		category_header_layout2.setPadding(0, 0 , 0, 0);
	}
	
	public void onResume() {  
		super.onResume();
		// 友盟统计
		MobclickAgent.onResume(this);

	};

	public void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPause(this);
		
	};

}
