/*
 * Makes a ScrollView with a pull-to-stretch header image. While the view is at the top, dragging
 * down grows the header image up to a limit worked out from its drawable. On release, the image
 * and an overlay frame animate back to their resting heights. The image and overlay must be passed
 * to init(ImageView, FrameLayout), and setViewsBounds must run after layout, because the touch
 * code reads the heights recorded there. At the bottom edge, drags scroll the first child within
 * itself, and a Handler loop eases that offset back to zero after release.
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

public class ObservableScrollViewNew extends ScrollView implements ObservableScrollable {

	private static final String TAG = "ObservableScrollViewNew";
	
	public static final double NO_ZOOM = 1d;
	public static final double ZOOM_X2 = 2d;
	
	private boolean mDisableEdgeEffects = true;
	private OnScrollChangedCallback mOnScrollChangedListener;
	private ImageView bigImage;


	private float y;
	private ImageView refresh_icon;
	
	/**
	 * -1 means the bounds are not recorded yet. setViewsBounds fills the bounds only while this is
	 * still -1, so later calls do nothing.
	 */
	int mImageViewHeight = -1;
	int mDrawableMaxHeight = -1;
	FrameLayout frameLayoutOverlay;
	int frameLayoutOverlayH;
	private long duration = 200;

	public ObservableScrollViewNew(final Context context) {
		super(context);
		init();
	}

	public ObservableScrollViewNew(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ObservableScrollViewNew(final Context context, final AttributeSet attrs, final int defStyle) {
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
	 * Takes the current heights as the resting sizes, so the layout must be finished and the image
	 * must have a drawable. For example, a drawable of 1080x800 shown 540 wide gives a ratio of 2
	 * and a scaled height of 400, and a minZoomRatio of 2 makes the limit 800.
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
		// Flings at 60% of the requested velocity, so 1000 becomes 600.
		int vy = (int) (velocityY * .6f);
		super.fling(vy);
	}

	private View mChildRootView;

	@Override
	protected void onFinishInflate() {
		// If there is no child this stays null, and onTouchEvent then skips the stretch handling.
		if (getChildCount() > 0) {
			mChildRootView = getChildAt(0);
		}
	}

	private float mTouchY;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Stores the touch-down Y so that the first move's delta is measured from where the
			// finger landed.
			mTouchY = ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}
	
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

	private void doTouchEvent(MotionEvent evt) {
		int action = evt.getAction();
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				float nowY = evt.getY();
				// The delta is positive when the finger moves up. The last Y is updated
				// afterwards, so each move handles only its own increment.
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
							// At the top, only a downward drag on an image below its limit
							// stretches it. A height of 400 with a delta of -15 becomes 415,
							// capped at mDrawableMaxHeight.
							if (bigImage.getHeight() >= mDrawableMaxHeight || deltaY >= 0) {
								break;
							} else {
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
							// At the bottom edge, the first child is scrolled within itself by the
							// damped delta, and its offset is kept for easing back on release.
							mChildRootView.scrollBy(0, deltaY);
							mScrollY = mChildRootView.getScrollY();
							Log.i(TAG,"ACTION_MOVE  ==== mScrollY=="+mScrollY);
							if (mScrollY>200) {
							}
						}
				} else {
					Log.i(TAG,"ACTION_MOVE  ==== mScrollY==333333333===="+mScrollY);
					Log.i(TAG,"ACTION_MOVE  ==== mScrollY==333333333====deltaY==="+deltaY);
					// Away from both edges, the delta is only added to mScrollY, and ScrollView's
					// own handling scrolls the view.
					mScrollY += deltaY;
					if (mScrollY>200) {
					}
					Log.i(TAG,"ACTION_MOVE  ==== mScrollY==444444444444===="+mScrollY);
				}
				
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Released (or cancelled) while stretched: image and overlay animate back to the
				// heights read in setViewsBounds over duration ms, and the view scrolls to the top as
				// that starts.
				if (bigImage.getHeight() > mImageViewHeight) {
					
					if ((mImageViewHeight-1) < bigImage.getHeight()) {
						ResetAnimimation animation = new ResetAnimimation(bigImage, mImageViewHeight);
						animation.setDuration(duration);
						bigImage.startAnimation(animation);
						
						ResetAnimimation overlayAnimation = new ResetAnimimation(frameLayoutOverlay, frameLayoutOverlayH);
						overlayAnimation.setAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation arg0) {
								ObservableScrollViewNew.this.smoothScrollTo(0, 0);
							}
							
							@Override
							public void onAnimationRepeat(Animation arg0) {
							}
							
							@Override
							public void onAnimationEnd(Animation arg0) {
							}
						});
						overlayAnimation.setDuration(duration);
						frameLayoutOverlay.startAnimation(overlayAnimation);
					}
				} else {
					// Not stretched: if the first child is scrolled within itself, ease it back in
					// steps of a fifth of its offset.
					mScrollY = mChildRootView.getScrollY();
					Log.i(TAG,"ACTION_UP  - getScrollY() mScrollY=="+mScrollY);
					Log.i(TAG,"ACTION_UP  - bigImage.getHeight()="+bigImage.getHeight());
					Log.i(TAG,"ACTION_UP  - mImageViewHeight=="+mImageViewHeight);
					
						if (mScrollY != 0) {
							mTouchStop = true;
							// An offset of 52 gives a step of 10, so the offset goes 42, 32, 22,
							// 12, 2 and then 0.
							mScrollDy = (int) (mScrollY / 5f);
							// small offsets still need a non-zero step to reach 0
							if (mScrollDy == 0) {
								mScrollDy = mScrollY > 0 ? 1 : -1;
							}
							mHandler.sendEmptyMessage(MSG_REST_POSITION);
						}
				}
				break;
			}
	}
	
	private static final int MSG_REST_POSITION = 1;
	/**
	 * Runs every 10 ms while mScrollY is non-zero and mTouchStop is set. Each tick moves the first
	 * child one step toward 0.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REST_POSITION:
				if (MSG_REST_POSITION == msg.what && mScrollY!=0 && mTouchStop) {
					mScrollY -= mScrollDy;
					// A step that passes 0 is clamped to 0, and that stops the loop on the next
					// message.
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
		// offset is the scroll Y at which the child's bottom meets this view's bottom.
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
	 * Animates a view's layout height from its height at construction to targetHeight, setting the
	 * layout params and requesting layout on each frame.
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
			// The height changes linearly. Going from 600 to 400 gives an extraHeight of -200, so
			// at 0.5 the height is 400 + 100 = 500, and at 1 it is 400.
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
