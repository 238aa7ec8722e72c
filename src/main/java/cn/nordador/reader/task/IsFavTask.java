/*
 * Asks the server whether a post is a favourite of a user. The constructor stores the two ids,
 * doInBackground calls NetClient.isFav with them on a worker thread, and onPostExecute passes only
 * the returned status to the callback on the UI thread; nothing else from the response is
 * forwarded.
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

public class IsFavTask extends AsyncTask<String, String, JsonResultObject> {

	private static final String TAG = "IsFavTask";
	private Context context;
	private String user_id;
	private String post_id;
	private CustomProgressDialog progressDialog;
	private TaskCallback taskCallback;

	public IsFavTask(Context context, String user_id, String post_id, TaskCallback taskCallback) {
		this.taskCallback = taskCallback;
		this.context =context;
		this.user_id = user_id;
		this.post_id = post_id;
		Utils.showLog(TAG, "user_id==" + user_id + "==post_id==" + post_id);
	}

	@Override
	protected JsonResultObject doInBackground(String... arg0) {
		NetClient mclient = new NetClient(context);
		JsonResultObject jsonResultObject = mclient.isFav(user_id, post_id);
		return jsonResultObject;
	}


	@Override
	protected void onPostExecute(JsonResultObject jsonResultObject) {
		// A null response skips both the log and the callback, so a caller waiting on the callback
		// gets no signal for that case.
		if (jsonResultObject != null) {
			Utils.showLog(TAG, "jsonResultObject==" + jsonResultObject.status);
			if (taskCallback != null) {
				TaskResult taskResult = new TaskResult();
				taskResult.status = jsonResultObject.status;
				taskCallback.taskCallback(taskResult);
			}
		}
		super.onPostExecute(jsonResultObject);
	}
}
