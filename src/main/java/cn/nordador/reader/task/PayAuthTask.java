/*
 * Sends a payment authorisation request for a user. The constructor keeps the user id and the
 * fotoB value, doInBackground passes both to NetClient.PayAuth on a worker thread, and
 * onPostExecute forwards status, json and values to the callback on the UI thread.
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

public class PayAuthTask extends AsyncTask<String, String, JsonResultObject> {

	private static final String TAG = "IsFavTask";
	private Context context;
	private String user_id;
	private int page;
	private int count;
	private String fotoB;
	private TaskCallback taskCallback;
	private CustomProgressDialog progressDialog;

	public PayAuthTask(Context context,String user_id, String fotoB, TaskCallback taskCallback) {
		this.taskCallback = taskCallback;
		this.context = context;
		this.user_id = user_id;
		this.fotoB = fotoB;
		Utils.showLog(TAG, "user_id==" + user_id);
	}

	@Override
	protected JsonResultObject doInBackground(String... arg0) {
		NetClient mclient = new NetClient(context);
		JsonResultObject jsonResultObject = mclient.PayAuth(user_id, fotoB);
		return jsonResultObject;
	}


	@Override
	protected void onPostExecute(JsonResultObject jsonResultObject) {
		// A null response from PayAuth means no callback at all; a non-null one is forwarded
		// whatever its status, so the caller must read status itself to tell success from failure.
		if (jsonResultObject != null) {
			if (taskCallback != null) {
				TaskResult taskResult = new TaskResult();
				taskResult.status = jsonResultObject.status;
				taskResult.json = jsonResultObject.json;
				taskResult.values = jsonResultObject.values;
				taskCallback.taskCallback(taskResult);
			}
		}
		super.onPostExecute(jsonResultObject);
	}
}
