/*
 * Lets the user pick one of three social platforms, authorizes through ShareSDK and prints the
 * comments found in the returned result into a selectable TextView. A button click goes to
 * authorize, which either reports an already stored user id or registers this activity as listener
 * and requests user info. Listener callbacks store the result in resultMap and post message codes
 * through UIHandler back to this activity as a Handler.Callback, where handleMessage shows
 * comments, toasts and the login dialog.
 */
package cn.nordador.reader.custom;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.nordador.reader.R;
import cn.nordador.reader.util.Utils;
import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class WeiboComment  extends Activity implements PlatformActionListener, Handler.Callback, View.OnClickListener  {
    private static final int MSG_USERID_FOUND = 6;
    private static final int MSG_LOGIN = 7;
    private static final int MSG_AUTH_CANCEL = 8;
    private static final int MSG_AUTH_ERROR= 9;
    private static final int MSG_AUTH_COMPLETE = 10;
    private static final short ACTION_SINAWEIBO = 5;
    private static final String TAG = "WeiboComment";

    private Button bt_sina;
    private Button bt_tencent;
    private Button bt_douban;
    private Context context;
    /**
     * Holds the latest map from onComplete, replaced rather than merged each time; message 1
     * renders whatever it holds when handled.
     */
    private HashMap<String,Object> resultMap;
    private TextView textView;
    private boolean flag = true;

    @TargetApi(11)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.test);
        context = this;

        bt_sina = (Button) findViewById(R.id.bt_sina);
        bt_tencent = (Button) findViewById(R.id.bt_tencent);
        bt_douban = (Button) findViewById(R.id.bt_douban);

        bt_sina.setOnClickListener(this);
        bt_tencent.setOnClickListener(this);
        bt_douban.setOnClickListener(this);
        
        textView = (TextView) findViewById(R.id.text1);

        resultMap = new HashMap<String, Object>();

        // setTextIsSelectable needs API 11, which the @TargetApi(11) on onCreate covers; it lets
        // the appended comments be selected.
        textView.setTextIsSelectable(true);

    }
    
   

    
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        Log.d(TAG, "获取评论===map==="+res);
        // Stored before message 1 is posted so handleMessage reads this result and not an earlier
        // one.
        resultMap = res;

        UIHandler.sendEmptyMessage(1, this);
        //获取评论成功后进行显示

        if (action == Platform.ACTION_USER_INFOR) {
            // Only a user-info result counts as finished authorization; the auth-complete toast is
            // queued ahead of the login message, so they appear in that order.
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
            login(platform.getName(), platform.getDb().getUserId(), res);
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

        Utils.showLog("Test1","错误===："+throwable);

        // Only user-info failures raise the auth-error toast; errors from any other action are
        // only logged.
        if (i == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
        }
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int i) {
    }





    /**
     * Returns false in every case, which under the Handler.Callback contract leaves the message
     * open to further handling.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {

                try {
                // A missing share_comments entry gives null and a NullPointerException at size();
                // that, a wrong cast or a bad date all end in the catch, and comments already
                // appended stay shown.
                ArrayList<HashMap<String,Object>> commentMap = (ArrayList<HashMap<String, Object>>) resultMap.get("share_comments");
                Log.d("Test3","commentMap size=="+commentMap.size());


                for(int i=0;i<commentMap.size();i++)
                {

                    String text = commentMap.get(i).get("text").toString();

                    // Each comment needs text, created_at and a user map with name and
                    // profile_image_url; toString on a missing key throws and stops the loop at
                    // that comment.
                    HashMap<String,Object> userMap = (HashMap<String, Object>) commentMap.get(i).get("user");
                    String name = userMap.get("name").toString();
                    String profile_image_url = userMap.get("profile_image_url").toString();
                    String commentTime = commentMap.get(i).get("created_at").toString();

                    // The TextView is appended to and never cleared, so each later result adds its
                    // comments below the earlier ones.
                    textView.append(text +"\n\n");
                    textView.append(name +"\n");
                    textView.append(profile_image_url +"\n");
                    textView.append(parseTime(commentTime)+"\n");

                    Log.d("Test3","text=="+text);
                }
                }catch (Exception e)
                {

                    Utils.showLog("test==",e + "");

                }
                break;
            }
            case MSG_USERID_FOUND: {
                Toast.makeText(this, "用户信息已存在，正在跳转登录操作…", Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_LOGIN: {
                // msg.obj is the platform name set by login and fills the format argument of the
                // logining string.
                String text = getString(R.string.logining, msg.obj);
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.if_register_needed);
                builder.setMessage(R.string.after_auth);
                builder.setPositiveButton(R.string.ok, null);
                builder.create().show();
            }
            break;
            case MSG_AUTH_CANCEL: {
                Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_ERROR: {
                Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_COMPLETE: {
                Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
            }
            break;
        }
        return false;
    }



    /**
     * Parses a timestamp with English weekday and month names, shaped as weekday, month, day,
     * HH:mm:ss, zone offset, year, and returns yyyy-MM-dd HH:mm; any other shape throws
     * ParseException.
     */
    private String  parseTime(String time) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat( "EEE MMM dd HH:mm:ss Z yyyy", Locale.US );
        Date date = sdf.parse(time);
        // Formats in the device's default time zone, so 17:46 with offset +0800 prints as 09:46 on
        // a device set to UTC.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return formatter.format(date);
    }

    /**
     * 执行授权
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.bt_sina:
                authorize(new SinaWeibo(this));
                break;
            case R.id.bt_tencent:
                authorize(new TencentWeibo(this));
                break;

            case R.id.bt_douban:
                authorize(new Douban(this));
                break;
        }
    }

    /**
     * 授权操作
     * @param plat
     */
    private void authorize(Platform plat) {
        if (plat == null) {

            return;
        }

        // With a valid session and a stored user id, only the found and login messages are posted
        // and showUser is skipped, so no result map and no comments arrive.
        if(plat.isValid()) {
            String userId = plat.getDb().getUserId();
            if (userId != null) {
                // 如果用户已经登录，则直接跳转到操作页面
                UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
                login(plat.getName(), userId, null);
                return;
            }
        }
        // The listener is set before showUser so its onComplete or onError gets this request's
        // result.
        plat.setPlatformActionListener(this);
        plat.SSOSetting(true);
       // 展示用户信息
        plat.showUser(null);
    }


    /**
     * 登录操作
     * @param plat
     * @param userId
     * @param userInfo
     */
    private void login(String plat, String userId, HashMap<String, Object> userInfo) {
        // Only the platform name is passed on; userId and userInfo are not read, so a null
        // userInfo makes no difference.
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

}
