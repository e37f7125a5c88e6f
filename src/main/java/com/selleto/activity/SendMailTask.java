package com.selleto.activity;

import android.app.ProgressDialog;

import java.io.IOException;

final class SendMailTask implements Runnable {
	SendMailTask(SendMailActivity activity, ProgressDialog progressdialog) {
		this.activity = activity;
		progressDialog = progressdialog;
	}

	public final void run() {
		try {
			SendMailActivity.saveBitmap(activity.photoBitmap, activity.imagePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		activity.runOnUiThread(new SendMailSuccessRunnable(this, progressDialog));
	}

	final SendMailActivity activity;
	private final ProgressDialog progressDialog;
}
