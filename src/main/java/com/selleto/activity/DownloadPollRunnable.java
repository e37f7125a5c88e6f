/*
 * Polls once a second while a download is flagged, reloading the filtered file list and sending
 * message 1 to the activity's handler; it sleeps, so it must run off the main thread.
 */
package com.selleto.activity;

import android.os.Message;
import android.util.Log;

final class DownloadPollRunnable implements Runnable {

	final FilelistActivity activity;

	DownloadPollRunnable(FilelistActivity filelistActivity) {
		this.activity = filelistActivity;
	}

	@Override
	public final void run() {
		Log.e("TAG", "**************isdownload" + activity.isDownloading);
		while (activity.isDownloading) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The loop ends only once the stored isdownload flag reads false, and that last pass
			// still reloads and sends.
			activity.isDownloading = activity.preferences
					.getBoolean("isdownload",false);

			activity.fileList = activity.courseDb.getFilesByFilter(
					activity.username, activity.column, activity.subject,
					activity.grade);

			 Message m = new Message();
			 m.what = 1;
			 activity.handler.sendMessage(m);
		}
		

	}
}
