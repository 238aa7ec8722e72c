package cn.nordador.reader.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * Pays an order through the payment service off the UI thread. The handler gets what=3 with the
 * price when it is paid, else what=4 with the service's reason.
 */
public class Pay {

	private static final int MSG_PAY_COMPLETE = 3;
	private static final int MSG_PAY_FAIL = 4;

	private Context context;
	private String subject;
	private String price;
	private Handler handler;

	public Pay(Context context, String subject, String price, Handler handler) {
		this.context = context;
		this.subject = subject;
		this.price = price;
		this.handler = handler;
	}

	public void sign() {
		final String orderInfo = "subject=\"" + subject + "\"&total_fee=\"" + price + "\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask((Activity) context).pay(orderInfo);
				Message msg = handler.obtainMessage();
				if ("9000".equals(field(result, "resultStatus"))) {
					msg.what = MSG_PAY_COMPLETE;
					msg.obj = price;
				} else {
					msg.what = MSG_PAY_FAIL;
					msg.obj = field(result, "memo");
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/** The value of key={value} in the service's result. */
	private static String field(String result, String key) {
		int start = result.indexOf(key + "={");
		if (start < 0) {
			return "";
		}
		start += key.length() + 2;
		return result.substring(start, result.indexOf("}", start));
	}
}
