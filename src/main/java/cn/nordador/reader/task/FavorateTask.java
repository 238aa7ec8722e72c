/*
 * Adds an article to the user's favorites in the background. The constructor stores the user, post
 * and display details, and doInBackground forwards all of them to NetClient.favorate on a worker
 * thread. onPostExecute passes only the returned status to the callback.
 */
package cn.nordador.reader.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.nordador.reader.interfaces.TaskCallback;
import cn.nordador.reader.json.JsonResultObject;
import cn.nordador.reader.model.TaskResult;
import cn.nordador.reader.network.NetClient;
import cn.nordador.reader.view.CustomProgressDialog;

public class FavorateTask extends AsyncTask<String, String, JsonResultObject> {
	private CustomProgressDialog progressDialog;
	private Context context;
	private TaskCallback taskCallback;
	private String user_id; 
	private String post_id;
	private String img_url;
	private String author;
	private String post_time;
	private String favorate_time;
	private String post_url;
	private String post_title;

	/**
	 * The parameter order differs from the field order: post_title precedes post_time, post_url,
	 * img_url, favorate_time and author. doInBackground forwards them to favorate in this same
	 * order, so a new argument must be placed consistently in both.
	 */
	public FavorateTask(Context context, String user_id, String post_id, String post_title, String post_time,
			String post_url, String img_url, String favorate_time, String author, TaskCallback taskCallback) {
		this.taskCallback = taskCallback;
		this.context = context;
		this.user_id = user_id;
		this.post_id = post_id;
		this.post_title = post_title;
		this.post_time = post_time;
		this.post_url = post_url;
		this.img_url = img_url;
		this.favorate_time = favorate_time;
		this.author = author;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected JsonResultObject doInBackground(String... params) {
		NetClient client = new NetClient(context);
		JsonResultObject jsonResultObject = client.favorate(user_id, post_id, post_title, post_time, post_url, img_url, favorate_time, author);
		return jsonResultObject;
	}

	@Override
	protected void onPostExecute(JsonResultObject result) {
		if (taskCallback != null){
			// A null response skips the callback entirely, so the caller gets no result for a
			// failed request.
			if(result != null){
				TaskResult taskResult = new TaskResult();
				// Only status is copied; description and the other fields stay null.
				taskResult.status = result.status;
				taskCallback.taskCallback(taskResult);
			}
		}
		super.onPostExecute(result);
	}

}
