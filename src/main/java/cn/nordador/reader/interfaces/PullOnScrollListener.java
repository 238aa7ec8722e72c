/*
 * Scroll listener for a BaseListView that pauses the image loader while the list is dragged or
 * flung, as its flags allow, and resumes it when scrolling stops. Each scroll event goes to an
 * external listener if one was given; otherwise, when footer views were supplied, the list's
 * computed scroll offset drives a CategoryMenuAnimation. setListener supplies the
 * AbsListViewListener told of every scroll and the height, from the userinfo_header_height
 * dimension, that onScroll compares the top child against; until it is called that height is 0.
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
import cn.nordador.reader.view.BaseListView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class PullOnScrollListener implements AbsListView.OnScrollListener {
    private static final String TAG="PullOnScrollListener";
    private ImageLoader imageLoader;

    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;
    private final AbsListView.OnScrollListener externalListener;
    private AbsListViewListener absListViewListener;
    private BaseListView mListView;
    private Context context;
    private int first=0;
    private int mScrollY;
    /**
     * Height in whole pixels from setListener; onScroll compares the top child's height against it
     * to pick how the menu moves.
     */
    private int height;
    private CategoryMenuAnimation categoryMenuAnimation;

    public PullOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll,
                                boolean pauseOnFling, BaseListView mListView, RelativeLayout footer_relative, ImageView my_image_category_name, TextView main_name_category) {
        // Only the constructors that take the footer views create categoryMenuAnimation. onScroll
        // calls that animation whenever it exists and no external listener is set.
        this(imageLoader, pauseOnScroll, pauseOnFling, null,mListView,footer_relative,my_image_category_name,main_name_category);
    }

    public PullOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll,
                                boolean pauseOnFling,BaseListView mListView) {
        this(imageLoader, pauseOnScroll, pauseOnFling, null,mListView);
    }

    public PullOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll,
                                boolean pauseOnFling,AbsListView.OnScrollListener customListener,BaseListView mListView) {
        this.imageLoader = imageLoader;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
        externalListener = customListener;
        this .mListView=mListView;
        Log.i(TAG, "AbsListView PullOnScrollListener");

        // The layout listener stays registered, but first makes computeScrollY run only after the
        // first layout pass; later layouts leave the computed offset alone.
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
    public PullOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll,
                                boolean pauseOnFling,AbsListView.OnScrollListener customListener,
                                BaseListView mListView,RelativeLayout relative_footer,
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

    public void setListener(Context context, AbsListViewListener absListViewListener){
        this.absListViewListener=absListViewListener;
        this.context=context;
        // The cast truncates the dimension, e.g. 180.6 pixels becomes 180, and onScroll needs an
        // exact match with the top child's height.
        height= (int) context.getResources().getDimension(R.dimen.userinfo_header_height);
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // Idle always resumes loading whatever the flags, so images held back during a drag or
            // fling start loading once the list stops.
            case SCROLL_STATE_IDLE:
                imageLoader.resume();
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
        if (externalListener != null) {
            externalListener.onScrollStateChanged(view, scrollState);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // An external listener replaces the menu animation entirely; absListViewListener below is
        // still called in both cases.
        if (externalListener != null) {
            externalListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        } else if (categoryMenuAnimation != null) {
             // Reset to 0 each event so an empty adapter or a not yet computed offset passes 0
             // rather than a stale value.
             mScrollY =0;
            if (mListView.getAdapter().getCount()>0&&
                    mListView.scrollYIsComputed()){
                mScrollY=mListView.getComputedScrollY();
            }
            View topChild=view.getChildAt(0);
            if (topChild==null){
                //列表没有数据
            }else if (topChild.getHeight()==height){
                if (firstVisibleItem>0){
                   categoryMenuAnimation.setAnimation(mScrollY);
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
