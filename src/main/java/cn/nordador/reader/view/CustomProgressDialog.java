/*
 * Shows a centred loading dialog with a text message. createDialog builds it from the themed style
 * and the loading layout, and setMessage then fills that layout's text view.
 */
package cn.nordador.reader.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import cn.nordador.reader.R;

/**
 * A small loading dialog with a message.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	public CustomProgressDialog setMessage(String message) {
		// The text view exists only once setContentView has run, so call this on dialogs made by
		// createDialog.
		TextView text = (TextView) findViewById(R.id.id_tv_loadingmsg);
		text.setText(message);
		return this;
	}
}
