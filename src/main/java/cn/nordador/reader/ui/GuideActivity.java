/*
 * Shows seven guide images side by side in a horizontal scroller, with a back button that closes
 * the screen and a logo that shows or hides an information panel. init wires up the views and
 * registers a pre-draw listener on the image container. On the first pre-draw, the listener takes
 * the container's measured height and the 640x960 ratio to give every image one common size, then
 * fills each image through decodeDrawable. The resume and pause callbacks report to the analytics
 * agent.
 */
package cn.nordador.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.nordador.reader.R;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;

public class GuideActivity extends Activity implements View.OnClickListener {
	
	private static final String TAG = "GuideActivity";
	private Context context;
	private ImageView user_back,guide_logo;
	private HorizontalScrollView guide_image_view;
	
	private RelativeLayout guide_view2;
	private ImageView guide_image1,guide_image2,guide_image3,guide_image4,guide_image5,guide_image6,guide_image7;
	private LinearLayout guide_develop_infomation;
	/**
	 * Makes sizing and decoding run only on the first pre-draw pass. The listener stays
	 * registered, so later passes only return true.
	 */
	private boolean isFirst = true;
	/**
	 * Together with imageHeight this is the aspect ratio used to work out the image width from the
	 * space available in height.
	 */
	int imageWidth = 640;
	int imageHeight = 960;
	int margin = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		init();
	}
	
	private void init(){
		context = this;
		guide_logo = (ImageView) findViewById(R.id.guide_logo);
		guide_logo.setOnClickListener(this);
		user_back = (ImageView) findViewById(R.id.user_back);
		user_back.setOnClickListener(this);
		
		// Used as both the left and right margin of every guide image.
		margin = (int) getResources().getDimension(R.dimen.detail_iamge_margin);
		
		guide_image1 = (ImageView) findViewById(R.id.guide_image1);
		guide_image2 = (ImageView) findViewById(R.id.guide_image2);
		guide_image3 = (ImageView) findViewById(R.id.guide_image3);
		guide_image4 = (ImageView) findViewById(R.id.guide_image4);
		guide_image5 = (ImageView) findViewById(R.id.guide_image5);
		guide_image6 = (ImageView) findViewById(R.id.guide_image6);
		guide_image7 = (ImageView) findViewById(R.id.guide_image7);
		
		guide_develop_infomation = (LinearLayout) findViewById(R.id.guide_develop_infomation);
		// The panel starts hidden and is toggled by taps on the logo.
		guide_develop_infomation.setVisibility(View.GONE);
		
		guide_image_view = (HorizontalScrollView) findViewById(R.id.guide_image_view);
		guide_view2 = (RelativeLayout) findViewById(R.id.guide_view2);
		ViewTreeObserver vto = guide_view2.getViewTreeObserver();
		// Size the guide images once the container has been measured
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (isFirst) {
					isFirst = false;
					
					int height = guide_view2.getMeasuredHeight();
					int width = guide_view2.getMeasuredWidth();
					// The guide_margin dimension is taken off the container height before the
					// width is derived.
					height = (int) (height - getResources().getDimension(R.dimen.guide_margin));
					// Example: a height of 960 after the margin gives a width of 640*960/960 =
					// 640. Multiplying before dividing keeps the integer result exact.
					width = imageWidth*height/imageHeight;
					Log.i(TAG, "height222222222===" + height);
					Log.i(TAG, "width2222222222===" + width);

					
					// One params object is shared by all seven images, so they all get the same
					// size and margins.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
					params.leftMargin = margin;
					params.rightMargin = margin;
					guide_image1.setLayoutParams(params);
					guide_image2.setLayoutParams(params);
					guide_image3.setLayoutParams(params);
					guide_image4.setLayoutParams(params);
					guide_image5.setLayoutParams(params);
					guide_image6.setLayoutParams(params);
					guide_image7.setLayoutParams(params);
					

					// Images are decoded only after their sizes are set.
					guide_image1.setImageDrawable(decodeDrawable(R.drawable.guide1));
					guide_image2.setImageDrawable(decodeDrawable(R.drawable.guide2));
					guide_image3.setImageDrawable(decodeDrawable(R.drawable.guide3));
					guide_image4.setImageDrawable(decodeDrawable(R.drawable.guide4));
					guide_image5.setImageDrawable(decodeDrawable(R.drawable.guide5));
					guide_image6.setImageDrawable(decodeDrawable(R.drawable.guide6));
					guide_image7.setImageDrawable(decodeDrawable(R.drawable.guide7));

				}
				// Returning true lets the current draw go ahead.
				return true;
			}

		});

	}
	
	public BitmapDrawable decodeDrawable(int id){
		BitmapFactory.Options opt = new BitmapFactory.Options();
	    // Purgeable bitmaps let the system free pixel memory and decode again when needed.
	    // Input-shareable keeps a reference to the input for that.
	    opt.inPurgeable = true;
	    opt.inInputShareable = true;
	    InputStream is = getResources().openRawResource(id);
	    Bitmap bitmap = BitmapFactory.decodeStream(is,null,opt);
	    try {
			// A failure to close is only printed, and the decoded bitmap is still returned.
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new BitmapDrawable(getResources(),bitmap);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_back:
			finish();
			break;
		case R.id.guide_logo:
			// isShown also takes the ancestors' visibility into account, so the panel is made
			// visible whenever it is not currently on screen.
			if(guide_develop_infomation.isShown()){
				guide_develop_infomation.setVisibility(View.GONE);
			}else{
				guide_develop_infomation.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call so the analytics agent can track time spent on this screen.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}
}
