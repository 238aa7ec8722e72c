/*
 * Loads a stored article from the local database by content id, with no network request.
 * onPreExecute opens the DBAdapter on the UI thread, doInBackground runs SelectById on a worker
 * thread, and onPostExecute closes the adapter before passing the article to the callback. The
 * adapter is created in the constructor and belongs to this one task run.
 */
package cn.nordador.reader.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.nordador.reader.interfaces.TaskCallback;
import cn.nordador.reader.model.ArticalInfo;
import cn.nordador.reader.model.DBAdapter;
import cn.nordador.reader.model.TaskResult;
import cn.nordador.reader.util.Utils;

public class GetOfflineTask extends AsyncTask<Void, Void, ArticalInfo> {
	private static final String TAG = "GetOfflineTask";
	private Context mContext;
	private DBAdapter help;
	private String content_id;
	private TaskCallback taskCallback;

	public GetOfflineTask(Context mContext, String content_id, TaskCallback callback) {
		this.content_id = content_id;
		this.mContext = mContext;
		this.taskCallback = callback;
		help = new DBAdapter(mContext);
	}

	@Override
	protected void onPreExecute() {
		// The open must come before doInBackground, because the query below relies on an open
		// adapter.
		help.open();
		super.onPreExecute();
	}

	@Override
	protected ArticalInfo doInBackground(Void... params) {
		return help.SelectById(content_id);
	}

	@Override
	protected void onPostExecute(ArticalInfo result) {
		// Closing first releases the database whether or not a record was found.
		help.close();

		// A missing record is only logged; the callback is not invoked, so callers get no result.
		if (result != null) {
			TaskResult taskResult = new TaskResult();
			taskResult.mArticalInfo = result;
			taskCallback.taskCallback(taskResult);
		} else {
			Utils.showLog(TAG, "离线数据为空");
		}
		super.onPostExecute(result);
	}
}
