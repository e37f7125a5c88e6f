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
  final HtmlActivity.OpenDzxyKjJavascriptInterface activity;

  OpenCourseRunnable(HtmlActivity.OpenDzxyKjJavascriptInterface paramOpenDzxyKjJavascriptInterface)
  {
    this.activity = paramOpenDzxyKjJavascriptInterface;
  }

  public final void run() {
    CourseDatabase localAeDB = new CourseDatabase(new File(new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append("/").append(ServerConfig.dataFolder).append("/course.db").toString()));
    ErrorRecord info = CourseDatabase.getRecord(activity.activity.fileName);
    if ((info != null) && (info.fileName != null))
    {
      Intent localIntent = new Intent();
      localIntent.setClass(activity.activity.getApplicationContext(), HtmlActivity.class);
      localIntent.putExtra("cswFileName", info.fileName);
      System.out.println("info.kjName :" + info.fileName);
      localIntent.putExtra("functionId", activity.activity.paper.column);
      localIntent.putExtra("errorExe", info.errorExe);
      System.out.println("errorExe:" + info.errorExe);
      localIntent.putExtra("grade", activity.activity.paper.grade);
      localIntent.putExtra("subject", activity.activity.paper.subject);
      activity.activity.startActivity(localIntent);
      activity.activity.finish();
    }
    else {
      Toast.makeText(activity.activity.getApplicationContext(), "找不到对应的课件", Toast.LENGTH_SHORT).show();
    }
  }
}
