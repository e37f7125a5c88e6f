/*
 * Reacts to the outcome of deleting old files, on the handler's thread, through the activity's
 * progressDialog and syncRunnable fields.
 */
package com.selleto.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Handles status codes on the main thread. Code 1 dismisses the progress dialog and restarts the
 * sync on a new thread. Code 2 offers only closing the activity.
 */
final class CTDeleteOldFilesHandler extends Handler {
	final CTDownLoadActivity activity;

	CTDeleteOldFilesHandler(CTDownLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.progressDialog.dismiss();
			Toast.makeText(activity, "成功删除旧文件，继续为您下载课件。", Toast.LENGTH_LONG).show();
			// syncRunnable runs on a new thread, so the download work stays off this handler's
			// thread.
			new Thread(activity.syncRunnable).start();
			break;
		case 2:
			activity.progressDialog.dismiss();
			new AlertDialog.Builder(activity).setTitle("提示信息！")
					.setMessage("无旧文件可删除，请删除其他文件！")
					.setPositiveButton("确定", new DeleteOldFilesDialogListener(this))
					.create().show();
			break;
		}
		// Codes other than 1 and 2 do nothing here before reaching the base handler.
		super.handleMessage(msg);
	}
}
