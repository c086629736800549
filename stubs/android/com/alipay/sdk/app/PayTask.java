// Stand-in for the payment SDK's PayTask (the real SDK is not served by any registry). It takes no
// payment: every answer is "not paid" (6001, cancelled by the user) unless a test has called
// setNextResultStatus for the next answer. Nothing in the app calls that.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static final String NOT_PAID = "6001";
	private static volatile String nextResultStatus = NOT_PAID;

	public PayTask(Activity activity) {
	}

	/** For tests only: the status of the next pay() answer; later answers are "not paid" again. */
	public static void setNextResultStatus(String resultStatus) {
		nextResultStatus = resultStatus;
	}

	/** Answers resultStatus={..};memo={..};result={payInfo}. */
	public String pay(String payInfo) {
		String status = nextResultStatus;
		nextResultStatus = NOT_PAID;
		// No payment page shows, unlike the real PayTask.
		return "resultStatus={" + status + "};memo={};result={" + payInfo + "}";
	}
}
