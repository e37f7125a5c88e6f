package com.selleto.activity;

import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.selleto.util.ServerConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Removes files whose record publish date, read as yyyy-MM-dd, is earlier than activity.date. Then it
 * sends 1 if any record was older, or 2 if none was.
 */
final class DeleteOldFilesTask implements Runnable {
	final CTDownLoadActivity activity;

	DeleteOldFilesTask(CTDownLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		int olderCount = 0;
		for (int i = 0; i < activity.localList.size(); i++) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date publishDate = null;
			try {
				publishDate = sdf.parse(activity.localList.get(i).getPublishDate());
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println(activity.date + "   and   " + publishDate);
			if (publishDate != null && activity.date.getTime() > publishDate.getTime()) {
				// olderCount counts every older record, even when its file is already gone. Only files that
				// still exist are deleted together with their records.
				olderCount++;
				Log.e("TAG", "=   " + olderCount);
				File file = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/"
						+ ServerConfig.dataFolder
						+ "/files/"
						+ activity.localList.get(i).getFileName());
				if (file.exists()) {
					file.delete();
					activity.courseDatabase.deleteFileRecords(activity.localList
							.get(i).getFileName());
				}
			}
		}
		if (olderCount > 0) {
			Message msg = new Message();
			msg.what = 1;
			activity.statusHandler.sendMessage(msg);
		} else if (olderCount == 0) {
			Message msg = new Message();
			msg.what = 2;
			activity.statusHandler.sendMessage(msg);
		}
	}
}
