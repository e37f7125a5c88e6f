/*
 * Fetches the reply image over FTP, stores it in replyBitmap and hands display to
 * ShowImageRunnable on the UI thread. The file name passed is the part after the last "/", so
 * "r/5/p.jpg" gives "p.jpg".
 */
package com.selleto.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selleto.util.FtpTransfer;

final class LoadImageTask implements Runnable {
	LoadImageTask(MailContentActivity activity, String dirName)
	{
		this.activity = activity;
		this.dirName = dirName;
	}

	public final void run()
	{
		ConnectivityManager connManager = (ConnectivityManager)activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		// With no active network nothing is posted, so no failure toast appears.
		if(networkInfo != null && networkInfo.isAvailable())
		{
			activity.replyBitmap = FtpTransfer.downloadImage(dirName, activity.replyImgName.substring(1 + activity.replyImgName.lastIndexOf("/")), activity.replyImgName);
			activity.runOnUiThread(new ShowImageRunnable(this));
		}
	}

	final MailContentActivity activity;
	private final String dirName;
}
