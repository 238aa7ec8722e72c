/*
 * Queries a user's balance in the background: NetClient.GetBalance receives the stored user id on
 * a worker thread, and the status and values from the response go to the callback on the UI
 * thread.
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

public class GetBalanceTask extends AsyncTask<String, String, JsonResultObject> {
	private static final String TAG = "GetBalanceTask";
	private CustomProgressDialog progressDialog;
	private Context context;
	private TaskCallback taskCallback;
	private String user_id;

	public GetBalanceTask(Context context, String user_id, TaskCallback taskCallback) {
		this.taskCallback = taskCallback;
		this.context = context;
		this.user_id = user_id;
		Utils.showLog(TAG, "user_id==" + user_id);
	}

	@Override
	protected JsonResultObject doInBackground(String... params) {
		NetClient client2 = new NetClient(context);
		JsonResultObject jsonResult = client2.GetBalance(user_id);
		return jsonResult;
	}

	@Override
	protected void onPostExecute(JsonResultObject result) {
		// A null response skips the callback, so the caller receives nothing in that case.
		if(result != null){
			if (taskCallback != null) {
	
				TaskResult resultb = new TaskResult();
				resultb.status = result.status;
				// values is passed on as a String exactly as returned, with no parsing.
				resultb.values = result.values;
				taskCallback.taskCallback(resultb);
			}
		}
		super.onPostExecute(result);
	}

}
