/*
 * Runs a site search by scraping HTML. doInBackground posts the keyword and page to the search URL
 * and collects one map of title, url and largerUrl per article element; if any exception occurs,
 * the list holds a single error entry instead. onPostExecute turns that list into a TaskResult,
 * either state 0 with the results or state 1 with a localized message for a timeout or a missing
 * result, and then calls the callback.
 */
package cn.nordador.reader.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import cn.nordador.reader.R;
import cn.nordador.reader.interfaces.TaskCallback;
import cn.nordador.reader.model.TaskResult;
import cn.nordador.reader.util.Utils;
import cn.nordador.reader.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class SearchTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, Object>>> {

	private CustomProgressDialog progressDialog;
	private Context mContext;
	private TaskCallback taskCallback;
	private String keyword;
	private int page;
	
	private static final String TAG = "SearchTask";
	public SearchTask(Context context,int page,String keyword, TaskCallback taskCallback) {
		this.mContext = context;
		this.page = page;
		this.keyword = keyword;
		this.taskCallback = taskCallback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected ArrayList<HashMap<String, Object>> doInBackground(Void... params) {
		ArrayList<HashMap<String, Object>> arr = new ArrayList<HashMap<String,Object>>();
		
		try {
			
			Log.v("OSchina-", "start--");
			String url = "http://photo-news.example/page/"+ page + "/?s="+keyword;
     		// The request is a POST with a 30-second timeout, and Jsoup parses the response body
     		// into doc.
     		Document doc = Jsoup.connect(url)
            		 .userAgent("Mozilla")
            		 .cookie("auth", "token")
                     .timeout(30000)
                       .post();
     		Log.v("OSchina-url","request over:" + (doc != null)+ ":"+url);
     		Log.v("OSchina-html","request over:" + doc.html());
     		// Each article inside a div becomes one result. Within it the first h2 text, the first
     		// link href and the first image src are read, and each is an empty string when
     		// missing.
     		Elements titleElement =  doc.select("div").select("article");
     		if(titleElement==null){
     			 Toast.makeText(mContext, "no result", Toast.LENGTH_SHORT).show();
     		}else{
     			for (int i=0;i<titleElement.size();i++) {
     				String title = titleElement.get(i).select("h2").text();
     				Log.d(TAG, "title====="+title);
     				String linkHref = titleElement.get(i).getElementsByTag("a").attr("href");
     				Log.d(TAG, "linkHref====="+linkHref);
     				String largerUrl = titleElement.get(i).getElementsByTag("img").attr("src");
     				Log.d(TAG, "largerUrl====="+largerUrl);
     				HashMap<String,Object> hashMap = new HashMap<String, Object>();
	        		hashMap.put("title", title);
	        		hashMap.put("url", linkHref);
	        		hashMap.put("largerUrl", largerUrl);
	        		arr.add(hashMap);
            	}
     		}
			
		} catch (Exception e) {
			Utils.showLog("Exception", "--"+e);
			Utils.showLog("错误===", ""+e.getMessage());
			// Any failure becomes the single {"error":"timeout"} entry.
			HashMap<String,Object> hashMap = new HashMap<String, Object>();
			hashMap.put("error", "timeout");
			arr.add(hashMap);
		}
		return arr;
	}

	@Override
	protected void onPostExecute(ArrayList<HashMap<String, Object>> result) {
		stopProgressDialog();
		TaskResult taskResult = new TaskResult();
		if(taskCallback!=null&&result!=null){
			// A one-element list counts as an error only if that element has an error key. A
			// single real hit falls through to state 0, and an empty list also reaches state 0
			// through the else.
			if(result.size() == 1){
				String error = (String) result.get(0).get("error");
				if(error!=null){
					// Only the timeout error sets a state and a message; any other error string
					// sets neither.
					if(error.equals("timeout")){
						taskResult.state = 1;
						taskResult.desc = mContext.getResources().getString(R.string.request_timeout);
					}
				} else{
					taskResult.state = 0;
					taskResult.searchResult = result;
				}
			} else {
				taskResult.state = 0;
				taskResult.searchResult = result;
			}
		} else {
			// Reached when the callback or the list is null.
			taskResult.state = 1;
			taskResult.desc = mContext.getResources().getString(R.string.request_null);
		}
		taskCallback.taskCallback(taskResult);
	}
	private void startProgressDialog(String content) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage(content);
		}
		progressDialog.setMessage(content);
		progressDialog.show();
	}
	
	private void stopProgressDialog() {
		if (progressDialog != null) {
			// The dialog is dismissed and cleared only while it is showing; a dialog that was
			// created but is hidden is kept.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

}
