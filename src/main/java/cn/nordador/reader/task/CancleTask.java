/*
 * Removes a favorite in the background: NetClient.cancleFav receives the stored user id and post
 * id on a worker thread, and only the returned status is passed to the callback on the UI thread.
 */
package cn.nordador.reader.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.nordador.reader.interfaces.TaskCallback;
import cn.nordador.reader.json.JsonResultObject;
import cn.nordador.reader.model.TaskResult;
import cn.nordador.reader.network.NetClient;
import cn.nordador.reader.view.CustomProgressDialog;

public class CancleTask extends AsyncTask<String, String, JsonResultObject> {
	private CustomProgressDialog progressDialog;
	private Context context;
	private TaskCallback taskCallback;
	private String user_id; 
	private String post_id;

	public CancleTask(Context context, String user_id, String post_id, TaskCallback taskCallback) {
		this.taskCallback = taskCallback;
		this.context = context;
		this.user_id = user_id;
		this.post_id = post_id;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected JsonResultObject doInBackground(String... params) {
		NetClient client = new NetClient(context);
		JsonResultObject jsonResultObject = client.cancleFav(user_id, post_id);
		return jsonResultObject;
	}

	@Override
	protected void onPostExecute(JsonResultObject result) {
		if (taskCallback != null){
			TaskResult taskResult = new TaskResult();
			// Description and every other TaskResult field stay null, so callers must judge the
			// outcome from status alone.
			taskResult.status = result.status;
			taskCallback.taskCallback(taskResult);
		}
		super.onPostExecute(result);
	}

}
