/*
 * Makes a ScrollView with a pull-to-stretch header image. Dragging down at the top grows the image
 * toward a limit worked out from its drawable, and release animates the image and an overlay frame
 * back to their recorded heights. Move and release handling sit in the public onMove and onUp
 * methods, which the touch dispatch calls. At the bottom edge, drags scroll the first child within
 * itself, and a Handler loop eases that offset back to 0. Callers pass the views to
 * init(ImageView, FrameLayout) and then call setViewsBounds after layout.
 */
package cn.nordador.reader.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

public class ObservableScrollViewNew0526 extends ScrollView implements ObservableScrollable {

	private static final String TAG = "ObservableScrollViewNew";
	
	public static final double NO_ZOOM = 1d;
	public static final double ZOOM_X2 = 2d;
	private OnScrollChangedCallback mOnScrollChangedListener;
	private ImageView bigImage;
	private float y;
	private ImageView refresh_icon;
	
	/**
	 * Stays -1 until setViewsBounds has run, and only its first run records the resting heights
	 * and the limit.
	 */
	int mImageViewHeight = -1;
	int mDrawableMaxHeight = -1;
	FrameLayout frameLayoutOverlay;
	int frameLayoutOverlayH;
	private long duration = 200;

	public ObservableScrollViewNew0526(final Context context) {
		super(context);
		init();
	}

	public ObservableScrollViewNew0526(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ObservableScrollViewNew0526(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setRefreshImage(ImageView refresh_icon) {
		this.refresh_icon = refresh_icon;
		this.refresh_icon.setVisibility(View.GONE);
	}
	
	private void init() {
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	public void init(ImageView bigImage, FrameLayout frameLayoutOverlay) {
		this.bigImage = bigImage;
		this.frameLayoutOverlay = frameLayoutOverlay;
	}

	/**
	 * Needs a finished layout and a drawable on the image. A drawable 1080 wide shown 540 wide
	 * halves its intrinsic height of 800 to 400, and a minZoomRatio of 2 doubles that to a limit
	 * of 800.
	 */
	public void setViewsBounds(double minZoomRatio) {
		if (mImageViewHeight == -1) {
			mImageViewHeight = bigImage.getHeight();
			frameLayoutOverlayH = frameLayoutOverlay.getHeight();
			
			double drawableWidth = bigImage.getDrawable().getIntrinsicWidth();
			double imageWidth = bigImage.getWidth();
			double ratio = drawableWidth / imageWidth;
			double zoom = minZoomRatio > 1 ? minZoomRatio : 1;
			mDrawableMaxHeight = (int) ((bigImage.getDrawable().getIntrinsicHeight() / ratio) * zoom);
		}
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedListener != null) {
			mOnScrollChangedListener.onScroll(l, t);
		}
	}

	@Override
	public void fling(int velocityY) {
		// Slows every fling to 60% of its velocity.
		int vy = (int) (velocityY * .6f);
		super.fling(vy);
	}


	private View mChildRootView;

	@Override
	protected void onFinishInflate() {
		if (getChildCount() > 0) {
			mChildRootView = getChildAt(0);
		}
	}

	private float mTouchY;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The touch-down Y becomes the reference point for the first move's delta.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mTouchY = ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	/**
	 * These are shared by onMove, onUp and mHandler, and they hold the first child's inner scroll
	 * offset and the step used to return it to 0.
	 */
	private boolean mTouchStop = false;
	private int mScrollY = 0;
	private int mScrollDy = 0;
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mChildRootView != null) {
			doTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Only runs when a first child exists, which onTouchEvent checks before calling it.
	 */
	private void doTouchEvent(MotionEvent evt) {
		int action = evt.getAction();
			switch (action) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				onUp();
				break;
			case MotionEvent.ACTION_MOVE:
				onMove(evt);
				break;
			}
	}
	
	/**
	 * If the image is still stretched, both views animate back to their recorded heights. Unlike
	 * the stretch-and-return in the other class, this does not scroll the view to the top.
	 */
	public void onUp() {
		if (bigImage.getHeight() > mImageViewHeight) {
			if ((mImageViewHeight-1) < bigImage.getHeight()) {
				ResetAnimimation animation = new ResetAnimimation(bigImage, mImageViewHeight);
				animation.setDuration(duration);
				bigImage.startAnimation(animation);
				
				ResetAnimimation overlayAnimation = new ResetAnimimation(frameLayoutOverlay, frameLayoutOverlayH);
				overlayAnimation.setDuration(duration);
				frameLayoutOverlay.startAnimation(overlayAnimation);
			}
		} else {
			// Otherwise, a non-zero inner offset starts the Handler loop with a step of a fifth of
			// the offset, so 52 goes 42, 32, 22, 12, 2 and then 0.
			mScrollY = mChildRootView.getScrollY();
			Log.i(TAG,"ACTION_UP  - getScrollY() mScrollY=="+mScrollY);
			Log.i(TAG,"ACTION_UP  - bigImage.getHeight()="+bigImage.getHeight());
			Log.i(TAG,"ACTION_UP  - mImageViewHeight=="+mImageViewHeight);
			
				if (mScrollY != 0) {
					mTouchStop = true;
					mScrollDy = (int) (mScrollY / 5f);
					// small offsets still need a non-zero step to reach 0
					if (mScrollDy == 0) {
						mScrollDy = mScrollY > 0 ? 1 : -1;
					}
					mHandler.sendEmptyMessage(MSG_REST_POSITION);
				}
		}
	}
	
	public void onMove(MotionEvent evt) {
		float nowY = evt.getY();
		// The delta is positive when the finger moves up and negative when it moves down.
		int deltaY = (int) (mTouchY - nowY);
		// 滚动距离乘以一个系数
		deltaY *= SCROLL_RATIO;
		Log.i(TAG,"height  - getScrollY()=="+getScrollY());
		mTouchY = nowY;
		if (isNeedMove()) {
			Log.i(TAG,"ACTION_MOVE1111111111");
			Log.i(TAG,"ACTION_MOVE  ==== getScrollY()=="+getScrollY());
			Log.i(TAG,"ACTION_MOVE  ==== mChildRootView.getMeasuredHeight()=="+mChildRootView.getMeasuredHeight());
			
				if (getScrollY()==0) {
					// The image grows only on a downward drag while it is below its limit. A
					// height of 400 with a delta of -15 becomes 415, capped at mDrawableMaxHeight.
					if (bigImage.getHeight() < mDrawableMaxHeight && deltaY < 0) {
						int height = bigImage.getHeight();
						height = height - deltaY;
						if (height >= mImageViewHeight) {
							ViewGroup.LayoutParams params = bigImage.getLayoutParams();
							if (height >= mDrawableMaxHeight) {
								height = mDrawableMaxHeight;
							}
							params.height = height;
							bigImage.setLayoutParams(params);
						}
					}
				} else {
					// At the bottom edge, the damped delta scrolls the first child within itself.
					mChildRootView.scrollBy(0, deltaY);
					mScrollY = mChildRootView.getScrollY();
					Log.i(TAG,"ACTION_MOVE  ==== mScrollY=="+mScrollY);
					if (mScrollY>200) {
					}
				}
		} else {
			Log.i(TAG,"ACTION_MOVE  ==== mScrollY==333333333===="+mScrollY);
			Log.i(TAG,"ACTION_MOVE  ==== mScrollY==333333333====deltaY==="+deltaY);
			// Away from both edges, only the running mScrollY changes, and ScrollView scrolls
			// itself.
			mScrollY += deltaY;
			if (mScrollY>200) {
			}
			Log.i(TAG,"ACTION_MOVE  ==== mScrollY==444444444444===="+mScrollY);
		}
		
	}
	
	private static final int MSG_REST_POSITION = 1;
	/**
	 * Keeps posting itself every 10 ms while mScrollY is non-zero and mTouchStop is set.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REST_POSITION:
				if (MSG_REST_POSITION == msg.what && mScrollY!=0 && mTouchStop) {
					mScrollY -= mScrollDy;
					// If the step overshoots 0, it lands exactly on 0, which ends the loop.
					if (mScrollDy < 0 && mScrollY > 0 || mScrollDy > 0 && mScrollY < 0) {
						mScrollY = 0;
					}
					mChildRootView.scrollTo(0, mScrollY);
					
					sendEmptyMessageDelayed(MSG_REST_POSITION, 10);
				}
				break;
			}
		}
	};
	
	
	private boolean isNeedMove() {
		int offset = mChildRootView.getMeasuredHeight() - getHeight();
		int scrollY = getScrollY();
		// 0是顶部，后面那个是底部
		return scrollY == 0 || scrollY == offset;
	}


	@Override
	public void setOnScrollChangedCallback(final OnScrollChangedCallback callback) {
		mOnScrollChangedListener = callback;
	}

	private static final float SCROLL_RATIO = 0.5f;	// 阻尼系数
	private static final int MAX_SCROLL_HEIGHT = 800;
	

	/**
	 * Moves a view's layout height from its height at construction to targetHeight, writing the
	 * layout params on each frame.
	 */
	public class ResetAnimimation extends Animation{

		int targetHeight;
		View mView;
		int originalHeight;
		int extraHeight;

		protected ResetAnimimation(View view,int targetHeight) {
			mView = view;
			this.targetHeight = targetHeight;
			this.originalHeight = view.getHeight();
			this.extraHeight = this.targetHeight - originalHeight;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// At 0 this gives the starting height, and at 1 the target. Going from 600 to 400, the
			// height at 0.5 is 500.
			int newHeight = (int) (targetHeight - extraHeight * (1 - interpolatedTime));
			mView.getLayoutParams().height = newHeight;
			mView.requestLayout();
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
		}
	}
}
