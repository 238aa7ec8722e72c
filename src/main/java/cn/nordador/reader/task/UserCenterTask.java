/*
 * Fetches the counts for one user in the background and reports them to the callback as a
 * TaskResult of type ucenter. A status of 0 carries the server's collect and owner counts; any
 * other status reports both as the string 0. With no callback or no result, the task only logs.
 */
package cn.nordador.reader.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cn.nordador.reader.interfaces.TaskCallback;
import cn.nordador.reader.json.JsonResultObject;
import cn.nordador.reader.model.TaskResult;
import cn.nordador.reader.network.NetClient;
import cn.nordador.reader.util.Utils;
import cn.nordador.reader.view.CustomProgressDialog;

public class UserCenterTask extends AsyncTask<String, String, JsonResultObject> {
	private TaskCallback taskCallback;
	private	Context context;
	private CustomProgressDialog progressDialog;
	/**
	 * Kept as given and passed unchanged to GetUserInfo; the constructor also logs it.
	 */
	private String user_id;
	private final static String TAG = "UserCenterTask";
	
	public UserCenterTask(Context context,String user_id, TaskCallback taskCallback) {
		this.context = context;
		this.user_id = user_id;
		this.taskCallback = taskCallback;
		Utils.showLog("UserCenterTask", "user_id=="+user_id);
	}

	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();
	}
	

	@Override
	protected JsonResultObject doInBackground(String... params) {
		NetClient net = new NetClient(context);
		JsonResultObject resultObject = net.GetUserInfo(user_id);
		return resultObject;
		
	}

	@Override
	protected void onPostExecute(JsonResultObject jsonResultObject) {
		if(taskCallback!=null&&jsonResultObject!=null){
			TaskResult taskResult = new TaskResult();
			taskResult.type = "ucenter";
			taskResult.status = jsonResultObject.status;
			if(jsonResultObject.status.equals("0")){
				taskResult.collectCount = jsonResultObject.collectCount;
				taskResult.ownerCount = jsonResultObject.ownerCount;
			}else{
				// Zero counts on failure mean the callback never receives null counts from this
				// branch.
				taskResult.collectCount = "0";
				taskResult.ownerCount = "0";
			}
			 
			taskCallback.taskCallback(taskResult);
			Utils.showLog("UserCenterTask", "taskCallback status==="+taskResult.status);
			Utils.showLog("UserCenterTask", "taskCallback collectCount==="+taskResult.collectCount);
			Utils.showLog("UserCenterTask", "taskCallback ownerCount==="+taskResult.ownerCount);
		}else{
			Log.i(TAG, "nullllllll");
		}
		
		super.onPostExecute(jsonResultObject);
	}

}
