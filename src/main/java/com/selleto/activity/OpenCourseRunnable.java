/*
 * Opens the matching course for the current exercise. It looks up a record for the activity's
 * fileName through CourseDatabase over the course.db file in the external-storage data folder. If
 * the record has a file name, a fresh HtmlActivity is started with that file, the wrong-exercise
 * ids and the current paper's column, grade and subject, and the current activity finishes.
 * Otherwise a toast reports that the courseware cannot be found.
 */
package com.selleto.activity;

import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.selleto.model.ErrorRecord;
import com.selleto.util.CourseDatabase;
import com.selleto.util.ServerConfig;

import java.io.File;

final class OpenCourseRunnable
  implements Runnable
{
  final HtmlActivity.OpenDzxyKjJavascriptInterface javascriptInterface;

  OpenCourseRunnable(HtmlActivity.OpenDzxyKjJavascriptInterface javascriptInterface)
  {
    this.javascriptInterface = javascriptInterface;
  }

  public final void run() {
    CourseDatabase courseDb = new CourseDatabase(new File(new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append("/").append(ServerConfig.dataFolder).append("/course.db").toString()));
    // getRecord is static and keyed by the current activity's fileName.
    ErrorRecord info = CourseDatabase.getRecord(javascriptInterface.activity.fileName);
    // A record without a fileName is treated the same as no record.
    if ((info != null) && (info.fileName != null))
    {
      Intent intent = new Intent();
      intent.setClass(javascriptInterface.activity.getApplicationContext(), HtmlActivity.class);
      intent.putExtra("cswFileName", info.fileName);
      System.out.println("info.kjName :" + info.fileName);
      // The functionId extra carries paper.column, so paper must already be parsed when this runs.
      intent.putExtra("functionId", javascriptInterface.activity.paper.column);
      intent.putExtra("errorExe", info.errorExe);
      System.out.println("errorExe:" + info.errorExe);
      intent.putExtra("grade", javascriptInterface.activity.paper.grade);
      intent.putExtra("subject", javascriptInterface.activity.paper.subject);
      javascriptInterface.activity.startActivity(intent);
      // The current activity finishes once the new one is launched.
      javascriptInterface.activity.finish();
    }
    else {
      Toast.makeText(javascriptInterface.activity.getApplicationContext(), "找不到对应的课件", Toast.LENGTH_SHORT).show();
    }
  }
}
