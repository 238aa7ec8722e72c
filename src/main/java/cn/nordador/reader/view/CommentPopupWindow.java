/*
 * Shows a full-screen comment box for an article, posts the typed comment to the server and, when
 * the share box is ticked, shares it to the platform stored under the "platform" preference. The
 * constructor inflates the layout, and init reads the article fields from the Bundle and the
 * user's name and avatar from stored data. Pressing send starts CommentTask, starts
 * GetShareUrlTask and dismisses the window at once, so both results arrive after it has closed.
 * Comment progress and outcome go to the caller's Handler as what 100 messages, while share
 * outcomes come back to this class's handleMessage.
 */
package cn.nordador.reader.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.nordador.reader.R;
import cn.nordador.reader.interfaces.TaskCallback;
import cn.nordador.reader.json.JsonResultObject;
import cn.nordador.reader.model.TaskResult;
import cn.nordador.reader.network.NetClient;
import cn.nordador.reader.task.GetShareUrlTask;
import cn.nordador.reader.util.Utils;
import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class CommentPopupWindow extends PopupWindow implements View.OnClickListener, Handler.Callback {

    private static final String TAG = "CommentPopupWindow";
    public View mMenuView;

    //取消
    private Button share_content_cancel;

    //发送
    private Button share_content_send;

    //微博人头像
    private ImageView share_content_user_avatar;

    //微博人名字
    private TextView share_content_user_name;

    //可输入数字
    private TextView share_content_textNum;

    //评论输入框
    public EditText share_content_editText;

    //是否分享||评论
    // true is_share  false is_comment
    private boolean is_share = false;

    private String weiboName;

    private Bundle bundle;

    //蒙版
    private LinearLayout share_content_mengban;

    private CheckBox checkBox;

    /**
     * Character budget shown in the counter. When a Bundle is given, init lowers it by the lengths
     * of the article URL and title, because share appends both to the typed text.
     */
    private int totaloNum = 120;

    private String headlink = "";
    //文章url
    private String url = "";

    //文章标题
    private String contentTitle = "";

    /**
     * what code for share outcomes sent from the PlatformActionListener. arg1 then gives the
     * outcome: 1 complete, 2 error, 3 cancel.
     */
    private static final int MSG_ACTION_CCALLBACK = 2;

    // activity
    private Context context;

    private String content;

    private String post_id;

    private String user_id;
    private String agent;


    private static final int MSG_TOAST = 1;

    /**
     * Caller's handler. It receives the what 100 status Bundles and, once a comment succeeds,
     * MSG_GET_NORDADOR_COMMENT_success.
     */
    private Handler mDetailHandler;
    private static final int MSG_GET_NORDADOR_COMMENT = 14;
    private static final int MSG_GET_NORDADOR_COMMENT_success = 15;


    public CommentPopupWindow(Context context, Bundle bundle, Handler mDetailHandler) {
        super(context);
        this.context = context;
        weiboName = SinaWeibo.NAME;
        this.bundle = bundle;
        this.mDetailHandler = mDetailHandler;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the size set on the popup below, not the layout root's
        // own params, decides how large it is.
        mMenuView = inflater.inflate(R.layout.share_content_popup, null);
        // Must run before the touch listener below is set, because init is what assigns
        // share_content_mengban.
        init();
        setContentView(mMenuView);
        setWidth(LayoutParams.FILL_PARENT);
        setHeight(LayoutParams.FILL_PARENT);
        // A focusable popup is needed for the EditText to take focus and keyboard input.
        setFocusable(true);
        setAnimationStyle(R.style.AnimShareContent);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        //触摸空白区域关闭弹出框
        share_content_mengban.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
    }


    private void init() {
        share_content_mengban = (LinearLayout) mMenuView.findViewById(R.id.share_content_mengban);
        share_content_editText = (EditText) mMenuView.findViewById(R.id.share_content_editText);
        share_content_cancel = (Button) mMenuView.findViewById(R.id.share_content_cancel);
        share_content_send = (Button) mMenuView.findViewById(R.id.share_content_send);
        share_content_send.setOnClickListener(this);
        share_content_cancel.setOnClickListener(this);

        share_content_user_avatar = (ImageView) mMenuView.findViewById(R.id.share_content_user_avatar);
        share_content_user_name = (TextView) mMenuView.findViewById(R.id.share_content_user_name);
        share_content_textNum = (TextView) mMenuView.findViewById(R.id.share_content_textNum);
        checkBox = (CheckBox) mMenuView.findViewById(R.id.ck);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // comment_and_share reads this flag only when its task calls back, not when send
                // is pressed.
                is_share = b;
                Utils.showLog(TAG, "勾选:" + b);
            }
        });

        String nickName = Utils.getData(context, "screen_name");
        String avatar = Utils.getData(context, "avatar_large");
        // An empty stored screen name falls back to the guest label.
        if (nickName.equals("")) {
            nickName = "游客";
        }
        // The corner radius is half the avatar width, which makes the picture a circle; for
        // example, a 60px width gives a radius of 30.
        int round = (int) context.getResources().getDimension(R.dimen.comment_avater_width);
        share_content_user_name.setText(nickName);

        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_default_avatar)
                .showImageForEmptyUri(R.drawable.user_default_avatar)
                .showImageOnFail(R.drawable.user_default_avatar)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(round / 2))
                .build();
        imageLoader.displayImage(avatar, share_content_user_avatar, options);
        // With no Bundle, url and title stay "", the budget stays 120, and user_id, post_id and
        // agent stay null.
        if (bundle != null) {
            url = bundle.getString("articlesUrl");
            headlink = bundle.getString("headlink");
            contentTitle = bundle.getString("contentTitle");
            // Example: a 40-character URL and a 10-character title leave 120 - 40 - 10 = 70.
            totaloNum = totaloNum - url.length() - contentTitle.length();
            user_id = Utils.getData(context, "idstr");
            post_id = bundle.getString("post_id");
            agent = Utils.getData(context, "platform");

        }
        share_content_textNum.setText("剩" + totaloNum + "字");

        share_content_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Recomputed from the whole field on every change. With a budget of 70 and 75
                // typed characters, it shows "剩-5字".
                int length = share_content_editText.length();
                share_content_textNum.setText("剩" + (totaloNum - length) + "字");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 按钮点击回调处理
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_content_cancel:
                dismiss();
                break;
            case R.id.share_content_send:
                // The comment request and the share-URL lookup start independently, and the window
                // closes without waiting for either; the lookup starts even when the comment was
                // empty.
                commentPHP();
                comment_and_share();
                dismiss();
                break;
        }
    }

    /**
     * 提交评论
     */
    private void commentPHP() {
        content = share_content_editText.getText().toString();
        if (content != null && content.length() > 0) {
            new CommentTask(user_id, post_id, content, agent).execute();
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("bg", R.color.message_warning_bg);
            bundle.putString("text", "请先输入评论内容");
            bundle.putBoolean("progress", false);
            sendMessage(bundle);
        }
    }

    /**
     * Status messages use what 100 and carry a colour resource id under "bg", the text under
     * "text" and a spinner flag under "progress".
     */
    public void sendMessage(Bundle bundle) {
        Message msg = new Message();
        msg.setData(bundle);
        msg.what = 100;
        mDetailHandler.sendMessage(msg);
    }

    /**
     * 1.获取评论与分享URL
     * 2.分享
     */
    private void comment_and_share() {
        // The callback's result supplies image_url, which is used as the shared picture. Nothing
        // is shared unless the box is ticked at that moment.
        new GetShareUrlTask(context, post_id, new TaskCallback() {
            @Override
            public void taskCallback(final TaskResult result) {
                String img_url = result.image_url;
                Utils.showLog(TAG, "评论且分享" + "===img_url===" + img_url + "=====" + is_share);
                if (is_share) {
                    // Stored values "1", "2" and "3" select Sina Weibo, Tencent Weibo and Douban.
                    // Any other value shares nothing.
                    String plat = Utils.getData(context, "platform");
                    if (plat.equals("1")) {
                        share(img_url, SinaWeibo.NAME);
                    } else if (plat.equals("2")) {
                        share(img_url, TencentWeibo.NAME);
                    } else if (plat.equals("3")) {
                        share(img_url, Douban.NAME);
                    }
                }
            }
        }).execute();
    }

    /**
     * SharedSDK  分享
     *
     * @param img_url
     */
    private void share(String img_url, String platname) {
        Platform plat = ShareSDK.getPlatform(context, platname);

        // 设置分享事件回调
        plat.setPlatformActionListener(new PlatformActionListener() {
            public void onError(Platform platform, int action, Throwable t) {
                // 操作失败的处理代码
                t.printStackTrace();
                Message m = new Message();
                m.what = MSG_ACTION_CCALLBACK;
                m.arg1 = 2;
                m.arg2 = action;
                m.obj = t;
                // Sent with this window as the Handler.Callback, so the outcome is handled in
                // handleMessage rather than in this listener.
                UIHandler.sendMessage(m, CommentPopupWindow.this);
                Log.d("CommentPopupWindow", "错误====" + t);
            }

            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> res) {
                // 分享成功的处理代码
                Message m = new Message();
                m.what = MSG_ACTION_CCALLBACK;
                m.arg1 = 1;
                m.arg2 = action;
                m.obj = platform;
                UIHandler.sendMessage(m, CommentPopupWindow.this);
            }

            public void onCancel(Platform platform, int action) {
                // 取消分享的处理代码
                Message m = new Message();
                m.what = MSG_ACTION_CCALLBACK;
                m.arg1 = 3;
                m.arg2 = action;
                m.obj = platform;
                UIHandler.sendMessage(m, CommentPopupWindow.this);
            }
        });
        Platform.ShareParams sp = new Platform.ShareParams();

        // With no Bundle the title is "", which is not null, so sharing still goes ahead.
        if (contentTitle != null) {
            sp.setShareType(2);
            sp.setTitle(contentTitle);
            sp.setTitleUrl(url);
            // Example: typing "好文" for title "T" and URL "u" shares "好文 【T】 u".
            sp.setText(share_content_editText.getText().toString() + " 【" + contentTitle + "】 " + url);
            sp.setImageUrl(img_url);
            plat.share(sp);
        }
    }

    /**
     * 评论 AsyncTask
     */
    class CommentTask extends AsyncTask<Void, Void, JsonResultObject> {
        /**
         * The values are copied when the task is built, so later edits to the box do not change
         * what is posted.
         */
        private String user_id;
        private String post_id;
        private String content;
        private String agent;
        private CustomProgressDialog progressDialog;

        public CommentTask(String user_id, String post_id, String content, String agent) {
            Utils.showLog(TAG, "评论文章id===" + post_id + "评论内容====" + content);
            this.user_id = user_id;
            this.post_id = post_id;
            this.content = content;
            this.agent = agent;
            // The constructor runs on the calling thread before execute. It stores the text under
            // "comment_temp_content" and posts the in-progress message with the spinner on.
            Utils.putData(context, "comment_temp_content", content);
            Bundle bundle = new Bundle();
            bundle.putInt("bg", R.color.message_warning_bg);
            bundle.putString("text", "正在发表评论");
            bundle.putBoolean("progress", true);
            sendMessage(bundle);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JsonResultObject doInBackground(Void... params) {
            // Runs off the main thread; the returned object goes to onPostExecute.
            return new NetClient(context).Comment(user_id, post_id, content, agent);
        }

        @Override
        protected void onPostExecute(JsonResultObject jsonResultObject) {
            // Status "0" counts as success; any other status shows the failure message.
            if (jsonResultObject.status.equals("0")) {
                Bundle bundle = new Bundle();
                bundle.putInt("bg", R.color.message_success_bg);
                bundle.putString("text", "评论成功");
                bundle.putBoolean("progress", false);
                sendMessage(bundle);
                // After a 10ms delay, the refresh signal goes to the caller's handler from the
                // timer thread; Handler.sendEmptyMessage delivers it on that handler's own looper.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mDetailHandler.sendEmptyMessage(MSG_GET_NORDADOR_COMMENT_success);
                        // Cancelling from inside the task ends the timer's thread once this
                        // one-shot run finishes.
                        timer.cancel();
                    }
                }, 10);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("bg", R.color.message_fail_bg);
                bundle.putString("text", "评论失败");
                bundle.putBoolean("progress", false);
                sendMessage(bundle);
            }
            super.onPostExecute(jsonResultObject);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TOAST:
                String text = String.valueOf(msg.obj);
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                dismiss();
                break;
            case MSG_ACTION_CCALLBACK:
                switch (msg.arg1) {
                    case 1: {
                        // 成功
                        Toast.makeText(context,
                                context.getString(R.string.share_completed),
                                Toast.LENGTH_LONG).show();
                        dismiss();
                    }
                    break;
                    case 2: {
                        // 失败
                        String expName = msg.obj.getClass().getSimpleName();
                        if ("WechatClientNotExistException".equals(expName)
                                || "WechatTimelineNotSupportedException"
                                .equals(expName)) {
                            Toast.makeText(
                                    context,
                                    context.getString(R.string.wechat_client_inavailable),
                                    Toast.LENGTH_LONG).show();
                            dismiss();
                        } else if ("GooglePlusClientNotExistException"
                                .equals(expName)) {
                            Toast.makeText(
                                    context,
                                    context.getString(R.string.google_plus_client_inavailable),
                                    Toast.LENGTH_LONG).show();
                            dismiss();
                        } else {
                            Toast.makeText(context,
                                    context.getString(R.string.share_failed),
                                    Toast.LENGTH_LONG).show();
                            dismiss();
                        }
                    }
                    break;
                    case 3: {
                        // 取消
                        Toast.makeText(context,
                                context.getString(R.string.share_canceled),
                                Toast.LENGTH_LONG).show();
                        dismiss();
                    }
                    break;
                }
                break;
        }
        // Returning false tells a Handler that uses this callback that the message was not fully
        // handled.
        return false;
    }
}
