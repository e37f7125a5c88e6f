/*
 * Displays the reply image fetched by LoadImageTask scaled to 202 by 137, or toasts a download
 * failure when replyBitmap is null.
 */
package com.selleto.activity;

import android.graphics.Bitmap;
import android.widget.Toast;

final class ShowImageRunnable implements Runnable {
	ShowImageRunnable(LoadImageTask loadimagetask) {
		task = loadimagetask;
	}

	public final void run()
	{
		if(task.activity.replyBitmap != null)
		{
			task.activity.replyBitmap = Bitmap.createScaledBitmap(task.activity.replyBitmap, 202, 137, true);
			task.activity.replyImageView.setImageBitmap(task.activity.replyBitmap);
		} else
		{
			Toast.makeText(task.activity, "回复图片下载失败!", Toast.LENGTH_SHORT).show();
		}
	}
	final LoadImageTask task;
}
