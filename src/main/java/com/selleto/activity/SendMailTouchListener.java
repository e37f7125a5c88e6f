/*
 * On release, checks the validity term and checkInput, then shows a progress dialog and starts
 * SubmitQuestionTask on a new thread with the touch-time timestamp; an expired term shows an alert
 * instead.
 */
package com.selleto.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

final class SendMailTouchListener implements View.OnTouchListener {
	SendMailTouchListener(SendMailActivity activity) {
		this.activity = activity;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		// The test reduces to ACTION_UP, since action 1 is never 0; returning false leaves the
		// touch for other handlers too.
		if (event.getAction() != 0 && 1 == event.getAction()) {
			Date date = new Date();
			final  String time = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(date);
			// 当isvalid = 1 的时候表示用户数据在有效期内
			Log.e("TAG", "isValid:++++  SendMail    " + activity.isValid);
			if (activity.isValid == 1) {
				if (SendMailActivity.checkInput(activity)) {
					// The dialog is kept on the activity so SendMailHandler can dismiss it when
					// sending ends; touching outside does not close it.
					activity.progressDialog = new ProgressDialog(activity);
					activity.progressDialog.setMessage("正在发送，请稍候...");
					activity.progressDialog.setCanceledOnTouchOutside(false);
					activity.progressDialog.show();
					(new Thread(new SubmitQuestionTask(this, time))).start();
				}
			} else {
				new AlertDialog.Builder(activity)
				.setTitle("提示信息！")
				.setIcon(R.drawable.bgdialog)
				.setMessage("您的使用期限已到，请联系客服进行续费，联系电话：400-000-0000")
				.setPositiveButton("确定", new DismissDialogListener(this))
				.create().show();
			}
		}
		return false;
	}

	final SendMailActivity activity;
}
