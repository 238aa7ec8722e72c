/*
 * Fetches one page of the full article list. The page number arrives as the first argument of
 * execute, is parsed on the worker thread and is sent to NetClient.getAllLists. onPostExecute
 * copies the paging counts, raw json and article list into a TaskResult tagged "GetAllList", and
 * also attaches the whole response object. The progress dialog helpers create the dialog lazily
 * and dismiss it on request.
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

public class GetAllListTask extends AsyncTask<String, String, JsonResultObject> {
	private CustomProgressDialog progressDialog;
	private Context context;
	private TaskCallback taskCallback;

	public GetAllListTask(Context context, TaskCallback taskCallback) {
		this.context = context;
		this.taskCallback = taskCallback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected JsonResultObject doInBackground(String... params) {
		// params[0] must be a decimal page number: execute("2") requests page 2. Calling execute
		// with no argument throws ArrayIndexOutOfBoundsException, and a non-numeric string throws
		// NumberFormatException, both on the worker thread.
		int page = Integer.parseInt(params[0]);
		NetClient client = new NetClient(context);
		JsonResultObject jsonResultObject = client.getAllLists(page);
		return jsonResultObject;
	}

	@Override
	protected void onPostExecute(JsonResultObject result) {
		super.onPostExecute(result);

		if (taskCallback != null) {

			TaskResult taskResult = new TaskResult();
			// The type tag lets a callback shared by several tasks recognise this result.
			taskResult.type = "GetAllList";
			taskResult.status = result.status;
			taskResult.count = result.count;
			taskResult.pages = result.pages;
			taskResult.json = result.json;
			taskResult.count_total = result.count_total;
			taskResult.allArticlesLists = result.allArticlesLists;
			// Attaching the whole response lets callers read fields not copied one by one above.
			taskResult.jsonResultObject = result;

			Log.i("taskCallback", "1111111111111");
			taskCallback.taskCallback(taskResult);
		} else {
			Log.i("taskCallback", "222222222");
		}
	}

	private void startProgressDialog(String message) {
		// The dialog is created once and reused, and its message is refreshed on every call.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(context);
			progressDialog.setMessage(message);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	private void stopProgressDialog() {
		// Dismissing and nulling the field means a later start builds a new dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
