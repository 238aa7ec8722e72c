/*
 * Builds an article detail screen inside a supplied LinearLayout and loads its comments from Sina
 * Weibo through ShareSDK. addView or addPayContent walks the content entries: each non-empty image
 * entry becomes a width-scaled image, a video placeholder or a GIF view, and each text entry
 * becomes a styled TextView. addView then appends an author card with follow and mail buttons.
 * Comments load in two asynchronous steps: GetComment shortens longUrl, and its callback calls
 * getWeiboComment, whose result reaches onComplete and is posted to detailHandler as
 * MSG_COMMENT_COMPLATE. addTempComment writes into the card container that addView stores, so
 * addView must run first.
 */
package cn.nordador.reader.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.nordador.reader.R;
import cn.nordador.reader.cache.ImageLoaderContent;
import cn.nordador.reader.model.TaskResult;
import cn.nordador.reader.ui.DetailContentActivityNewTwo;
import cn.nordador.reader.ui.ImagePagerActivity;
import cn.nordador.reader.view.MGifView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TextUtils implements Handler.Callback, PlatformActionListener {

	private static final String TAG = "TextUtils";
	/**
	 * Container that every add method appends to; only addView clears it before adding.
	 */
	private LinearLayout ll_content;
	private Context context;
	private ImageLoader mImageLoader;
	private ImageLoaderContent mImageLoaderContent;
	/**
	 * Article URL sent to the shortening call in GetComment; only the second constructor sets it.
	 */
	private String longUrl;
	/**
	 * Receives MSG_COMMENT_COMPLATE, carrying the raw comment list in obj after a successful
	 * fetch, or with no obj when GetComment skips the request.
	 */
	private Handler detailHandler;
	private String shortUrl;
	private LinearLayout ll_comment;
	private Object option;
	/**
	 * Comment area inside the author card, assigned only in addView; addTempComment inserts into
	 * it, so it is null until addView has run.
	 */
	private LinearLayout add_temp_comment_content;
	/**
	 * Message codes for mHandler, posted from the follow callbacks in FollowMe.
	 */
	private final static int MSG_ADD_SUCCESS = 1;
	private final static int MSG_ADD_FAILURE = 2;
	
	/**
	 * Uses the no-argument Handler constructor, so the follow-result toast is shown on the looper
	 * of the thread that built this object, not inside the ShareSDK callback.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_ADD_SUCCESS:
				Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
				break;

			case MSG_ADD_FAILURE:
				Toast.makeText(context, "已关注", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Takes the shared ImageLoader singleton and leaves longUrl unset; use the other constructor
	 * when comments are to be loaded.
	 */
	public TextUtils(Context context, Handler detailHandler,
			LinearLayout ll_content, ImageLoaderContent mImageLoaderContent) {
		this.context = context;
		this.ll_content = ll_content;
		this.mImageLoader = ImageLoader.getInstance();
		this.mImageLoaderContent = mImageLoaderContent;
		this.detailHandler = detailHandler;

	}

	public TextUtils(Context context, Handler detailHandler, String longUrl,
			LinearLayout ll_content, ImageLoaderContent mImageLoaderContent,
			ImageLoader mImageLoader) {
		this.context = context;
		this.longUrl = longUrl;
		this.ll_content = ll_content;
		this.mImageLoader = mImageLoader;
		this.mImageLoaderContent = mImageLoaderContent;
		this.detailHandler = detailHandler;
		Utils.showLog(TAG, "===初始化====1");
	}

	/**
	 * Step one of comment loading. The page number is captured by the listener and handed on to
	 * getWeiboComment with a fixed count of 10. When Utils.isVaild fails, no request is made and
	 * the handler gets an empty MSG_COMMENT_COMPLATE message.
	 */
	public void GetComment(final int page) {
		if (Utils.isVaild(context)) {
			final SinaWeibo weibo = new SinaWeibo(context);
			weibo.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform platform, int action,
						Throwable throwable) {
					Utils.showLog(TAG,
							"GetComment===onError" + throwable);
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> stringObjectHashMap) {
					Utils.showLog(TAG, "GetComment===" + stringObjectHashMap);
					// The shortening response holds a "urls" list; the first entry's "url_short"
					// is the key that the comment request is made against.
					String mShortUrl = ((HashMap) ((ArrayList) stringObjectHashMap
							.get("urls")).get(0)).get("url_short").toString();
					getWeiboComment(mShortUrl, 10, page);
				}

				@Override
				public void onCancel(Platform platform, int action) {
					Utils.showLog(TAG, "GetComment===onCancel" + action);
				}
			});
			String url = "https://api.weibo.com/2/short_url/shorten.json";
			String method = "GET";
			short customerAction = 5;
			HashMap<String, Object> values = new HashMap<String, Object>();
			values.put("url_long", longUrl);
			weibo.customerProtocol(url, method, customerAction, values, null);
		} else {
			detailHandler.sendEmptyMessage(DetailContentActivityNewTwo.MSG_COMMENT_COMPLATE);
		}
	}

	/**
	 * Clears ll_content and renders ContentArray in order, then appends the author card. Entries
	 * whose ContentImage is non-empty become images; all others become text. urlArray is shared by
	 * every image click listener, and clicks happen after the loop has finished, so a tap opens
	 * the pager with all non-video image URLs from this pass.
	 */
	@SuppressWarnings("deprecation")
	public void addView(final HashMap<String, Object> result,
			RelativeLayout rl_text) {
		int screenWidth = Utils.getScreenWidth(context);
		String s = (String) result.get("contentUrl");
		
		final String title = (String) result.get("title");
		final String author = (String) result.get("author");
		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String, String>> pictureArray = (ArrayList<HashMap<String, String>>) result
				.get("pictureArray");
		Utils.showLog(TAG, "图数组===" + pictureArray);
		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String, String>> ContentArray = (ArrayList<HashMap<String, String>>) result
				.get("ContentArray");
		String authorImage = (String) result.get("authorImage");
		String authorIntro = (String) result.get("authorIntro");
		TextView text_authorintro;
		final ArrayList<String> urlArray = new ArrayList<String>();
		ll_content.removeAllViews();// 移除所有子视图
		for (int i = 0; i < ContentArray.size(); i++) {
			// -----判断文字 还是 图片------
			String pImage = ContentArray.get(i).get("ContentImage");
			String pText = ContentArray.get(i).get("ContentText");
			Utils.showLog(TAG, "pText====[" + i + "]===" + pText);
			// An empty ContentImage is the marker for a text entry, so pImage must be non-null for
			// every entry.
			if (!(pImage.equals(""))) {// 图片
				final String url = StringToUTF8Util.StringToUTF8Util(pImage);// 转编码
				Utils.showLog(TAG, "转义后的url===" + url);
				View view = LayoutInflater.from(context).inflate(
						R.layout.detail_image_item, null);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.detail_image);
				ImageView detail_loading = (ImageView) view
						.findViewById(R.id.detail_loading);
				Animation loading = AnimationUtils.loadAnimation(context,
						R.anim.iamge_progress);
				detail_loading.startAnimation(loading);

				boolean isHasWidth = false;
				// The size lookup uses the raw pImage, not the converted url, and needs an exact
				// match with a pictureUrl entry.
				HashMap<String, String> photomap = GetPhotoMessage(pImage,
						pictureArray);
				String width = "0";
				String height = "0";
				String type="";
				if (photomap != null) {
					width = photomap.get("picturewidth");
					height = photomap.get("pictureheight");
					type = photomap.get("type");
				} else {
					Utils.showLog(TAG, "null==url" + url);
				}
				// -----按屏幕宽度设置图片尺寸---
				int margin = (int) context.getResources().getDimension(
						R.dimen.detail_iamge_margin) * 2;

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth - margin,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				// A missing, zero or empty size keeps WRAP_CONTENT height. Otherwise the image
				// fills the width and its height scales to match: with screenWidth 1080 and margin
				// 40, an 800x600 image gets scale 1040/800 = 1.3 and height 780.
				if (width != null && height != null && (!width.equals("0"))&&(!height.equals("0"))&&(!width.equals(""))&&(!height.equals(""))) {
					int imageWidth = Integer.parseInt(width);
					int imageHeight = Integer.parseInt(height);
					isHasWidth = true;
					float scale = (float) (screenWidth - margin) / imageWidth;
					// 按屏幕宽度的比重缩放高度
					int scaleHeight = (int) (imageHeight * scale);
					params.width = screenWidth - margin;
					params.height = scaleHeight;
					imageView.setLayoutParams(params);
					isHasWidth = true;
					Utils.showLog(TAG, "width=33333==" + width);
				} else {
					Utils.showLog(TAG, "width=nullll==" + width);
					isHasWidth = false;
					imageView.setLayoutParams(params);
				}
				Utils.showLog(TAG, "width===" + width + "====height====="
						+ height + "===" + url);
				
				// type stays "" when no size entry was found, so such images take the picture
				// branch.
				if(type.equals("Video")){
					Utils.showLog(TAG, "普通-视频===地址=="+ url);
					// Video entries get a play icon that opens the URL in a browser and are kept
					// out of urlArray, so the pager only pages pictures.
					imageView
					.setImageResource(R.drawable.video_play);
					imageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Utils.browser(context,url);				
						}
					});
					
				}else{
					Utils.showLog(TAG, "普通-图片===地址=="+ url);
					mImageLoaderContent.DisplayImage(url, imageView, false,
							isHasWidth);

					urlArray.add(url);
					imageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									ImagePagerActivity.class);
							Bundle bundle = new Bundle();
							bundle.putStringArrayList("urlArray", urlArray);
							bundle.putString("url", url);
							intent.putExtras(bundle);
							context.startActivity(intent);
						}
					});
				}
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, 20);
				// A ".gif" source is shown by an MGifView in place of the inflated view, so the
				// sized ImageView and its click listener are not added, although the url is
				// already in urlArray.
				if (pImage.contains(".gif")) {
					MGifView gifView = new MGifView(context);
					gifView.setResource(url);
					ll_content.addView(gifView);
					Utils.showLog(TAG, "gif动画===" + url);
				} else {
					ll_content.addView(view);
				}
				// Empty TextView 20 pixels high that serves as a spacer below each image.
				ll_content.addView(new TextView(context), params1);// 图片下方的间隔
			} else {// 文字
				final TextView mTextView = new TextView(context);
				mTextView.setTextSize(Constants.TEXT_SIZE);
				mTextView.setLineSpacing(0, (float) 1.3);
				mTextView.setAutoLinkMask(Linkify.WEB_URLS);// 设置自动链接
				mTextView.setTextColor(Color.parseColor(context
						.getString(R.color.content_text)));
				int pading = (int) context.getResources().getDimension(
						R.dimen.content_padding);
				mTextView.setPadding(pading, 0, pading, 0);
				mTextView.setText(pText);
				// Text of zero or one character, such as a lone line break, is dropped.
				if (pText.length() > 1) {
					ll_content.addView(mTextView);
				}
			}
			// Runs once per entry, so an empty ContentArray leaves the background unchanged.
			rl_text.setBackgroundColor(0xffffffff);
		}

		// Half of the avatar height is used as the corner radius, which rounds a square avatar
		// into a circle.
		int radius = (int) context.getResources().getDimension(
				R.dimen.user_default_avatar_height);

		View authorView = LayoutInflater.from(context).inflate(
				R.layout.author_intro, null, false);
		ImageView image_author = (ImageView) authorView
				.findViewById(R.id.image_author);
		// authorImage is a site-relative path appended to the site host.
		mImageLoader.displayImage(
				"http://site.example" + authorImage,
				image_author, getOption(radius/2));
		TextView text_authorname = (TextView) authorView
				.findViewById(R.id.text_authorname);
		text_authorname.setText(author);
		text_authorintro = (TextView) authorView
				.findViewById(R.id.author_intro);
		text_authorintro.setText(authorIntro);
		add_temp_comment_content = (LinearLayout) authorView
				.findViewById(R.id.add_temp_comment_content);
		ImageView sina = (ImageView) authorView
				.findViewById(R.id.image_sinaweibo);
		sina.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FollowMe(context, author);

			}
		});

		ImageView email = (ImageView) authorView.findViewById(R.id.image_email);
		email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 发送email
				mailContact(context, Constants.GetAuthorEmail(author), title);
			}
		});
		ll_content.addView(authorView);
	}

	/**
	 * Wraps all given comments in one new vertical layout and appends it after whatever ll_content
	 * already holds. Each map supplies userImageUrl, userName, userTime and userContent; the time
	 * is shown as given.
	 */
	public void addWebComment(
			ArrayList<HashMap<String, String>> objectArrayList) {
		Utils.showLog(TAG, "即将添加的评论数目===" + objectArrayList.size());
		LinearLayout ll_comment = new LinearLayout(context);
		ll_comment.setOrientation(LinearLayout.VERTICAL);
		ll_comment.removeAllViews();
		int avatarHeight = (int) context.getResources().getDimension(
				R.dimen.user_default_avatar_height);
		for (int i = 0; i < objectArrayList.size(); i++) {
			String userImageUrl = objectArrayList.get(i).get("userImageUrl");
			String userName = objectArrayList.get(i).get("userName");
			String userTime = objectArrayList.get(i).get("userTime");
			String userContent = objectArrayList.get(i).get("userContent");
			View commentview = LayoutInflater.from(context).inflate(
					R.layout.commentlist_item, null, false);
			ImageView image_icon = (ImageView) commentview
					.findViewById(R.id.user_icon);
			TextView text_userName = (TextView) commentview
					.findViewById(R.id.user_name);
			TextView text_userTime = (TextView) commentview
					.findViewById(R.id.user_time);
			TextView text_userComment = (TextView) commentview
					.findViewById(R.id.user_comment);
			// An avatar given as a full "http:" URL is replaced by the site's fixed default image;
			// any other value is treated as a site-relative path.
			if(userImageUrl.contains("http:")){
				userImageUrl = "http://site.example/wp-content/plugins/buddypress/bp-core/images/mystery-man.jpg";
			}else{
				userImageUrl = "http://site.example" + userImageUrl;
			}
			mImageLoader.displayImage(
					userImageUrl, image_icon, getOption(avatarHeight/2));
			text_userName.setText(userName);
			text_userTime.setText(userTime);
			text_userComment.setText(userContent);
			ll_comment.addView(commentview);
			Utils.showLog(TAG, "评论添加的评论===" + userContent);
		}
		Utils.showLog(TAG, "ll_comment.getChildCount()===" + ll_comment.getChildCount());
		ll_content.addView(ll_comment);

	}

	/**
	 * Renders Weibo comment maps like the list onComplete posts: text, created_at and a nested
	 * "user" map with name and avatar_hd. Each row is added straight to ll_content and labelled
	 * with a fixed source string.
	 */
	public void addCommentView(ArrayList<HashMap<String, Object>> commentMap) {

		for (int i = 0; i < commentMap.size(); i++) {
			String text = commentMap.get(i).get("text").toString();
			HashMap<String, Object> userMap = (HashMap<String, Object>) commentMap
					.get(i).get("user");
			String userName = userMap.get("name").toString();
			String profile_image_url = userMap.get("avatar_hd").toString();
			String commentTime = commentMap.get(i).get("created_at").toString();
			View commentview = LayoutInflater.from(context).inflate(
					R.layout.commentlist_item, null, false);
			ImageView image_icon = (ImageView) commentview
					.findViewById(R.id.user_icon);
			TextView text_userName = (TextView) commentview
					.findViewById(R.id.user_name);
			TextView text_userTime = (TextView) commentview
					.findViewById(R.id.user_time);
			TextView text_userComment = (TextView) commentview
					.findViewById(R.id.user_comment);
			TextView text_userFrom = (TextView) commentview
					.findViewById(R.id.user_from);
			text_userFrom.setText("微博网友");
			int avatarHeight = (int) context.getResources().getDimension(
					R.dimen.user_default_avatar_height);
			mImageLoader.displayImage(profile_image_url,
					image_icon, getOption(avatarHeight/2));
			text_userName.setText(userName);

			// A time that fails to parse only leaves the time view with its layout default; the
			// row is still added.
			try {
				text_userTime.setText(Utils.parseTime(commentTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			text_userComment.setText(text);
			ll_content.addView(commentview);
		}

	}

	/**
	 * Shows one comment from a flat map with text, name, avatar_hd, created_at and platform.
	 * Inserting at index 0 puts the newest one first in the author card's comment area. The time
	 * is shown raw, unlike addCommentView.
	 */
	public void addTempComment(Map<String, Object> commentMap) {
		String text = commentMap.get("text").toString();
		String userName = commentMap.get("name").toString();
		String profile_image_url = commentMap.get("avatar_hd").toString();
		String commentTime = commentMap.get("created_at").toString();
		String platform = commentMap.get("platform").toString();
		View commentview = LayoutInflater.from(context).inflate(
				R.layout.commentlist_item, null, false);
		ImageView image_icon = (ImageView) commentview
				.findViewById(R.id.user_icon);
		TextView text_userName = (TextView) commentview
				.findViewById(R.id.user_name);
		TextView text_userTime = (TextView) commentview
				.findViewById(R.id.user_time);
		TextView text_userComment = (TextView) commentview
				.findViewById(R.id.user_comment);
		TextView text_userFrom = (TextView) commentview
				.findViewById(R.id.user_from);
		text_userFrom.setText(platform);
		int avatarHeight = (int) context.getResources().getDimension(
				R.dimen.user_default_avatar_height);
		mImageLoader.displayImage(profile_image_url,
				image_icon, getOption(avatarHeight/2));
		text_userName.setText(userName);
		text_userTime.setText(commentTime);
		text_userComment.setText(text);
		add_temp_comment_content.addView(commentview, 0);
	}
	
	/**
	 * Renders paid content without clearing ll_content and without an author card. With a null
	 * ContentArray it walks taskResult.chars and decides media or text by substring. Otherwise it
	 * follows addView's ContentArray rule. urlArray is new on each call and shared by all AddImage
	 * calls of that call.
	 */
	public void addPayContent(TaskResult taskResult,RelativeLayout rl_text) {
		ArrayList<HashMap<String, String>> pictureArray = taskResult.pictureArray;
		ArrayList<HashMap<String, String>> ContentArray = taskResult.ContentArray;
		ArrayList<String> urlArray = new ArrayList<String>();
		if(ContentArray == null){
			String[] chars = taskResult.chars;
			for(int i =0;i<chars.length;i++){
				// A chunk counts as media if it names a common image extension or contains
				// "player."; whether it is drawn as a video still depends on its type in
				// pictureArray.
				if(chars[i].contains(".jpg")||chars[i].contains(".jpeg")||chars[i].contains(".png")||chars[i].contains(".gif")||chars[i].contains("player.")){
					AddImage(chars[i],pictureArray,urlArray);
				}else{
					String tempstr = chars[i].trim();
					// Chunks are trimmed first, so whitespace-only chunks and a bare &nbsp; are
					// dropped.
					if(!(tempstr.equals(""))&&!(tempstr.equals(null))&&(tempstr!=null)&&(tempstr!="")&&(!tempstr.equals("&nbsp;"))&&(tempstr.length()>0)){
						AddText(tempstr);
					}					
				}
				rl_text.setBackgroundColor(0xffffffff);
			}
		}else{
			Utils.showLog(TAG, "******picArray*******" + pictureArray);
			Utils.showLog(TAG, "******ContentArray*******" + ContentArray);
			for (int i = 0; i < ContentArray.size(); i++) {
				String pImage = ContentArray.get(i).get("ContentImage");
				String pText = ContentArray.get(i).get("ContentText");
	
				if (!pImage.equals("")) {
					AddImage(pImage,pictureArray,urlArray);
				} else {
					AddText(pText);
				}
	
				rl_text.setBackgroundColor(0xffffffff);
			}
		}
	}
	
	/**
	 * Same styling as addView's text entries, but the string first passes through Utils.replace,
	 * and the one-character cutoff applies to the replaced text.
	 */
	private void AddText(String str) {
		final TextView mTextView = new TextView(context);
		mTextView.setTextSize(Constants.TEXT_SIZE);
		mTextView.setLineSpacing(0, (float) 1.3);
		mTextView.setAutoLinkMask(Linkify.WEB_URLS);// 设置自动链接
		mTextView.setTextColor(Color.parseColor(context
				.getString(R.color.content_text)));
		int pading = (int) context.getResources().getDimension(
				R.dimen.content_padding);
		mTextView.setPadding(pading, 0, pading, 0);
		String text = Utils.replace(str);
		mTextView.setText(text);
		if (text.length() > 1) {
			ll_content.addView(mTextView);
		}
	}

	/**
	 * Image rendering shared by both addPayContent paths, with the same sizing, video, GIF and
	 * spacer rules as the image branch of addView. Because urlArray is the caller's list, a tap
	 * opens the pager with every picture collected in that addPayContent call.
	 */
	private void AddImage(String pImage, ArrayList<HashMap<String, String>> pictureArray, final ArrayList<String> urlArray) {
		int screenWidth = Utils.getScreenWidth(context);
		final String url = StringToUTF8Util.StringToUTF8Util(pImage);// 转编码
		View view = LayoutInflater.from(context).inflate(
				R.layout.detail_image_item, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.detail_image);
		ImageView detail_loading = (ImageView) view
				.findViewById(R.id.detail_loading);
		Animation loading = AnimationUtils.loadAnimation(context,
				R.anim.iamge_progress);
		detail_loading.startAnimation(loading);

		boolean isHasWidth = false;
		HashMap<String, String> photomap = GetPhotoMessage(pImage,
				pictureArray);
		String width = "0";
		String height = "0";
		String type = "";
		if (photomap != null) {
			width = photomap.get("picturewidth");
			height = photomap.get("pictureheight");
			type = photomap.get("type");
			Utils.showLog(TAG, "每个type===" + type );
		} else {
			Utils.showLog(TAG, "null==url" + url);
		}
		

		// -----按屏幕宽度设置图片尺寸---
		int margin = (int) context.getResources().getDimension(
				R.dimen.detail_iamge_margin) * 2;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth - margin,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		if (width != null && height != null && (!width.equals("0"))&&(!height.equals("0"))&&(!width.equals(""))&&(!height.equals(""))) {
			int imageWidth = Integer.parseInt(width);
			int imageHeight = Integer.parseInt(height);
			isHasWidth = true;
			float scale = (float) (screenWidth - margin) / imageWidth;
			// 按屏幕宽度的比重缩放高度
			int scaleHeight = (int) (imageHeight * scale);
			params.width = screenWidth - margin;
			params.height = scaleHeight;
			imageView.setLayoutParams(params);
		} else {
			isHasWidth = false;
			imageView.setLayoutParams(params);
		}

		
		
		if(type.equals("Video")){
			Utils.showLog(TAG, "视频===地址=="+ url);
			imageView
			.setImageResource(R.drawable.video_play);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Utils.browser(context,url);		
				}
			});
			
		}else{
			Utils.showLog(TAG, "图片===地址=="+ url);
			mImageLoaderContent.DisplayImage(url, imageView,
					false, isHasWidth);
	
			urlArray.add(url);
			imageView.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ImagePagerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("urlArray", urlArray);
					bundle.putString("url", url);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		}
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				20);
		if (pImage.contains(".gif")) {
			MGifView gifView = new MGifView(context);
			gifView.setResource(url);
			ll_content.addView(gifView);
			Utils.showLog(TAG, "gif动画===" + url);
		} else {
			ll_content.addView(view);
		}
		ll_content.addView(new TextView(context), params1);// 图片下方的间隔
	}

	/**
	 * Step two of comment loading. It uses ShareSDK's registered Weibo platform with this object
	 * as listener, so the result arrives in onComplete, onError or onCancel below.
	 */
	private void getWeiboComment(String shortUrl, int count, int page) {
		Utils.showLog(TAG, "获取" + shortUrl + " 的 评 论 " + page );
		final Platform weibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		weibo.setPlatformActionListener(this);
		String url = "https://api.weibo.com/2/short_url/comment/comments.json";
		String method = "GET";
		short customerAction = 5;
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put("url_short", shortUrl);
		values.put("count", count);
		values.put("page", page);
		weibo.customerProtocol(url, method, customerAction, values, null);
	}

	/**
	 * Sends the "share_comments" list unchanged as msg.obj. If the key is absent, obj is null.
	 */
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> stringObjectHashMap) {
		ArrayList<HashMap<String, Object>> commentMap = (ArrayList<HashMap<String, Object>>) stringObjectHashMap
				.get("share_comments");
		Message msg = new Message();
		msg.obj = commentMap;
		Utils.showLog(TAG, "得到的评论===" + commentMap);
		msg.what = DetailContentActivityNewTwo.MSG_COMMENT_COMPLATE;
		detailHandler.sendMessage(msg);
	}

	/**
	 * Errors and cancels are only logged; detailHandler receives no message in those cases.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		Utils.showLog(TAG, "得到的评论===onError" + throwable);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Utils.showLog(TAG, "得到的评论===onCancel" + action);
	}

	/**
	 * Linear search for the first pictureArray entry whose pictureUrl equals url exactly. It
	 * returns a new map holding that entry's picturewidth, pictureheight and type, each null if
	 * the entry lacks it, or null when nothing matches.
	 */
	private static HashMap<String, String> GetPhotoMessage(String url,
			ArrayList<HashMap<String, String>> pictureArray) {

		Utils.showLog(TAG, "寻找url的尺寸===" + url);
		Utils.showLog(TAG, "目标数组===" + pictureArray);
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < pictureArray.size(); i++) {
			String pictureurl = pictureArray.get(i).get("pictureUrl");
			if (pictureurl.equals(url)) {
				map.put("picturewidth",
						pictureArray.get(i).get("picturewidth"));
				map.put("pictureheight",
						pictureArray.get(i).get("pictureheight"));
				map.put("type", pictureArray.get(i).get("type"));
				return map;
			}
			Utils.showLog(TAG, "url2===" + pictureurl);
			Utils.showLog(TAG, "url2===" + url);
		}
		return null;
	}

	/**
	 * Returning false marks any message as not handled.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	/**
	 * The Weibo account to follow is looked up from Constants by author name. Every onError shows
	 * the MSG_ADD_FAILURE toast whatever the cause, and a cancel shows nothing.
	 */
	private void FollowMe(Context context, String author) {
		Platform platform = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		String followid = Constants.GetAuthorWeibo(author);
		platform.followFriend(followid);
		platform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				Utils.showLog(TAG, "关注失败：" + action + throwable);
				mHandler.sendEmptyMessage(MSG_ADD_FAILURE);
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> response) {
				Utils.showLog(TAG, "关注成功：" + action + response);
				mHandler.sendEmptyMessage(MSG_ADD_SUCCESS);
			}

			@Override
			public void onCancel(Platform platform, int action) {
				Utils.showLog(TAG, "取消：");
			}
		});
	}

	/**
	 * Sends a plain-text ACTION_SEND intent through a chooser, with the subject prefixed as a
	 * reply and fixed body text.
	 */
	public static void mailContact(Context c, String mailAdress,
			String subject) {

		Intent it = new Intent(Intent.ACTION_SEND);
		String[] receiver = new String[] { mailAdress };// 收件人mail地址
		it.putExtra(Intent.EXTRA_EMAIL, receiver);
		it.putExtra(Intent.EXTRA_SUBJECT, "回复:" + subject);
		it.putExtra(Intent.EXTRA_TEXT, "/*Thanks advance for any tips.*/");
		it.setType("text/plain");
		c.startActivity(Intent.createChooser(it, "Choose Email Client"));
	}

	/**
	 * Builds new options on each call: the default avatar for loading, empty and failed URLs,
	 * memory and disk caching, and rounded corners of the given radius.
	 */
	public DisplayImageOptions getOption(int radius){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.user_default_avatar)
		.showImageForEmptyUri(R.drawable.user_default_avatar)
		.showImageOnFail(R.drawable.user_default_avatar).cacheInMemory(true)
		.cacheOnDisc(true).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(radius))
		.build();
		return options;
	}
}
