// Stand-in for the Alipay payment SDK's PayTask: no payment service is reachable here, so every
// order comes back unpaid (resultStatus 6001) unless a test has called setPaying(true) itself.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean paying;

	public PayTask(Activity activity) {
	}

	/** For tests only: whether the following orders are paid. */
	public static void setPaying(boolean pay) {
		paying = pay;
	}

	/** The payment result in the SDK's form: resultStatus={..};memo={..};result={..}. */
	public String pay(String orderInfo) {
		if (paying) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={支付未完成};result={}";
	}
}
