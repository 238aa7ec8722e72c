/*
 * Fetches the launch advertisement in the background and reports it to the callback. Status and
 * description are always copied, while the ad link and picture are copied only when the status is
 * the string 1.
 */
package cn.nordador.reader.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cn.nordador.reader.interfaces.TaskCallback;
import cn.nordador.reader.json.JsonResultObject;
import cn.nordador.reader.model.TaskResult;
import cn.nordador.reader.network.NetClient;
import cn.nordador.reader.view.CustomProgressDialog;

public class StartAdTask extends AsyncTask<String, String, JsonResultObject> {
	private CustomProgressDialog progressDialog;
	private TaskCallback taskCallback;
	private Context context;

	public StartAdTask(Context context, TaskCallback taskCallback) {
		this.taskCallback = taskCallback;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected JsonResultObject doInBackground(String... params) {
		NetClient client = new NetClient(context);
		JsonResultObject resultObject = client.StartAD();
		return resultObject;

	}

	@Override
	protected void onPostExecute(JsonResultObject jsonResultObject) {
		if (taskCallback != null) {

			TaskResult result = new TaskResult();
			result.status = jsonResultObject.status;
			result.description = jsonResultObject.description;

			// The comparison puts the constant first, so a null status counts as no ad rather than
			// throwing.
			if ("1".equals(jsonResultObject.status)) {
				result.adurl = jsonResultObject.adurl;
				result.pic = jsonResultObject.pic;
			}
			taskCallback.taskCallback(result);

			// Logging runs after the callback has already received the result.
			Log.i("WelcomActivity", "jsonResultObject.description ====="
					+ jsonResultObject.description);
		}

		super.onPostExecute(jsonResultObject);
	}
}
