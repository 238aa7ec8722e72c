/*
 * Pauses the image loader while the list is dragged or flung, if the matching flag is set, resumes
 * it on idle, and passes both callbacks on to an optional external listener. On each scroll it
 * reads the list's computed vertical offset and runs it through a three-state quick-return
 * machine: on screen, off screen and returning. It then hands the new state and offset to
 * setHeight, which shrinks the given TextView from 136 to 60 pixels tall and scales its text size
 * with it.
 */
package cn.nordador.reader.ui;

import android.util.Log;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.TextView;

import cn.nordador.reader.view.QuickReturnListView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class PullOnScrollListener implements OnScrollListener {

	private static final String TAG = "PullOnScrollListener";

	private final OnScrollListener externalListener;
	private ImageLoader imageLoader;
	private final boolean pauseOnScroll;
	private final boolean pauseOnFling;
	private TextView mQuickReturnView;
	private int mScrollY;

	/**
	 * Offset range over which the view shrinks. 544 is the full height before setHeight divides by
	 * four, and minHeight, 240, is the floor.
	 */
	private int mQuickReturnHeight=544;
	private static final int STATE_ONSCREEN = 0;
	private static final int STATE_OFFSCREEN = 1;
	private static final int STATE_RETURNING = 2;
	private int mState = STATE_ONSCREEN;
	/**
	 * Holds the deepest offset seen while off screen, and the reference point while returning.
	 */
	private int mMinRawY = 0;
	private int minHeight=240;

	public PullOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling,
			OnScrollListener customListener,TextView mQuickReturnView) {
		this.imageLoader = imageLoader;
		this.pauseOnScroll = pauseOnScroll;
		this.pauseOnFling = pauseOnFling;
		this.mQuickReturnView=mQuickReturnView;
		externalListener = customListener;
	}

	public PullOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling,TextView mQuickReturnView) {
		this(imageLoader, pauseOnScroll, pauseOnFling, null,mQuickReturnView);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				// Idle always resumes loading, whatever the flags say.
				imageLoader.resume();
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				if (pauseOnScroll) {
					imageLoader.pause();
				}
				break;
			case OnScrollListener.SCROLL_STATE_FLING:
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
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (externalListener != null) {
			externalListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		mScrollY=0;
		int translationY=0;
		// The view must be a QuickReturnListView or the cast throws; until its offset is computed,
		// the offset is taken as 0.
		QuickReturnListView qView=(QuickReturnListView)view;
		if (qView.scrollYIsComputed()) {
			mScrollY = qView.getComputedScrollY();
		}
		 int rawY = mScrollY;
	        switch (mState) {
	        case STATE_ONSCREEN:
	            // Leaves the on-screen state once the offset passes 544; at 600, for example, it
	            // records 600 as the reference.
	            if (rawY > mQuickReturnHeight) {
	                mState = STATE_OFFSCREEN;
	                mMinRawY = rawY;
	            }
	            translationY = rawY;
	            break;

	        case STATE_OFFSCREEN:
	            // Keeps the deepest offset, and any scroll back up starts the return.
	            if (rawY >= mMinRawY) {
	                mMinRawY = rawY;
	            } else {
	                mState = STATE_RETURNING;
	            }
	            translationY = rawY;
	            break;

	        case STATE_RETURNING:
	            // Example: with a deepest offset of 1000 and a current one of 900, this gives -100
	            // + 544 = 444.
	            translationY = (rawY - mMinRawY) + mQuickReturnHeight;
	            System.out.println(translationY);
	            // Scrolling down past the reference clamps the value to 0 and moves the reference,
	            // so the offset is measured from here.
	            if (translationY < 0) {
	                translationY = 0;
	                mMinRawY = rawY + mQuickReturnHeight;
	            }
	            // Reaching the top goes back to on screen with no offset.
	            if(rawY==0){
	            	mState = STATE_ONSCREEN;
	            	translationY=0;
	            }
	           
	            // Only possible once the offset is below the reference again; this goes back to
	            // off screen with a new reference.
	            if (translationY > mQuickReturnHeight) {
	                mState = STATE_OFFSCREEN;
	                mMinRawY = rawY;
	            }
	            break;
	        }
			// setHeight receives the state as it stands after this update.
			setHeight(mState, translationY);
	}

	/**
	 * The state parameter shadows the field. Example on screen at offset 200: 544 - 200 = 344,
	 * divided by 4 gives 86 px tall and a text size of 17.2.
	 */
	public void setHeight(int mState,int translationY){
		int h;
		if(mState==STATE_ONSCREEN){
			Log.i(TAG, "mState=00000=="+translationY);
			if(translationY==0){
				Log.i(TAG, "00000==="+translationY);
				h=mQuickReturnHeight;
			}else if(translationY>0&&translationY<mQuickReturnHeight){
				h=mQuickReturnHeight-translationY;
				Log.i(TAG, "11111==="+translationY);
				if(h<minHeight){					
					h=minHeight;
				}
			}else{
				Log.i(TAG, "22222==="+translationY);
				// Offsets of 544 or more fall to the floor.
				h=minHeight;
			}

		}else if(mState==STATE_RETURNING){
			Log.i(TAG, "mState=222222222=="+translationY);
			if(translationY>=0&&translationY<mQuickReturnHeight){
				h=mQuickReturnHeight-translationY;
				Log.i(TAG, "translationY height==="+h);
				if(h<minHeight){					
					h=minHeight;
				}
			}else{				
				h=minHeight;
			}
		}else{
			Log.i(TAG, "mState=111111111=="+translationY);
			// Off screen always uses the floor: 240 / 4 = 60 px tall, text size 12.
			h=minHeight;
		}
		// Integer division, so the full 544 gives 136 and a text size of 27.2.
		h=h/4;
		mQuickReturnView.setHeight(h);
		float size=h/5.0F;
		// setTextSize(float) takes scaled pixels, so the text also follows the user's font scale.
		mQuickReturnView.setTextSize(size);
		// The computed values are only logged; the view keeps its own text.
		Log.i(TAG, "size="+size+"=h=="+h+"=mState="+mState);
	}
}
