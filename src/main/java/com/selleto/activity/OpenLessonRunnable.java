/*
 * Looks up the current lesson's record in the course database under external storage and, if a
 * record with a file name exists, opens ErqiHtmlActivity again on that lesson. The new intent
 * carries the record's file name and errorExe plus the current exam's column, grade and subject,
 * and the current activity then finishes. A missing record only shows a toast.
 */
package com.selleto.activity;

import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.selleto.model.ErrorRecord;
import com.selleto.util.CourseDatabase;
import com.selleto.util.ServerConfig;

import java.io.File;

final class OpenLessonRunnable implements Runnable {
    final ErqiHtmlActivity.OpenDzxyKjJavascriptInterface javascriptInterface;

    OpenLessonRunnable(ErqiHtmlActivity.OpenDzxyKjJavascriptInterface javascriptInterface) {
        this.javascriptInterface = javascriptInterface;
    }

    @Override
    public final void run() {
        // Opens the database on each run, using the same course.db path as the list activities.
        CourseDatabase courseDb = new CourseDatabase(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ServerConfig.dataFolder + "/course.db"));
        ErrorRecord info = courseDb.getRecord(javascriptInterface.activity.fileName);
        if (info == null || info.fileName == null) {
            // Shows a toast, so this runnable has to run on a thread with a Looper, such as the
            // main thread.
            Toast.makeText(javascriptInterface.activity.getApplicationContext(), "找不到对应的课件", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.setClass(javascriptInterface.activity.getApplicationContext(), ErqiHtmlActivity.class);
        intent.putExtra("cswFileName", info.fileName);
        System.out.println("info.kjName :" + info.fileName);
        intent.putExtra("functionId", javascriptInterface.activity.exam.column);
        intent.putExtra("errorExe", info.errorExe);
        System.out.println("errorExe:" + info.errorExe);
        intent.putExtra("grade", javascriptInterface.activity.exam.grade);
        intent.putExtra("subject", javascriptInterface.activity.exam.subject);
        javascriptInterface.activity.startActivity(intent);

        javascriptInterface.activity.finish();
    }
}
