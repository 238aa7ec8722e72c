/*
 * Base activity for screens that show a centered popup over dimmed or blurred overlay layers, and
 * that show short status messages. loginPopWindows fills the overlays from the optional Bundle,
 * opens a CommonPopupWindow and clears the overlays when it is dismissed. The popup gets
 * loginHandler; a MSG_THIRD_LOGIN message there starts a LoginTask from stored credentials, and
 * the task's callback posts back a success or failure message that shows a toast. showMessageTimer
 * shows the message popup and starts a one-shot Timer whose thread asks messageHandler to hide it
 * on the UI thread. Subclasses must assign the public overlay fields; this class only reads them.
 */
package cn.nordador.reader.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.nordador.reader.R;
import cn.nordador.reader.interfaces.TaskCallback;
import cn.nordador.reader.model.BlurBitmapModel;
import cn.nordador.reader.model.TaskResult;
import cn.nordador.reader.task.LoginTask;
import cn.nordador.reader.util.Utils;
import cn.nordador.reader.view.CommonMessagePopupWindow;
import cn.nordador.reader.view.CommonPopupWindow;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Overlay fields may stay null, and most uses check mengban first, so a screen without these
 * layers still works.
 */
public abstract class BaseActivity extends Activity{
	
	private static final String TAG = "BaseActivity";
	
	protected TextView tv_username;
	/** 用户头像 */
	protected ImageView iv_image_user;
	
	/**
	 * Shared image loader; the two cache menu items and initHeadIcon use it.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	
	/**
	 * Values for Message.what, read only by loginHandler.
	 */
	private final int MSG_LOGIN_SUCCESS            = 101; 
	private final int MSG_THIRD_LOGIN      		   = 102; 
	private final int SEARCH_VIEW_SHOW             = 103;
	private final int MSG_THIRDLOGIN_SUCCESS       = 104;
	private final int MSG_THIRDLOGIN_FAIL          = 105;
	
	/** 透明黑背景 */
	public RelativeLayout mengban;
	public RelativeLayout relative_menu_Image;
	/** 搜索页面透明背景 */
	public RelativeLayout search_black_view;
	/** 登录弹出框 */
	private CommonPopupWindow commonPopupWindow;
	private CommonMessagePopupWindow commonMessagePopupWindow;

	/**
	 * Reloaded in every onResume from the two alpha animation resources.
	 */
	private Animation animAlpha,animAlphaOut;
	@Override
	public void onResume() {
		super.onResume();
		animAlpha = AnimationUtils.loadAnimation(this,R.anim.anim_alpha0);
		animAlphaOut=AnimationUtils.loadAnimation(this,R.anim.anim_alpha1);
	}
	
	/**
	 * Returns true only for the two cache-clearing items; any other id returns false so normal
	 * menu handling goes on.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.item_clear_memory_cache:
			imageLoader.clearMemoryCache();
			break;
		case R.id.item_clear_disc_cache:
			imageLoader.clearDiscCache();
			break;
		default:
			result = false;
		}
		return result;
	}
	/** 
     * whichView==0(侧滑菜单) whichView=1(弹出登录框) whichView=2(分享界面) whichView=3(弹出底部提示,正在刷新)
     * bundle中"mengban"不为0时显示模糊背景
     * @param bundle 传递Bitmap的封装类
     **/
	public void loginPopWindows(View view, int whichView,Bundle bundle,Handler shareHandler) {
		// The blur branch needs a nonzero "mengban" int; Bundle.getInt returns 0 for a missing
		// key, so a bundle without it skips the blur.
		if(bundle!= null){
			int isShowBlur = bundle.getInt("mengban");
			if(isShowBlur != 0){
				BlurBitmapModel blurBitmapModel = (BlurBitmapModel) bundle.getSerializable("bundle");
				
				if(blurBitmapModel != null){
					Bitmap blur = blurBitmapModel.getBitmap();
					if(blur!= null  && mengban != null) {
						mengban.setVisibility(View.VISIBLE);
						relative_menu_Image.setVisibility(View.VISIBLE);
						relative_menu_Image.setBackgroundDrawable(new BitmapDrawable(blur));
					}
					// Clears the bitmap entry after it is drawn, so the same bundle reaches
					// CommonPopupWindow without the bitmap.
					bundle.putSerializable("bundle", null);
				}
			}
		}else{
			// With no bundle, only kinds 5 and 7 dim the screen, and without an image.
			if (mengban != null && whichView == 5) {
				mengban.setVisibility(View.VISIBLE);
			} else if (mengban != null && whichView == 7) {
				mengban.setVisibility(View.VISIBLE);
			}
		}
		
		// A new popup is built on every call, so commonPopupWindow always holds the newest one.
		commonPopupWindow = new CommonPopupWindow(BaseActivity.this, whichView,bundle,loginHandler,shareHandler);
		try {
			commonPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
			// The listener is set after showAtLocation; it hides the search overlay and both blur
			// layers on any dismissal.
			commonPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					if(search_black_view != null){
						if(search_black_view.isShown())
							search_black_view.setVisibility(View.GONE);
					}
					
					if (mengban != null){
						mengban.setVisibility(View.GONE);
						if(relative_menu_Image != null)
							relative_menu_Image.setVisibility(View.GONE);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**登陆成功后handler*/
	@SuppressLint("HandlerLeak") 
	private Handler loginHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// MSG_THIRD_LOGIN begins the login, and the task's callback sends back 104 or 105 to
			// this same handler.
			if(msg.what == MSG_THIRDLOGIN_SUCCESS){
				Toast.makeText(BaseActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
			}else if(msg.what == MSG_THIRDLOGIN_FAIL){
				Toast.makeText(BaseActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
			}else if(msg.what == MSG_THIRD_LOGIN){
				Utils.showLog(TAG,"调用第三方登录接口");
				String uid  = Utils.getData(BaseActivity.this, "uid");
				String nickname  = Utils.getData(BaseActivity.this, "screen_name");
				String avatar_large  = Utils.getData(BaseActivity.this, "avatar_large");
				String access_token = Utils.getData(BaseActivity.this, "access_token");

				// A null stored uid becomes the string "null" through uid + "". Status "0" counts
				// as success; then the returned user id is stored under "idstr".
				LoginTask loginTask = new LoginTask(BaseActivity.this,"1",uid + "",nickname ,null,avatar_large,access_token, new TaskCallback() {
					@Override
					public void taskCallback(TaskResult taskResult) {
						if(taskResult.status.equals("0")){
							loginHandler.sendEmptyMessage(MSG_THIRDLOGIN_SUCCESS);
							Utils.putData(BaseActivity.this, "idstr", taskResult.user_id);
						}else{
							loginHandler.sendEmptyMessage(MSG_THIRDLOGIN_FAIL);
						}
					}
				});
				
				loginTask.execute();
			}else if(msg.what == SEARCH_VIEW_SHOW){
				if (search_black_view != null)
					search_black_view.setVisibility(View.VISIBLE);
			}else if(msg.what == SEARCH_VIEW_SHOW && search_black_view != null && search_black_view.isShown()){
				search_black_view.setVisibility(View.GONE);
			}
			super.handleMessage(msg);
		};
	};
	
	/** 头像与用户名 */
	void initHeadIcon(Context context){
		// Placeholder, empty-URL and failure images are all the default avatar, so the view always
		// shows something.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(
						R.drawable.user_default_avatar) // resource or drawable  以URL记载中的图片填充
				.showImageForEmptyUri(R.drawable.user_default_avatar) // resource or drawable  空的URL读取图片
				.showImageOnFail(R.drawable.user_default_avatar) // resource or drawable  图片加载失败
				.cacheInMemory(true) // default    可用
				.cacheOnDisc(true) // default  
				.considerExifParams(true) // default  检查EXIF Exif header
				.build();
		String avatarUrl = Utils.getData(context, "avatar_large");
		String nickName = Utils.getData(context, "screen_name");
		tv_username = (TextView) findViewById(R.id.tv_username);
		
		// A missing or empty stored nickname leaves the layout's text unchanged.
		if(nickName != null && !nickName.equals("")){
			tv_username.setText(nickName);
		}
		
		iv_image_user = (ImageView) findViewById(R.id.image_user);
		iv_image_user.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loginPopWindows(findViewById(R.id.relative_myset),0,null,null);
			}
		});
		
		if(avatarUrl.contains("http")){
			imageLoader.displayImage(avatarUrl, iv_image_user, options);
		}else{
			avatarUrl = "http://" + avatarUrl;
			imageLoader.displayImage(avatarUrl, iv_image_user, options);
		}
	}
	
	/** 分享展示背景 */
	void shareShowBlur(Bundle bundle){

		// Same blur display as loginPopWindows, but with no "mengban" check, and the bitmap stays
		// in the bundle.
		if(bundle!= null) {
			BlurBitmapModel blurBitmapModel = (BlurBitmapModel) bundle.getSerializable("bundle");
			if(blurBitmapModel != null){
				Bitmap blur = blurBitmapModel.getBitmap();
				if(blur!= null  && mengban != null) {
					mengban.setVisibility(View.VISIBLE);
					relative_menu_Image.setVisibility(View.VISIBLE);
					relative_menu_Image.setBackgroundDrawable(new BitmapDrawable(blur));
				}
			}
		}
	}
	
	/** 隐藏分享背景 */
	void shareHideBlur(){
		if (mengban != null){
			mengban.setVisibility(View.GONE);
			relative_menu_Image.setVisibility(View.GONE);
		}
	}

	/**
	 * Creates the message popup up front; both show methods also create it on first use.
	 */
	void initMessagePopupWindow(){
		Utils.showLog(TAG,"onResume");
		commonMessagePopupWindow = new CommonMessagePopupWindow(this,null);
	}
	
		/**
		 * Sets the popup's content before showing it at the center of the given view, and leaves
		 * it up until hideMessage.
		 */
		void showMessage(int colorID,String text,boolean isShowProgress,View view){
			
			if(commonMessagePopupWindow == null)
				commonMessagePopupWindow = new  CommonMessagePopupWindow(this,null);
			
			try {
				commonMessagePopupWindow.showMessage(colorID,text,isShowProgress,view);
				commonMessagePopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	/** 显示提示信息，2秒后自动隐藏 */
	void showMessageTimer(int colorID,String text,boolean isShowProgress,View view){
		
		if(commonMessagePopupWindow == null)
			commonMessagePopupWindow = new  CommonMessagePopupWindow(this,null);
		
		// The timer starts only if showing did not throw, so a failed show schedules no hide.
		try {
			commonMessagePopupWindow.showMessage(colorID,text,isShowProgress,view);
			commonMessagePopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
			setTimer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A new Timer is made on each call. Its task runs on a background thread, so it only posts to
	 * messageHandler, which touches the popup on the UI thread.
	 */
	public void setTimer(){
		Timer timer = new Timer();
		// Fires once after 2000 ms, then ends its thread.
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				Utils.showLog(TAG,"setMessageText33333333333");
				messageHandler.sendEmptyMessage(0);
				timer.cancel();
			}
		}, 2000);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Hides only if still showing, so an earlier hideMessage makes the timed hide do
			// nothing.
			if(commonMessagePopupWindow.isShowing()){
				hideMessage();
			}		
		}
		
	};
	
	/**
	 * Safe to call at any time: it does nothing if the popup was never created or is not showing.
	 */
	void hideMessage() {
		if (commonMessagePopupWindow != null) {
			if(commonMessagePopupWindow.isShowing()){
				commonMessagePopupWindow.hideMessage();
			}
		}
	}
	
}
