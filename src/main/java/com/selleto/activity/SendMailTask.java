/*
 * Writes the chosen photo to imagePath, then posts SendMailSuccessRunnable to the UI thread to
 * close the progress dialog and show the preview. The post happens after a successful save and
 * after an IOException alike.
 */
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
			// Nothing was written: the picture is dropped and the default one shown, as after delete.
			activity.photoBitmap = activity.defaultBitmap;
			activity.imageName = "";
			activity.imagePath = "";
		}
		activity.runOnUiThread(new SendMailSuccessRunnable(this, progressDialog));
	}

	final SendMailActivity activity;
	private final ProgressDialog progressDialog;
}
