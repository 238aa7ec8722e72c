/*
 * Loads advertisement data. doInBackground calls NetClient.ListAD with no arguments, and
 * onPostExecute copies status and description into a TaskResult, adding order, adurl and pic only
 * when the status is "1". The callback is invoked once per run whenever one was given.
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

public class ListAdTask extends AsyncTask<String, String, JsonResultObject> {

	private static final String TAG = "ListAdTask";
	private Context context;
	private CustomProgressDialog progressDialog;
	private TaskCallback taskCallback;

	public ListAdTask(Context context, TaskCallback taskCallback) {
		this.taskCallback = taskCallback;
		this.context = context;
	}

	/**
	 * Nothing is prepared before the request beyond the base implementation.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected JsonResultObject doInBackground(String... arg0) {
		NetClient mclient = new NetClient(context);
		JsonResultObject jsonResultObject = mclient.ListAD();
		return jsonResultObject;
	}

	@Override
	protected void onPostExecute(JsonResultObject jsonResultObject) {
		if (taskCallback != null) {
			TaskResult taskResult = new TaskResult();
			taskResult.status = jsonResultObject.status;
			taskResult.description = jsonResultObject.description;
			// For any other status the ad fields keep TaskResult's defaults, so the callback must
			// check status before reading them; a status of "0", for example, delivers description
			// only.
			if ("1".equals(jsonResultObject.status)) {
				taskResult.order = jsonResultObject.order;
				taskResult.adurl = jsonResultObject.adurl;
				taskResult.pic = jsonResultObject.pic;
				Utils.showLog(TAG, "==pic===" + taskResult.pic);
			}
			taskCallback.taskCallback(taskResult);
		}
		super.onPostExecute(jsonResultObject);
	}
}
