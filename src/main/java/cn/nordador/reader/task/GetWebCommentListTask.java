/*
 * Scrapes the comment list straight from a web page with Jsoup instead of going through NetClient.
 * doInBackground fetches the url, takes every article element inside elements of class
 * commentlist, and turns each one into a map holding avatar URL, name, time and text.
 * onPostExecute hands the list to the callback in TaskResult.commentList. A failure yields an
 * empty list, so the callback always gets a list, never null.
 */
package cn.nordador.reader.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.nordador.reader.interfaces.TaskCallback;
import cn.nordador.reader.model.TaskResult;
import cn.nordador.reader.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class GetWebCommentListTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

	private static final String TAG = "GetWebCommentListTask";
	private Context context;
	private TaskCallback taskCallback;
	private String url;

	public GetWebCommentListTask(Context context, String url, TaskCallback taskCallback) {
		this.context = context;
		this.url = url;
		this.taskCallback = taskCallback;
		Utils.showLog(TAG, "解析评论的url===" + url);
	}


	@Override
	protected ArrayList<HashMap<String, String>> doInBackground(Void... arg0) {
		ArrayList<HashMap<String, String>> commentsList;
		try {
			// The GET waits at most 10000 ms; a timeout throws into the catch below like any other
			// failure.
			Document newdoc = Jsoup.connect(url).timeout(10000).get();
			Elements myCommentList = newdoc.getElementsByClass("commentlist").select("article");
			Utils.showLog(TAG, "评论节点数目====" + myCommentList.size() + "");
			commentsList = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < myCommentList.size(); i++) {
				// attr and text on an empty selection return empty strings, so a comment missing
				// one of these tags still yields a map, with "" for that key.
				String userImageUrl = myCommentList.get(i).getElementsByTag("img").attr("src");
				String userName = myCommentList.get(i).select("cite").text();
				String userTime = myCommentList.get(i).select("time").text();
				String userContent = myCommentList.get(i).select("section").text();
				Utils.showLog(TAG, "评论内容====" + userContent);
				HashMap<String, String> commmetMap = new HashMap<String, String>();
				commmetMap.put("userImageUrl", userImageUrl);
				commmetMap.put("userName", userName);
				commmetMap.put("userTime", userTime);
				commmetMap.put("userContent", userContent);
				commentsList.add(commmetMap);
			}
		} catch (Exception e) {
			Utils.showLog(TAG, "获取网站评论异常==" + e);
			commentsList = new ArrayList<HashMap<String, String>>();
		}

		return commentsList;
	}


	@Override
	protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
		Utils.showLog(TAG,"commentsList===size===" + result.size());
		if (taskCallback != null) {
			TaskResult taskResult = new TaskResult();
			taskResult.commentList = result;
			taskCallback.taskCallback(taskResult);
		}
		super.onPostExecute(result);
	}
}
