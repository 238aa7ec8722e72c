/*
 * Loads one page of the paid post list in the background and passes it to the callback tagged
 * GetAllList, with status, totals, page count and articles copied from the NetClient result.
 */
package cn.nordador.reader.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.nordador.reader.interfaces.TaskCallback;
import cn.nordador.reader.json.JsonResultObject;
import cn.nordador.reader.model.TaskResult;
import cn.nordador.reader.network.NetClient;
import cn.nordador.reader.view.CustomProgressDialog;

public class PayPostListTask extends AsyncTask<String, String, JsonResultObject> {
	private TaskCallback taskCallback;
	private Context mContext;
	private CustomProgressDialog progressDialog;
	private int page,count;

	public PayPostListTask(Context context,int page, int count,TaskCallback taskCallback) {
		this.mContext = context;
		this.taskCallback = taskCallback;
		this.page = page;
		this.count = count;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	

	@Override
	protected JsonResultObject doInBackground(String... params) {
		NetClient client = new NetClient(mContext);
		// page and count are passed straight through as set in the constructor; the params given
		// to execute are ignored.
		JsonResultObject resultObject = client.GetPayList(page,count);
		return resultObject;
		
	}

	@Override
	protected void onPostExecute(JsonResultObject jsonResultObject) {
		// A null result or a null callback means no callback at all, so callers see nothing in
		// that case.
		if(jsonResultObject!=null){
			if(taskCallback!=null){
				TaskResult taskResult = new TaskResult();
				taskResult.type = "GetAllList";
				taskResult.status = jsonResultObject.status;
				taskResult.count = jsonResultObject.count ;
				taskResult.pages = jsonResultObject.pages ;
				taskResult.allArticlesLists = jsonResultObject.allArticlesLists;
				 taskCallback.taskCallback(taskResult);
				
			}
		}
		
		
		super.onPostExecute(jsonResultObject);
	}

}
