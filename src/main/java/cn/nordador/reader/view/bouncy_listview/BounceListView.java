/*
 * Lets the user drag a ListView past its top edge, scrolling the content by a fifth of the
 * finger's travel and reporting the distance, the refresh and the cancel to a listener.
 * onTouchEvent records the down position, drives the scroll and the arrow image while the finger
 * moves, and on release posts the view itself so run() snaps back and fires onRefresh or
 * onCancelRefresh. The isRefresh flag is shared by the touch handler and run(). Call setListener
 * and setRefreshImage before the first drag, because both are used without null checks.
 */
package cn.nordador.reader.view.bouncy_listview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;

public class BounceListView extends ListView implements Runnable {

	static final int PULL_TO_REFRESH = 1;
	static final int RELEASE_TO_REFRESH = 2;

	private static final String TAG = "BounceListView";
	private BounceListViewListener mListViewListener;
	/**
	 * Y of the tracked down event; 0 means no gesture is tracked, and ACTION_MOVE checks exactly
	 * that.
	 */
	private float mLastDownY = 0;
	private int mLastMotionY;
	/**
	 * Down Y minus current Y, so it is negative when pulling down; once over-scrolled it holds the
	 * damped value.
	 */
	private int mDistance = 0;
	private int mStep = 10;
	private boolean mPositive = false;
	private boolean isRefresh = false;
	public ImageView refreshImage;
	private Animation mResetRotateAnimation;
	private Animation mRotateAnimation;
	/**
	 * Duration in milliseconds of the refresh arrow's 180 degree rotation.
	 */
	static final int DEFAULT_ROTATION_ANIMATION_DURATION = 200;
	/**
	 * Damped offset at which a pull arms the refresh; after the division by 5 this is 500 pixels
	 * of finger travel.
	 */
	static final int DEFAULT_DISTANCE = -100;

	public BounceListView(Context context) {
		super(context);
	}

	public BounceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BounceListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	};

	public void setListener(BounceListViewListener listViewListener) {
		this.mListViewListener = listViewListener;
	}

	public void setRefreshImage(ImageView refreshImage) {
		this.refreshImage = refreshImage;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.i(TAG, "onTouchEvent ACTION_DOWN====mLastDownY===" + mLastDownY);
			Log.i(TAG, "onTouchEvent ACTION_DOWN====mDistance===" + mDistance);
			// Tracking starts only when no earlier gesture left state behind; returning true makes
			// the later moves arrive here.
			if (mLastDownY == 0 && mDistance == 0) {
				mLastDownY = ev.getY();
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastDownY != 0) {
				mDistance = (int) (mLastDownY - ev.getY());
				// The listener gets the raw, undamped distance on every tracked move, even when
				// the list is not at its top.
				mListViewListener.onDistance(mDistance);
				Log.i(TAG, "ACTION_MOVE  mDistance===" + mDistance);
				// Over-scroll applies only when the first row sits flush at the top; otherwise
				// mDistance is reset below and the list scrolls normally.
				if (mDistance < 0 && getFirstVisiblePosition() == 0
						&& getChildAt(0) != null
						&& getChildAt(0).getTop() == 0) {
					// Example: down at 300 and finger at 800 gives -500, damped to -100, which
					// reaches DEFAULT_DISTANCE.
					mDistance = mDistance / 5;
					Log.i(TAG, "ACTION_MOVE  mDistance===" + mDistance);
					// The state changes only when the pull crosses the threshold, so each crossing
					// starts one arrow animation, arming on the way down and disarming on the way
					// back.
					if (isRefresh) {
						if (mDistance > DEFAULT_DISTANCE) {
							isRefresh = false;
							setState(RELEASE_TO_REFRESH);
						}
					} else {
						if (mDistance <= DEFAULT_DISTANCE) {
							isRefresh = true;
							setState(PULL_TO_REFRESH);
						}
					}
					// Within 10 damped pixels of rest the arrow is hidden; up to the threshold its
					// alpha is the fraction reached, so -50 gives 0.5.
					if (mDistance >= -10) {
						refreshImage.setVisibility(View.GONE);
					}
					if (mDistance < -10 && mDistance >= DEFAULT_DISTANCE) {
						refreshImage.setVisibility(View.VISIBLE);
						float alpha = (float) mDistance
								/ (float) DEFAULT_DISTANCE;
						alphaAnimationImage(alpha, alpha, refreshImage, 0);
					}
					Log.i(TAG, "ACTION_MOVE  scrollTo(0, mDistance);==="
							+ mDistance);
					// A negative y shifts the content down, revealing empty space above the first
					// row.
					scrollTo(0, mDistance);
					return true;
				}
			}
			mDistance = 0;
			break;
		case MotionEvent.ACTION_UP:
			// mDistance is nonzero only while over-scrolled; posting defers the snap-back until
			// after this event, which is consumed.
			if (mDistance != 0) {
				mStep = 1;
				mPositive = mDistance >= 0;
				Log.i(TAG, "ACTION_UP  mDistance===" + mDistance);
				post(BounceListView.this);
				return true;
			}
			// Without over-scroll the tracking is cleared so that the next down event is accepted.
			mLastDownY = 0;
			mDistance = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			Log.i(TAG, "ACTION_CANCEL  mDistance===" + mDistance);
			// Snaps back and resets the gesture as after a release, without refreshing.
			isRefresh = false;
			post(BounceListView.this);
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void run() {
		// Clearing the scroll and the tracking fields lets the next ACTION_DOWN start a new
		// gesture.
		scrollTo(0, 0);
		mDistance = 0;
		mLastDownY = 0;
		if (isRefresh) {
			mListViewListener.onRefresh();
			isRefresh = false;
			releaseToRefresh(refreshImage, true);
		} else {
			mListViewListener.onCancelRefresh();
			alphaAnimationImage(1.0f, 0.0f, refreshImage,
					DEFAULT_ROTATION_ANIMATION_DURATION);
		}

	}

	/**
	 * Fill-after keeps the final alpha, so a zero duration effectively sets a static alpha; a null
	 * view is skipped.
	 */
	public void alphaAnimationImage(float fromAlpha, float toAlpha, View view,
			int duration) {
		AlphaAnimation animaAlpha = new AlphaAnimation(fromAlpha, toAlpha);
		animaAlpha.setFillAfter(true);
		animaAlpha.setDuration(duration);
		if (view != null) {
			view.startAnimation(animaAlpha);
		}
	}

	/**
	 * Turns the arrow from 0 to -180 degrees about its centre and keeps it there; clearing first
	 * replaces any running animation.
	 */
	public void pullToRefresh(final View mArrowImageView) {
		mArrowImageView.clearAnimation();
		final Interpolator interpolator = new LinearInterpolator();
		mResetRotateAnimation = new RotateAnimation(0, -180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mResetRotateAnimation.setInterpolator(interpolator);
		mResetRotateAnimation.setDuration(BounceListView.DEFAULT_ROTATION_ANIMATION_DURATION);
		mResetRotateAnimation.setFillAfter(true);
		mArrowImageView.startAnimation(mResetRotateAnimation);
	}

	/**
	 * Turns the arrow back to 0 degrees; with fadeOut it then fades out over 400 ms, which run()
	 * requests after a refresh.
	 */
	public void releaseToRefresh(final View mArrowImageView,
			final boolean fadeOut) {
		mArrowImageView.clearAnimation();
		final Interpolator interpolator = new LinearInterpolator();
		mRotateAnimation = new RotateAnimation(-180, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotateAnimation.setInterpolator(interpolator);
		mRotateAnimation.setDuration(BounceListView.DEFAULT_ROTATION_ANIMATION_DURATION);
		mRotateAnimation.setFillAfter(true);
		mRotateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				if (fadeOut) {
					AlphaAnimation animaAlpha = new AlphaAnimation(1.0f, 0.0f);
					animaAlpha.setFillAfter(true);
					animaAlpha.setDuration(400);
					mArrowImageView.startAnimation(animaAlpha);
				}
			}
		});
		mArrowImageView.startAnimation(mRotateAnimation);
	}

	/**
	 * Any value other than the two constants does nothing.
	 */
	public void setState(int state) {
		switch (state) {
		case PULL_TO_REFRESH:
			Log.i(TAG, "setState  PULL_TO_REFRESH===");
			pullToRefresh(refreshImage);
			break;
		case RELEASE_TO_REFRESH:
			Log.i(TAG, "setState  RELEASE_TO_REFRESH===");
			releaseToRefresh(refreshImage, false);
			break;
		}
	}

	public interface BounceListViewListener {
		public void onRefresh();

		public void onCancelRefresh();

		public void onDistance(int distance);
	}

}
