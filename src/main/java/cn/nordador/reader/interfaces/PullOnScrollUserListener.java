/*
 * Scroll listener for a QuickReturnListView that pauses the image loader during drags and flings
 * as its flags allow, resumes it at rest, and asks for more rows when the list comes to rest on
 * its last row. A load request clears canLoadMore and only onLoadingComplete sets it again, so
 * requests never overlap. Without an external listener and with footer views supplied, each scroll
 * passes the list's computed offset to a CategoryMenuAnimation, or 0 while row 0 is first visible
 * once isUserCenter was called.
 */
package cn.nordador.reader.interfaces;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nordador.reader.R;
import cn.nordador.reader.util.CategoryMenuAnimation;
import cn.nordador.reader.view.QuickReturnListView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class PullOnScrollUserListener implements AbsListView.OnScrollListener {
    private static final String TAG="PullOnScrollListener";
    private ImageLoader imageLoader;
    /**
     * Set only by isUserCenter() and never cleared.
     */
    private boolean isUserCenter=false;

    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;
    private final AbsListView.OnScrollListener externalListener;
    private AbsListViewListener absListViewListener;
    private QuickReturnListView mListView;
    private Context context;
    private int first=0;
    private int mScrollY;
    private int height;
    /**
     * True while no load is pending; starts true so the first rest on the last row triggers a
     * load.
     */
    private boolean canLoadMore=true;
    private CategoryMenuAnimation categoryMenuAnimation;

    public PullOnScrollUserListener(ImageLoader imageLoader, boolean pauseOnScroll,
                                    boolean pauseOnFling, QuickReturnListView mListView, RelativeLayout footer_relative, ImageView my_image_category_name, TextView main_name_category) {
        this(imageLoader, pauseOnScroll, pauseOnFling, null,mListView,footer_relative,my_image_category_name,main_name_category);
    }

    public PullOnScrollUserListener(ImageLoader imageLoader, boolean pauseOnScroll,
                                    boolean pauseOnFling, QuickReturnListView mListView) {
        this(imageLoader, pauseOnScroll, pauseOnFling, null,mListView);
    }

    public PullOnScrollUserListener(ImageLoader imageLoader, boolean pauseOnScroll,
                                    boolean pauseOnFling, AbsListView.OnScrollListener customListener, QuickReturnListView mListView) {
        this.imageLoader = imageLoader;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
        externalListener = customListener;
        this .mListView=mListView;
        Log.i(TAG, "AbsListView PullOnScrollListener");

        // Stays registered, but first limits computeScrollY to the first layout pass.
        mListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (first==0){
                    first++;
                    mListView.computeScrollY();
                }
            }
        });
    }
    public PullOnScrollUserListener(ImageLoader imageLoader, boolean pauseOnScroll,
                                    boolean pauseOnFling, AbsListView.OnScrollListener customListener,
                                    QuickReturnListView mListView, RelativeLayout relative_footer,
                                    ImageView main_image_cate, TextView mian_name_cate) {
        this.imageLoader = imageLoader;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
        this .mListView=mListView;
        categoryMenuAnimation=new CategoryMenuAnimation(relative_footer,main_image_cate,mian_name_cate);
        externalListener = customListener;
        mListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (first==0){
                    first++;
                    mListView.computeScrollY();
                }
            }
        });
    }

    /**
     * Must run before the list can rest on its last row, because onScrollStateChanged calls
     * absListViewListener.onLoadingStart without a null check.
     */
    public void setListener(Context context, AbsListViewListener absListViewListener){
        this.absListViewListener=absListViewListener;
        this.context=context;
        height= (int) context.getResources().getDimension(R.dimen.userinfo_header_height)
                -(int)context.getResources().getDimension(R.dimen.userinfo_header_menu);
    }
    public void isUserCenter(){
        isUserCenter=true;
    }
    /**
     * Must be called when a requested load ends; until then resting at the bottom requests nothing
     * more.
     */
    public void onLoadingComplete(){
        canLoadMore=true;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                imageLoader.resume();
                // With 20 rows, a last visible position of 19 triggers a load; an empty list gives
                // -1 on both sides, so it triggers too.
                if (view.getLastVisiblePosition() == view.getCount()-1) {
                    if (canLoadMore){
                        // Cleared before the callback so a second idle event at the bottom cannot
                        // start a parallel load.
                        canLoadMore=false;
                        absListViewListener.onLoadingStart();
                    }
                }
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                if (pauseOnScroll) {
                    imageLoader.pause();
                }
                break;
            case SCROLL_STATE_FLING:
                if (pauseOnFling) {
                    imageLoader.pause();
                }
                break;
        }
        // The external listener gets every state after image loading and load-more are handled.
        if (externalListener != null) {
            externalListener.onScrollStateChanged(view, scrollState);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // An external listener replaces the menu animation; absListViewListener below is called
        // either way.
        if (externalListener != null) {
            externalListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        } else if (categoryMenuAnimation != null) {
             // Reset each event so an empty adapter or an offset not yet computed passes 0, not a
             // stale value.
             mScrollY =0;
            if (mListView.getAdapter().getCount()>0&&
                    mListView.scrollYIsComputed()){
                mScrollY=mListView.getComputedScrollY();
            }
            View topChild=view.getChildAt(0);
            // The top child only affects logging here; it plays no part in the animation value.
            if (topChild==null){
                //列表没有数据
            }else{
                Log.i(TAG, "mScrollY===" + mScrollY);
            }
            // In user-center mode the menu gets 0 while row 0 is the first visible, e.g. an offset
            // of 150 with firstVisibleItem 0 still passes 0; past row 0 the real offset is used.
            if (isUserCenter){
                if (firstVisibleItem>0){
                    categoryMenuAnimation.setAnimation(mScrollY);
                }else{
                    categoryMenuAnimation.setAnimation(0);
                }
            }else{
                categoryMenuAnimation.setAnimation(mScrollY);
            }

        }
        // Called on every scroll event, whether or not an external listener took over.
        if (absListViewListener!=null){
            absListViewListener.onScrollView(view);
        }

    }

}
