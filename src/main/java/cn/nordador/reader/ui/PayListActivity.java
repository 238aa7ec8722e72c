/*
 * Shows a paged list of paid articles for one category. onCreate sets the image options, then init
 * binds the views and the category header from the launching intent. GetList then creates the
 * adapter, wires item clicks and fetches page one with PayPostListTask. Pulling up fetches the
 * next page with the same task and appends it to allArticlesLists, the list that both the adapter
 * and the click handler read. Results show as on-screen messages, some of them sent through
 * handlerRefresh. Tapping the footer passes a blurred snapshot of the list to loginPopWindows
 * along with loginHandler.
 */
package cn.nordador.reader.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nordador.reader.R;
import cn.nordador.reader.adapter.PayListItemAdapter;
import cn.nordador.reader.interfaces.TaskCallback;
import cn.nordador.reader.model.AllArticlesList;
import cn.nordador.reader.model.BlurBitmapModel;
import cn.nordador.reader.model.TaskResult;
import cn.nordador.reader.task.PayPostListTask;
import cn.nordador.reader.util.BitmapUtil;
import cn.nordador.reader.util.Constants;
import cn.nordador.reader.util.Utils;
import cn.nordador.reader.view.pulltorefreshlistview.RefreshableListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PayListActivity extends AbsListViewBaseActivity implements
        View.OnClickListener {
    public static final String TAG = "PayListActivity";
    private List<AllArticlesList> allArticlesLists; //文章列表
    protected RefreshableListView mListView;
    private PayListItemAdapter adapter; //列表适配器
    private int[] category_icon; //分类背景图片
    private String[] category_name;  //分类名称
    /**
     * Index of the category taken from the intent; it picks the header icon and name, goes to the
     * detail screen with each click and is stored in Constants on every resume.
     */
    private int CateState; //分类状态
    protected ImageView main_image_cate; //背景图
    private TextView mian_name_cate; //分类名称
    /**
     * Starts at 1, so the first pull-up asks for page 2; a failed pull-up steps it back.
     */
    private int currentPage = 1; //当前页数
    DisplayImageOptions options;
    Context context;
    protected RelativeLayout relative_footer;
    private final int MSG_GET_MORE = 1;
    /**
     * Message codes the pull-up callback sends to handlerRefresh.
     */
    private final int MSG_GET_MORE_COMPLATE = 2;
    private final int MSG_GET_MORE_NORESULT = 3;
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        context = this;

        // The list_bg drawable is shown while loading, for an empty URI and on failure; images are
        // cached in memory and on disk, and a corner radius of 0 keeps them square.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.list_bg).showImageForEmptyUri(R.drawable.list_bg)
                .showImageOnFail(R.drawable.list_bg).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(0)).build();

        // init must run first, because GetList uses mListView and the footer and header views that
        // init finds.
        init();
        GetList();
    }

    //============请求列表数据=====================
    private void GetList(){
        //adapter
        allArticlesLists=new ArrayList<AllArticlesList>();
        // The adapter starts on an empty list, so the view already has an adapter when the first
        // page arrives.
        adapter = new PayListItemAdapter(PayListActivity.this, allArticlesLists, options, imageLoader);
        mListView.setAdapter(adapter);
        //列表点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //跳过列表头部
                if (position>0){
                    position--;
                }
                // The detail screen gets everything it needs as extras, and the article type is
                // always Payment here.
                Intent intent = new Intent(PayListActivity.this, DetailContentActivityNewTwo.class);
                intent.putExtra("headlink",
                        allArticlesLists.get(position).largeURL);
                intent.putExtra("articlesUrl",allArticlesLists.get(position).url);
                intent.putExtra("articlesTitle",allArticlesLists.get(position).title);
                intent.putExtra("Category",CateState);
                intent.putExtra("excert",allArticlesLists.get(position).excert);
                intent.putExtra("post_id",allArticlesLists.get(position).id);
                intent.putExtra("articalType", "Payment");

                startActivity(intent);
            }
        });

        //===========================================
        PayPostListTask paylistTask=new PayPostListTask(context, currentPage, 10, new TaskCallback() {
            @Override
            public void taskCallback(TaskResult taskResult) {
                // Replaces the field with the task's list and points the adapter at it, so later
                // pull-ups append to this same list.
                allArticlesLists=taskResult.allArticlesLists;
                adapter.imageUrls = allArticlesLists;
                if (mListView.getAdapter() != null) {
                    adapter.notifyDataSetChanged();
                }
                // The scroll listener is only installed once data has arrived; it gets the pause
                // flags, the footer and both category header views.
                mListView.setOnScrollListener(new cn.nordador.reader.interfaces.PullOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling, mListView, relative_footer,main_image_cate,mian_name_cate));
            }
        });

        paylistTask.execute();
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void init() {
        mListView = (RefreshableListView) findViewById(R.id.listView);
        // 获取传过来的参数
        CateState = getIntent().getIntExtra("Category", 0);
        TypedArray typedArray = getResources().obtainTypedArray(R.array.categoty_item_icon);

        // Resource IDs are copied out so the TypedArray can be recycled right away; an entry that
        // is not a resource yields 0.
        category_icon = new int[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            category_icon[i] = typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();
        category_name = getResources().getStringArray(R.array.categoty_item_name);
        main_image_cate = (ImageView)findViewById(R.id.main_image_cate);
        mian_name_cate = (TextView) findViewById(R.id.mian_name_cate);
        main_image_cate.setImageResource(category_icon[CateState]); //设置背景
        mian_name_cate.setText(category_name[CateState]); //设置标题
        // The name is set but hidden, so at first only the background image shows.
        mian_name_cate.setVisibility(View.GONE);
        relative_footer = (RelativeLayout) findViewById(R.id.relative_footer); //底部
        relative_footer.setOnClickListener(this);

        // This flag is written again every time the screen is created.
        Utils.putData(context, "WIFIAvailable", "1");

        // Both pull handlers are registered before any fetch starts.
        pullRefreshListListener();//下拉刷新事件

        search_black_view = (RelativeLayout) findViewById(R.id.search_black_view);

    }
    //=============保存当前分类==============
    @Override
    public void onResume() {
        super.onResume();

        // Written on every resume, so the stored category follows whichever screen comes to the
        // front.
        Constants.setCategoryState(CateState);
        MobclickAgent.onResume(this);

    }

    //=========== 返回前清空已加载的图片 ============
    @Override
    public void onBackPressed() {
        // Clearing the shared set makes every image fade in again the next time it is displayed.
        AnimateFirstDisplayListener.displayedImages.clear();
        super.onBackPressed();
    }
    //========登陆结果处理===============
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                hideMessage();

                showMessageTimer(R.color.message_success_bg,
                        "登陆成功", false, findViewById(R.id.rl_text));
            } else if (msg.what == 1) {
                showMessage(R.color.message_warning_bg,
                        "正在登陆系统，请稍后!", true, findViewById(R.id.rl_text));
            } else if (msg.what == 2) {
                hideMessage();
                showMessageTimer(R.color.message_fail_bg,
                        "登录失败，请重试!", false, findViewById(R.id.rl_text));
            }
        }
    };

    //============底部点击弹出登陆窗口======================
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_footer:
                // If blurring the list returns null, the model is sent without a bitmap.
                BlurBitmapModel blurBitmapModel = new BlurBitmapModel();
                Bitmap bitmap = new BitmapUtil().getBlurBitmap(context, mListView);
                if (bitmap != null) {
                    blurBitmapModel.setBitmap(bitmap);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("bundle", blurBitmapModel);
                loginPopWindows(findViewById(R.id.main_view), 2,
                        bundle, loginHandler);
                break;
        }

    }
    //==========列表下拉刷新事件=========================
    private void pullRefreshListListener() {
        mListView.setOnUpdateTask(new RefreshableListView.OnUpdateTask() {

            // Shows the completion message after a pull-down; the pull-down itself loads no new
            // data.
            public void updateUI(String result) {
                hideMessage();
                showMessageTimer(R.color.message_success_bg, "刷新完成",false,
                        findViewById(R.id.main_view));
            }

            @Override
            public void updateBackground() {
                try {
                    // The pull-down only waits two seconds, and an interrupt just ends the wait
                    // early.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onUpdateStart() {

            }
        });

        // 上拉载入更多==========================
        mListView.setOnPullUpUpdateTask(new RefreshableListView.OnPullUpUpdateTask() {

            @Override
            public void onUpdateStart() {
                Utils.showLog(TAG, "getmore=============");
                // Shows the loading message that the task callback later hides or replaces.
                showMessage(R.color.message_warning_bg,
                        getString(R.string.date_more_loading), true,
                        findViewById(R.id.main_view));

            }

            @Override
            public void updateBackground() {
                // The page number advances before the request. An error puts it back, so the next
                // pull-up asks for the same page again; an empty page leaves it advanced.
                currentPage++;
                Utils.showLog(TAG, "当前页============="+currentPage);
                // Builds a new task for each pull-up; its callback appends to the list instead of
                // replacing it.
                PayPostListTask paylistTask=new PayPostListTask(PayListActivity.this, currentPage, 10, new TaskCallback() {
                    @Override
                    public void taskCallback(TaskResult taskResult) {
                        // Status is checked before the list, so a null or non-0 status counts as
                        // an error even when a list came back.
                        if (taskResult.status!=null && taskResult.status.equals("0")){
                            if (taskResult.allArticlesLists!=null){
                                if (taskResult.allArticlesLists.size()>0){
                                    // Items go onto the end of the list the adapter and click
                                    // handler read, so earlier items keep their positions.
                                    for (int i = 0; i <taskResult.allArticlesLists.size() ; i++) {
                                        allArticlesLists.add(taskResult.allArticlesLists.get(i));
                                    }
                                    adapter.imageUrls = allArticlesLists;
                                    adapter.notifyDataSetChanged();
                                    Message msg= new Message();
                                    msg.what=MSG_GET_MORE_COMPLATE;
                                    // Sent to handlerRefresh after 10 ms, where it replaces the
                                    // loading message with a success message.
                                    handlerRefresh.sendMessageDelayed(msg,10);

                                    // A new scroll listener replaces the old one after every page
                                    // that adds items.
                                    mListView.setOnScrollListener(new cn.nordador.reader.interfaces.PullOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling, mListView, relative_footer,main_image_cate,mian_name_cate));
                                    Utils.showLog(TAG, "获取更多完成==="+"数量="+
                                            taskResult.allArticlesLists.size());
                                }else {
                                    // An empty page is reported here directly and leaves the
                                    // advanced page number in place.
                                    hideMessage();
                                    showMessageTimer(R.color.message_fail_bg,
                                            "没有更多数据了", false,
                                            findViewById(R.id.main_view));
                                }
                            }else {
                                // A null list is reported through handlerRefresh instead of
                                // directly.
                                handlerRefresh.sendEmptyMessage(MSG_GET_MORE_NORESULT);
                                Utils.showLog(TAG, "没有更多====");
                            }

                        }else {
                            currentPage--;
                            hideMessage();
                            showMessageTimer(R.color.message_fail_bg,
                                    getString(R.string.date_error), false,
                                    findViewById(R.id.main_view));
                        }
                    }
                });
                paylistTask.execute();
            }

        });

    }
    /**
     * Handles the pull-up outcomes. The currentPage != 1 check mutes both messages only while
     * still on page 1, which a pull-up has already moved past, for example to 2.
     */
    private Handler handlerRefresh=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GET_MORE_COMPLATE: // 更多
                    if (currentPage!=1){
                        hideMessage();
                        showMessageTimer(R.color.message_success_bg, "获取成功",false,
                                findViewById(R.id.main_view));
                    }
                    break;
                case MSG_GET_MORE_NORESULT: // 更多
                    if (currentPage!=1){
                        hideMessage();
                        showMessageTimer(R.color.message_success_bg, "没有更多数据了",false,
                                findViewById(R.id.main_view));
                    }
                    break;
            }
        }
    };
    //==========图片加载监听==================
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so it outlives this screen until onBackPressed clears it; the synchronized
         * wrapper guards each add and contains call.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Only the first completed load of a URI fades in over 500 ms and later loads show
                // at once; a null bitmap is neither animated nor recorded.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }


    //==========统计=======================
    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the analytics call in onResume.
        MobclickAgent.onPause(this);
    }
}
