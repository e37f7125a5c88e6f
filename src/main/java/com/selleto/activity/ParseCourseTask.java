package com.selleto.activity;

import android.os.AsyncTask;

import com.selleto.exercisehtml.ExerciseHtmlBuilder;
import com.selleto.model.Content;
import com.selleto.util.ServerConfig;
import com.selleto.util.StoragePaths;

import java.io.InputStream;

final class ParseCourseTask
  extends AsyncTask
{
  final HtmlActivity activity;

  ParseCourseTask(HtmlActivity paramHtmlActivity)
  {
    this.activity = paramHtmlActivity;
  }

  protected final Object doInBackground(Object[] paramArrayOfObject) {
    InputStream[] arrayOfInputStream = (InputStream[])paramArrayOfObject;
    System.out.println("--doInBackground --");
    return ExerciseHtmlBuilder.buildHtml(arrayOfInputStream[0], activity);
  }

  protected final void onPostExecute(Object paramObject) {
    Content localStructPaper = (Content)paramObject;
    activity.paper = localStructPaper;
    HtmlActivity.showContent(activity);
    HtmlActivity.findRelatedFiles(activity);
    if ((activity.paper.column == 2) || (activity.paper.column == 3) || (activity.paper.column == 5) || (activity.paper.column == 7))
    {
      activity.timeTv.setVisibility(0);
      if (activity.flag != ServerConfig.previewFlag)
        HtmlActivity.startTimer(activity);
      else
        activity.timeTv.setVisibility(8);
    }
    activity.webView.loadUrl("file:////" + StoragePaths.getStoragePath("data.html"));
    activity.webReady = true;
  }

  protected final void onPreExecute() {
    if (activity.flag == ServerConfig.previewFlag) {
      ExerciseHtmlBuilder.readOnly = true;
    }
    else if (activity.flag == ServerConfig.reviewFlag)
    {
      ExerciseHtmlBuilder.reviewMode = true;
    }

    ExerciseHtmlBuilder.errorIds = activity.errorExe;
    ExerciseHtmlBuilder.studentName = activity.userName;
    super.onPreExecute();
  }
}
