/*
 * Walks the downloaded-file list on a background thread and deletes every file whose publish date
 * falls before the activity's beginDate, both from storage and from the database. It reports the
 * outcome to statusHandler: what 1 when at least one file counted as older, and what 2 when none
 * did. This lets the handler either resume syncing or tell the user.
 */
package com.selleto.activity;

import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.selleto.model.FileListInfo;
import com.selleto.util.ServerConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

final class DeleteExpiredFilesTask implements Runnable {
    final DownLoadActivity activity;

    DeleteExpiredFilesTask(DownLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {

        int olderCount = 0;

        for (int i = 0; i < activity.localList.size(); ++i) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                // The publish date is stored as yyyy-MM-dd.
                date = sdf.parse(((FileListInfo) activity.localList.get(i)).getPublishDate());
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println(activity.beginDate + "   and   " + date);
            //早于起始日期的文件删除，日期读不出的文件保留
            if (date != null && activity.beginDate.getTime() > date.getTime()) {

                olderCount++;
                Log.e("TAG", "=   " + olderCount);
                File oldFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ServerConfig.dataFolder + "/files/" + ((FileListInfo) activity.localList.get(i)).getFileName());

                // A record whose file is already gone is still counted, but its database row is
                // left. Only existing files are deleted together with their row.
                if (oldFile.exists()) {
                    oldFile.delete();
                    activity.dbHelper.deleteFileRecords(((FileListInfo) activity.localList.get(i)).getFileName());
                }

            }
        }
        // Example: two files dated before beginDate give olderCount 2 and send message 1.
        if (olderCount > 0) {
            Message message = new Message();
            message.what = 1;
            activity.statusHandler.sendMessage(message);
        } else if (olderCount == 0) {

            Message message = new Message();
            message.what = 2;
            activity.statusHandler.sendMessage(message);
        }
    }
}
