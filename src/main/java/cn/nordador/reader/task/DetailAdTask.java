/*
 * Loads an advertisement for an article keyword in the background. The keyword is trimmed in the
 * constructor and sent to NetClient.detailAD on a worker thread. onPostExecute always builds a
 * TaskResult for a non-null callback and fills in the ad fields only for a success status. The
 * progress dialog helpers create the dialog lazily and drop it on dismissal.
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

public class DetailAdTask extends AsyncTask<String, String, JsonResultObject> {
	private static final String TAG = "DetailAdTask";
	private CustomProgressDialog progressDialog;
	private Context context;
	private TaskCallback taskCallback;
	private String keyword;

	public DetailAdTask(Context context, String keyword, TaskCallback taskCallback) {
		this.taskCallback = taskCallback;
		this.context = context;
		// The trim runs at construction, so a null keyword throws NullPointerException before any
		// request is made.
		this.keyword = keyword.trim();
		Utils.showLog(TAG, "关键词包含===" + this.keyword);
	}

	/* 启动进度条 */
	private void startProgressDialog(String message) {
		// The dialog is built only on first use and reused afterwards; the message is set again on
		// every call so each call can change it.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(context);
			progressDialog.setMessage(message);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	/* 停止进度条 */
	private void stopProgressDialog() {
		// Dismissing and nulling the field makes the next start build a fresh dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected JsonResultObject doInBackground(String... params) {
		NetClient client = new NetClient(context);
		JsonResultObject jsonResultObject = client.detailAD(keyword);
		return jsonResultObject;
	}

	@Override
	protected void onPostExecute(JsonResultObject result) {
		if (taskCallback != null){
			TaskResult taskResult = new TaskResult();
			// With a null status the callback still runs, but it receives an empty TaskResult
			// whose status is null.
			if(result.status != null){
				taskResult.status = result.status;
				taskResult.description = result.description;
				// order, adurl and pic are copied only when status is "1". This is unlike the list
				// tasks, which treat "0" as the status that carries data.
				if(taskResult.status.equals("1")){
					taskResult.order = result.order ;
					taskResult.adurl = result.adurl;
					taskResult.pic = result.pic;
				}
			}
			taskCallback.taskCallback(taskResult);
		}
		super.onPostExecute(result);
	}

}
