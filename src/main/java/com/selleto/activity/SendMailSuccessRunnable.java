/*
 * Runs on the UI thread after SendMailTask, whether or not saving succeeded. It closes the
 * progress dialog, scales photoBitmap to 202 by 137 and shows it in previewImage; after a failed
 * save, that bitmap is the default one.
 */
package com.selleto.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.view.View;

final class SendMailSuccessRunnable implements Runnable {
	SendMailSuccessRunnable(SendMailTask sendmailtask, ProgressDialog progressdialog) {
		task = sendmailtask;
		this.progressDialog = progressdialog;
	}

	public final void run()
	{
		progressDialog.dismiss();
		task.activity.photoBitmap = Bitmap.createScaledBitmap(task.activity.photoBitmap, 202, 137, true);
		task.activity.previewImage.setVisibility(View.VISIBLE);
		task.activity.previewImage.setImageBitmap(task.activity.photoBitmap);
	}

	final SendMailTask task;
	private final ProgressDialog progressDialog;
}
