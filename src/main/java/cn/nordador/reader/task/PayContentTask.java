/*
 * Fetches the paid content of one post on a background thread and, back on the UI thread, splits
 * its HTML into the lists a detail screen draws. doInBackground only asks NetClient for the post.
 * onPostExecute copies status, json and html into a TaskResult, parses the html with Jsoup and
 * picks one of three layouts: paragraphs, video with links, or plain links. parseVideo and parseA
 * append entries to the shared picture and content lists, which onPostExecute then hands over. The
 * callback runs at most once, and not at all when the result, the callback or the html is null.
 */
package cn.nordador.reader.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.nordador.reader.interfaces.TaskCallback;
import cn.nordador.reader.json.JsonResultObject;
import cn.nordador.reader.model.TaskResult;
import cn.nordador.reader.network.NetClient;
import cn.nordador.reader.util.HtmlRegexpUtil;
import cn.nordador.reader.util.Utils;
import cn.nordador.reader.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class PayContentTask extends AsyncTask<String, String, JsonResultObject> {
	private TaskCallback taskCallback;
	private Context mContext;
	private CustomProgressDialog progressDialog;
	private final static String TAG = "PayContentTask";
	/**
	 * Id of the post whose paid content is requested; it is fixed at construction and is the only
	 * input to the fetch.
	 */
	private int post_id;
	public PayContentTask(Context context, int post_id,TaskCallback taskCallback) {
		this.mContext = context;
		this.taskCallback = taskCallback;
		this.post_id = post_id;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	

	@Override
	protected JsonResultObject doInBackground(String... params) {
		NetClient client = new NetClient(mContext);
		JsonResultObject resultObject = client.GetPayContent(post_id);
		Utils.showLog("DetailContentActivity", "===付费==id=="+post_id);
		return resultObject;
		
	}

	@Override
	protected void onPostExecute(JsonResultObject jsonResultObject) {
		// The dialog is dismissed first, so it closes whether or not a callback follows.
		stopProgressDialog();
		if(jsonResultObject!=null){
			if(taskCallback!=null){
				TaskResult taskResult = new TaskResult();
				taskResult.status =  jsonResultObject.status;
				taskResult.json = jsonResultObject.json;
				taskResult.html = jsonResultObject.html;
				if(taskResult.html!=null){//判断html是否有内容
					Utils.showLog("paras", "===html==="+taskResult.html);
					taskResult.title = jsonResultObject.title;
					Document para = Jsoup.parse(taskResult.html);
					ArrayList<HashMap<String, String>> pictureArray = new ArrayList<HashMap<String, String>>();
					ArrayList<HashMap<String, String>> ContentArray = new ArrayList<HashMap<String, String>>();
					Elements p = null;
					// Any closing p tag makes every paragraph the unit of content, and the link
					// and video branches below are then skipped entirely.
					if(taskResult.html.contains("</p>")){//含有段落标签
					    p = para.select("p");
					    Utils.showLog("paras", "===pppppp===");
					}else {
						// Both an iframe and an anchor must appear. Html with an iframe but no
						// anchor, or with neither, falls to the last branch.
						if(taskResult.html.contains("<iframe")&&taskResult.html.contains("<a")){//视频
							Elements pp = para.select("iframe");
							parseVideo(pp, pictureArray, ContentArray);
							
							parseA(para, pictureArray);
							 p = para.select("a");
							Utils.showLog("PayContentTask", "video=====3===");
							 // After the iframe entries, one content entry holding the whole
							 // document text is added, and then the loop below appends one more
							 // entry per anchor.
							 HashMap<String, String> map = new HashMap<String, String>();
						    	map.put("ContentText", para.text());
						    	map.put("ContentImage", "");
						    	ContentArray.add(map);
							
						}else{//其他情况
							p = para.select("a");
							parseA(para, pictureArray);
							// The callback is called here with chars, and p is cleared after it
							// so that the block below does not call it a second time.
							taskResult.pictureArray = pictureArray;
							String newContent = Utils.replaceContent(taskResult.html);
							String removeimg = HtmlRegexpUtil.fiterHtmlTag(newContent, "img");
							String class_str = HtmlRegexpUtil.replaceHtmlTag(removeimg, "a", "href", "[img]", "[img]").replace("</a>", "");
							Document paraComment = Jsoup.parse(class_str);
							class_str = paraComment.text();
							// The text is split on the literal [img] markers, so chars holds the
							// runs between them: a[img]b gives {a, b}. String.split drops trailing
							// empty runs, so a[img] gives {a}.
							taskResult.chars = class_str.split("\\[img\\]");
							taskCallback.taskCallback(taskResult);
							p = null;
						}
					}
				    // Only the paragraph and video branches reach here. Each selected element
				    // becomes one ContentArray entry, in document order.
				    if(p!=null){//p包含段落
				    	for(int i=0;i<p.size();i++){
				    		HashMap<String, String> map = new HashMap<String, String>();
				    		// Jsoup's attr gives the src of the first nested img that has one, or
				    		// an empty string, so elements without an image take the text path.
				    		String jpg = p.get(i).getElementsByTag("img").attr("src");
				    		String str = p.get(i).text();
				    		Utils.showLog("PayContentTask", "str===="+"["+i+"]=="+str);
				    		if(jpg.equals("")||jpg == null){//正文
				    			String  pText = p.get(i).text();
				    			Utils.showLog("PayContentTask", "pText=="+pText);
				    			// This handles image markup shown as text, such as src="a.jpg".
				    			// The start index skips the five characters of src=", and the end
				    			// index stops just past the first "jpg" after it; in
				    			// <img src="a.jpg"> these are 10 and 15, giving a.jpg.
				    			if(pText.contains("src") && pText.indexOf("jpg", pText.indexOf("src")) != -1){
				    				int start = pText.indexOf("src") + 5;
				    				int end = pText.indexOf("jpg", pText.indexOf("src")) + 3;
				    				String newJpg = pText.substring(start, end);
				    				map.put("ContentText", "");
				    				map.put("ContentImage", newJpg);
				    			} else{
				    				map.put("ContentText", pText);
						    		map.put("ContentImage", "");
				    			}
				    			
				    		}else{//图片
				    			map.put("ContentText", "");
					    		map.put("ContentImage", jpg);
					    		Utils.showLog("PayContentTask", "pImage=="+jpg);
				    		}
				    		ContentArray.add(map);
				    	}
				    	taskResult.ContentArray = ContentArray;
				    	
				    	// Every anchor in the document, not only those inside p, adds a picture
				    	// entry whose url is its img src. In the video branch parseA has already
				    	// added one entry per anchor with its href, so there each anchor appears
				    	// twice.
				    	Elements myList =  para.select("a");
				    	for(int i = 0; i < myList.size(); i++){
				    		HashMap<String, String> map = new HashMap<String, String>();
				    		String width = myList.get(i).getElementsByTag("img").attr("width");
				    		String height = myList.get(i).getElementsByTag("img").attr("height");
				    		String url = myList.get(i).getElementsByTag("img").attr("src");
				    		map.put("pictureUrl", url);
				    		map.put("picturewidth", width);
				    		map.put("pictureheight",height);
				    		map.put("type", "Image");
				    		pictureArray.add(map);
				    	}
				    	taskResult.pictureArray = pictureArray;
				    	Utils.showLog("PayContentTask", "picture==="+pictureArray);
				    	taskCallback.taskCallback(taskResult);
					}
				} 
			}
		}

		super.onPostExecute(jsonResultObject);
	}
	/**
	 * Appends one Image entry per anchor in the document. The url comes from the anchor's own
	 * href, because getElementsByTag includes the element itself; width and height come from its
	 * first nested img. Absent attributes give empty strings.
	 */
	private void parseA(Document para,  ArrayList<HashMap<String, String>> pictureArray){
		Utils.showLog("paras", "===aaaaaaa===");
		Elements myList =  para.select("a");
    	for(int i = 0; i < myList.size(); i++){
    		Utils.showLog("paras", "===AAAAA==="+myList.get(i));
    		HashMap<String, String> map = new HashMap<String, String>();
    		String width = myList.get(i).getElementsByTag("img").attr("width");
    		String height = myList.get(i).getElementsByTag("img").attr("height");
    		String url = myList.get(i).getElementsByTag("a").attr("href");
    		map.put("pictureUrl", url);
    		map.put("picturewidth", width);
    		map.put("pictureheight",height);
    		map.put("type", "Image");
    		pictureArray.add(map);
    		Utils.showLog("paras", ""+url+"===width==="+width+"===height==="+height);
    	}
	}
	/**
	 * For each iframe, appends a Video entry with its src and null width and height to
	 * pictureArray, and an entry with the same src as ContentImage to ContentArray.
	 */
	private void parseVideo(Elements p, ArrayList<HashMap<String, String>> pictureArray,ArrayList<HashMap<String, String>> ContentArray){
    	for(int i=0;i<p.size();i++){
    		HashMap<String, String> map = new HashMap<String, String>();
    		String w = p.get(i).getElementsByTag("iframe").attr("width").replaceAll("100%", "300");
    		String h = p.get(i).getElementsByTag("iframe").attr("height").replaceAll("100%", "500");
    		String frameurl = p.get(i).getElementsByTag("iframe").attr("src");
    		map.put("pictureUrl", frameurl);
    		map.put("picturewidth", null);
    		map.put("pictureheight",null);
    		map.put("type", "Video");
    		pictureArray.add(map);
    		
    		HashMap<String, String> map2 = new HashMap<String, String>();
    		map2.put("ContentImage", frameurl);
    		map2.put("ContentText", "");
    		ContentArray.add(map2);
    		Utils.showLog("paras**", ""+frameurl+"===width==="+w+"===height==="+h);
    	}
	}
	/**
	 * Creates the dialog lazily and then reuses it, updating the message on each call and showing
	 * it only if it is not already visible.
	 */
	private void startProgressDialog(String content) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage(content);
		}
		progressDialog.setMessage(content);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}

	}
	
	/**
	 * Clearing the field after dismissing lets a later start create a fresh dialog and makes
	 * repeat calls do nothing.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
