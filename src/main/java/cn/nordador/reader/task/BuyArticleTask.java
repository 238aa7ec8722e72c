/*
 * Sends a purchase request in the background. The constructor stores the user id, post id and
 * fotoB value, and doInBackground passes them to NetClient.BuyArticle on a worker thread; the
 * arguments given to execute are ignored. onPostExecute then runs on the UI thread, copies status
 * and description into a new TaskResult and hands it to the callback.
 */
package cn.nordador.reader.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.nordador.reader.interfaces.TaskCallback;
import cn.nordador.reader.json.JsonResultObject;
import cn.nordador.reader.model.TaskResult;
import cn.nordador.reader.network.NetClient;
import cn.nordador.reader.view.CustomProgressDialog;

public class BuyArticleTask extends AsyncTask<String, String, JsonResultObject> {
	private CustomProgressDialog progressDialog;
	private Context context;
	private TaskCallback taskCallback;
	private String fotoB;
	private String user_id; 
	private String post_id;

	public BuyArticleTask(Context context, String user_id, String post_id, String fotoB, TaskCallback taskCallback) {
		this.taskCallback = taskCallback;
		this.context = context;
		this.user_id = user_id;
		this.fotoB = fotoB;
		this.post_id = post_id;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected JsonResultObject doInBackground(String... params) {
		NetClient client = new NetClient(context);
		JsonResultObject jsonResultObject = client.BuyArticle(user_id, post_id, fotoB);
		return jsonResultObject;
	}

	@Override
	protected void onPostExecute(JsonResultObject result) {
		// Without a callback, the response is dropped; nothing else in this task reads it.
		if (taskCallback != null){
			TaskResult resultb = new TaskResult();
			resultb.status = result.status;
			resultb.description = result.description;
			// Only status and description reach the caller; any other field of the response is not
			// passed on.
			taskCallback.taskCallback(resultb);
		}
		super.onPostExecute(result);
	}

}
