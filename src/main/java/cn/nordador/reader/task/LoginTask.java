/*
 * Sends a login request and reports the outcome. The constructor keeps login type, user id,
 * username, password, large avatar URL and access token; doInBackground forwards all six to
 * NetClient.Login; onPostExecute builds a TaskResult whose contents depend on the returned status.
 * Only the statuses "0", "1" and "Error" reach the callback.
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

public class LoginTask extends AsyncTask<String, String, JsonResultObject> {
	private Context context;
	private TaskCallback taskCallback;
	private String login_type;
	private String user_id;
	private String username;
	private String pwd;
	private String avatar_large;
	private String access_token;

	private CustomProgressDialog progressDialog;

	public LoginTask(Context context, String login_type, String user_id, String username, String pwd,
			String avatar_large,String access_token, TaskCallback taskCallback) {
		this.context = context;
		this.taskCallback = taskCallback;
		this.login_type = login_type;
		this.user_id = user_id;
		this.username = username;
		this.pwd = pwd;
		this.avatar_large =avatar_large;
		this.access_token = access_token;
		// Only the login type and username are logged here.
		Utils.showLog("loginjson", "login_type==" + login_type + "==username==" + username);
	}

	@Override
	protected JsonResultObject doInBackground(String... arg0) {

		NetClient mclient = new NetClient(context);
		JsonResultObject jsonResultObject = mclient.Login(login_type, user_id,username, pwd,avatar_large,access_token);
		return jsonResultObject;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(JsonResultObject jsonResultObject) {
		super.onPostExecute(jsonResultObject);
		// A callback and a response are both required; otherwise the else branch only logs and the
		// caller is never notified.
		if (taskCallback != null && jsonResultObject != null) {
			Utils.showLog("loginjson", "登陆返回的状态==" + jsonResultObject.status);
			TaskResult taskResult = new TaskResult();
			taskResult.status = jsonResultObject.status;
			// Status "0" is the one that carries account data: type becomes "Login" and avatar,
			// token, nickname, user id and description are copied before calling back.
			if (jsonResultObject.status.equals("0")) {
				taskResult.type = "Login";
				taskResult.avatar_large = jsonResultObject.avatar_large;
				taskResult.access_token =jsonResultObject.access_token;
				taskResult.nickname =jsonResultObject.nickname;
				taskResult.user_id=jsonResultObject.user_id;
				taskResult.description=jsonResultObject.description;

				taskCallback.taskCallback(taskResult);
			} else if (jsonResultObject.status.equals("Error")) {
				taskCallback.taskCallback(taskResult);
			} else if (jsonResultObject.status.equals("1")) {
				taskCallback.taskCallback(taskResult);
			}
		} else {
			Utils.showLog("taskCallback", "nullllllll");
		}
	}
}
