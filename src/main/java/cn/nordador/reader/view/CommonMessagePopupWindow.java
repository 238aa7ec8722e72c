/*
 * Shows a full-screen status overlay with a coloured bar, a text and an optional spinner, for
 * messages such as progress, success and failure notices. The constructor inflates the layout and
 * binds its views through init, then sizes the popup to fill its parent. The mask swallows every
 * touch without dismissing, so the overlay stays until hideMessage is called. showMessage and
 * setMessageText both update the same three views from a colour resource id, a text and a spinner
 * flag.
 */
package cn.nordador.reader.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nordador.reader.R;

public class CommonMessagePopupWindow extends PopupWindow implements View.OnClickListener {

    private static final String TAG = "CommonMessagePopupWindow";
    public View mMenuView;

    private RelativeLayout content_mengban;

    private RelativeLayout message_textBg;
    private ProgressBar message_progress;
    private TextView message_text;

    private Bundle bundle;

    private Handler mDetailHandler;

    // activity
    private Context context;


    public CommonMessagePopupWindow(Context context,Handler mDetailHandler) {
        super(context);
        this.context = context;
        this.mDetailHandler = mDetailHandler;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.common_message, null);
        init();
        setContentView(mMenuView);
        setWidth(LayoutParams.FILL_PARENT);
        setHeight(LayoutParams.FILL_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimShareContent);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        // Returning true consumes taps on the mask, so the views behind it get no touches and the
        // overlay does not close by tapping.
        content_mengban.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }


    private void init() {
        content_mengban = (RelativeLayout) mMenuView.findViewById(R.id.content_mengban);
        message_textBg = (RelativeLayout) mMenuView.findViewById(R.id.message_textBg);
        message_progress = (ProgressBar) mMenuView.findViewById(R.id.message_progress);
        message_text = (TextView) mMenuView.findViewById(R.id.message_text);
    }

    /**
     * 统一提示消息
     *
     * @param colorID
     * @param message
     * @param isProgress
     * @param view
     */
    public void showMessage(int colorID, String message, boolean isProgress, View view) {
        // The spinner uses GONE rather than INVISIBLE, so it takes no space when progress is
        // false.
        if (isProgress) {
            message_progress.setVisibility(View.VISIBLE);
        } else {
            message_progress.setVisibility(View.GONE);
        }
        message_text.setText(message);
        // colorID must be a colour resource id; it is resolved through the context's resources on
        // each call.
        message_textBg.setBackgroundColor(context.getResources().getColor(colorID));
    }

    /**
     * 隐藏统一提示消息
     */
    public void hideMessage() {
        // Any exception thrown by dismiss is printed and not passed on, so callers can call this
        // without checking the window's state.
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 更改提示文字
     * @param colorID
     * @param message
     * @param isProgress
     */
    public void setMessageText(int colorID, String message, boolean isProgress) {
        // Changes the overlay in place in the same way as showMessage, taking no anchor view.
        if (isProgress) {
            message_progress.setVisibility(View.VISIBLE);
        } else {
            message_progress.setVisibility(View.GONE);
        }
        message_text.setText(message);
        message_textBg.setBackgroundColor(context.getResources().getColor(colorID));
    }

    /**
     * 按钮点击回调处理
     */
    public void onClick(View v) {
        // Both share-content button ids lead to the same result, closing the popup.
        switch (v.getId()) {
            case R.id.share_content_cancel:
                dismiss();
                break;
            case R.id.share_content_send:
                dismiss();
                break;
        }
    }
}
