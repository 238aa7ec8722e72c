/*
 * Shrinks a header as a list scrolls, in a quick-return style. setListScroll divides the scroll
 * offset by 5 and runs a three-state machine: on screen, off screen or returning. While off
 * screen, mMinRawY holds the furthest offset reached. setHeight turns the state and a translation
 * into a height between minHeight and mQuickReturnHeight, converts that to a scale and applies it
 * at once to both views. At the smallest scale it shows the category label and hides the front
 * view.
 */
package cn.nordador.reader.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

public class CategoryMenuAnimation {

	private static final String TAG = "CategoryMenuAnimation";
	/**
	 * This view is scaled on both axes and, when a label is given, faded out at the smallest
	 * scale.
	 */
	private View viewAnimBefore;
	/**
	 * This view is scaled only vertically.
	 */
	private View viewAnimBehind;
	private Animation anim;
	/**
	 * The label is null with the two-argument constructor, and then no view is shown, hidden or
	 * faded.
	 */
	private TextView catagory_name_cate;
	

	public CategoryMenuAnimation(View viewAnimBehind, View viewAnimBefore) {
		super();
		this.viewAnimBehind = viewAnimBehind;
		this.viewAnimBefore = viewAnimBefore;
	}
	
	public CategoryMenuAnimation(View viewAnimBehind, View viewAnimBefore,TextView catagory_name_cate) {
		super();
		this.viewAnimBehind = viewAnimBehind;
		this.viewAnimBefore = viewAnimBefore;
		this.catagory_name_cate =catagory_name_cate; 
	}

	/** Constants **/

	// States
	private static final int STATE_ONSCREEN = 0;
	private static final int STATE_OFFSCREEN = 1;
	private static final int STATE_RETURNING = 2;

	// Member variables
	private int mState = STATE_ONSCREEN;
	/**
	 * This is the full header height; half of it, 250, is the offset at which the header counts as
	 * off screen.
	 */
	private int mQuickReturnHeight = 500;
	/**
	 * The header never shrinks below this, so the scale has a floor of 0.6.
	 */
	private int minHeight = 300;
	/**
	 * Only the off-screen and returning states read this field.
	 */
	private int mMinRawY = 0;

	public void setAnimation(int scrollY) {
		setListScroll(scrollY);
	}

	public void setListScroll(int scrollY) {
		int translationY = 0;
		// For example, a scroll of 1500 gives a rawY of 300, which is above 250, so the on-screen
		// state switches to off screen.
		int rawY = scrollY / 5;
		switch (mState) {
		case STATE_OFFSCREEN:
			// While off screen the largest rawY is kept, and any decrease starts the returning
			// state.
			if (rawY >= mMinRawY)
				mMinRawY = rawY;
			else
				mState = STATE_RETURNING;
			translationY = rawY;
			break;

		case STATE_ONSCREEN:
			if (rawY > mQuickReturnHeight / 2) {
				mState = STATE_OFFSCREEN;
				mMinRawY = rawY;
			}
			translationY = rawY;
			break;
		case STATE_RETURNING:
			// When the return begins, the translation is 250 and it shrinks as the user scrolls
			// back; for example, with mMinRawY at 400 and rawY at 350 it is 200.
			translationY = (rawY - mMinRawY) + mQuickReturnHeight / 2;
			System.out.println(translationY);
			if (translationY < 0) {
				translationY = 0;
				// Rebasing mMinRawY to rawY + 250 makes the next translation equal to the distance
				// scrolled since this point, so it grows again from 0.
				mMinRawY = rawY + mQuickReturnHeight / 2;
			}

			// Only a scroll all the way back to the top restores the on-screen state.
			if (rawY == 0) {
				mState = STATE_ONSCREEN;
				translationY = 0;
			}
			if (translationY > (mQuickReturnHeight / 2)) {
				mState = STATE_OFFSCREEN;
				mMinRawY = rawY;
			}
			break;
		}
		// The state passed on is the one after this call's transitions.
		setHeight(mState, translationY);
	}

	public void setHeight(int state, int translationY) {
		int height = 0;

		if (state == STATE_ONSCREEN) {
			// On screen, the height is 500 minus the translation, with a floor of 300; a
			// translation of 120 gives 380, and 0 gives the full 500.
			if (translationY == 0) {
				height = mQuickReturnHeight;
			} else if (translationY > 0 && translationY < mQuickReturnHeight) {
				height = mQuickReturnHeight - translationY;
				if (height < minHeight) {
					height = minHeight;
				}
			} else {
				height = minHeight;
			}
		}

		else if (state == STATE_RETURNING) {
			if (translationY >= 0 && translationY < mQuickReturnHeight) {
				height = mQuickReturnHeight - translationY;
				if (height < minHeight) {
					height = minHeight;
				}
			} else {
				height = minHeight;
			}
		} else {
			// The off-screen state always uses the minimum height.
			height = minHeight;
		}
		// Both values are divided by 4 as integers before the float division; a height of 380
		// gives 95/125 = 0.76, and 300 gives 75/125 = 0.6.
		float scale = (float)(height/4)/(mQuickReturnHeight/4);
			scaleAnimation(scale);
			scaleAnimationImaage(scale);
			// Both sides are the float nearest 0.6, so this test holds only at the minimum height.
			if (scale ==minHeight/(float) mQuickReturnHeight){
				if (catagory_name_cate!=null) {
					catagory_name_cate.setVisibility(View.VISIBLE);
					viewAnimBefore.setAlpha(0);
				}
				
			}else {
				if (catagory_name_cate!=null) {
					viewAnimBefore.setAlpha(1);
					catagory_name_cate.setVisibility(View.GONE);
				}
			}
	}
	
	
	
	//缩放动画  
	public void scaleAnimation(float scale){  
	    // Only Y scales, pivoting on the bottom edge. Zero duration
	    // with fillAfter applies the scale at once and keeps it until the next call.
	    anim = new ScaleAnimation(1.0f,1.0f,scale,scale,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,1.0f);  
	    anim.setFillAfter(true);		//设置保持动画最后的状态  
	    anim.setDuration(0);			//设置动画时间  
		if (viewAnimBehind!=null) {
			viewAnimBehind.startAnimation(anim);	//开始动画
		}
		
	}
	
	public void scaleAnimationImaage(float scale){  
	    // Both axes scale about a point 1.4 view-heights down, below the bottom edge, so the view
	    // moves down as it shrinks.
	    anim = new ScaleAnimation(scale,scale,scale,scale,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,1.4f);  
	    anim.setFillAfter(true);		//设置保持动画最后的状态  
	    anim.setDuration(0);			//设置动画时间  
			if (viewAnimBefore!=null) {
				viewAnimBefore.startAnimation(anim);	//开始动画
			}				
		}
}
