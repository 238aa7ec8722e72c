/*
 * Reads ShareSDK's platform list for the given context on a worker thread, then hands the array
 * unchanged to the callback in the platforms field of a new TaskResult.
 */
package cn.nordador.reader.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.nordador.reader.interfaces.TaskCallback;
import cn.nordador.reader.model.TaskResult;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class GetPlatformListTask extends AsyncTask<Void, Void, Platform[]> {
	private Context context;
	private TaskCallback taskCallback;

	public GetPlatformListTask(Context context, TaskCallback callback) {
		this.context = context;
		this.taskCallback = callback;
	}

	@Override
	protected Platform[] doInBackground(Void... params) {
		Platform[] platforms = ShareSDK
				.getPlatformList(context);
		return platforms;
	}

	@Override
	protected void onPostExecute(Platform[] result) {
		// With a null callback, the fetched list is dropped.
		if (taskCallback != null) {
			TaskResult taskResult = new TaskResult();
			taskResult.platforms = result;
			taskCallback.taskCallback(taskResult);
		}
		super.onPostExecute(result);
	}
}
