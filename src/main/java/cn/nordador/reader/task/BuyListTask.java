/*
 * Fetches one page of a user's purchased articles. The constructor stores the user id, page and
 * count, doInBackground forwards them unchanged to NetClient.BuyList on a worker thread, and
 * onPostExecute wraps the response in a TaskResult for the callback.
 */
package cn.nordador.reader.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.nordador.reader.interfaces.TaskCallback;
import cn.nordador.reader.json.JsonResultObject;
import cn.nordador.reader.model.TaskResult;
import cn.nordador.reader.network.NetClient;
import cn.nordador.reader.util.Utils;
import cn.nordador.reader.view.CustomProgressDialog;

public class BuyListTask extends AsyncTask<String, String, JsonResultObject> {
	private static final String TAG = "BuyListTask";
	private CustomProgressDialog progressDialog;
	private Context context;
	private TaskCallback taskCallback;
	private String user_id;
	private int count;
	private int page ;

	/**
	 * page comes before count here, matching the order BuyList is called with below.
	 */
	public BuyListTask(Context context, String user_id,  int page, int count, TaskCallback taskCallback) {
		this.taskCallback = taskCallback;
		this.context = context;
		this.user_id = user_id;
		this.count = count;
		this.page = page;
		Utils.showLog(TAG, "user_id==" + user_id);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected JsonResultObject doInBackground(String... params) {
		NetClient client = new NetClient(context);
		JsonResultObject jsonResult = client.BuyList(user_id, page, count);
		return jsonResult;
	}

	@Override
	protected void onPostExecute(JsonResultObject result) {
		// A null response produces no callback at all, so the caller gets no signal for that case.
		if(result != null){
			if (taskCallback != null) {
	
				TaskResult taskResult = new TaskResult();
				taskResult.status = result.status;
				taskResult.json = result.json;
				// allArticlesLists is copied only when status is "0". For any other status the
				// caller gets the status and raw json with a null list.
				if(taskResult.status.equals("0")){
					taskResult.allArticlesLists = result.allArticlesLists;
				}
				taskCallback.taskCallback(taskResult);
			}
		}
		super.onPostExecute(result);
	}

}
