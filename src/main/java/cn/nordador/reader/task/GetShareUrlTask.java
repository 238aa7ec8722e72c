/*
 * Fetches a share link for one post off the UI thread: doInBackground asks NetClient.GetShareUrl
 * with the stored post id, and onPostExecute, back on the UI thread, copies status, image_url and
 * description into a TaskResult for the callback.
 */
package cn.nordador.reader.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.nordador.reader.interfaces.TaskCallback;
import cn.nordador.reader.json.JsonResultObject;
import cn.nordador.reader.model.TaskResult;
import cn.nordador.reader.network.NetClient;

public class GetShareUrlTask extends AsyncTask<Void, Void, JsonResultObject> {

	private TaskCallback taskCallback;
	private Context context;
	private String post_id;

	public GetShareUrlTask(Context context, String post_id,
			TaskCallback taskCallback) {
		this.context = context;
		this.post_id = post_id;
		this.taskCallback = taskCallback;
	}

	@Override
	protected JsonResultObject doInBackground(Void... arg0) {
		NetClient mclient = new NetClient(context);
		JsonResultObject result = mclient.GetShareUrl(post_id);
		return result;
	}

	@Override
	protected void onPostExecute(JsonResultObject result) {
		if (taskCallback != null) {
			// Only status, image_url and description are carried over; any other field of the
			// response is not passed on.
			TaskResult taskResult = new TaskResult();
			taskResult.status = result.status;
			taskResult.image_url = result.image_url;
			taskResult.description = result.description;
			taskCallback.taskCallback(taskResult);
		}
		super.onPostExecute(result);
	}
}
