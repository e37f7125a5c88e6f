/*
 * Reports the outcome of a mail submission; both handled codes close the activity's progressDialog
 * opened by SendMailTouchListener, and other codes get only base handling.
 */
package com.selleto.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class SendMailHandler extends Handler {

	SendMailHandler(SendMailActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
			// Success moves on to TeacherLXActivity and finishes this screen, so going back does
			// not return to the sent form.
			case 3:
				activity.progressDialog.dismiss();
				Toast.makeText(activity, "发送成功", Toast.LENGTH_LONG).show();
				Intent intentZx = new Intent(activity, TeacherLXActivity.class);
				activity.startActivity(intentZx);
				activity.finish();
				break;
			// Failure leaves the screen open, so the user can try sending again.
			case 4:
				activity.progressDialog.dismiss();
				Toast.makeText(activity, "发送失败", Toast.LENGTH_LONG).show();
				break;
		}
		super.handleMessage(msg);
	}

	final SendMailActivity activity;
}
