/*
 * Second stage of opening a course. Before the background step it sets static ExerciseHtmlBuilder
 * options from the activity's mode flag, error ids and student name. It then builds the exercise
 * HTML from the unpacked stream in the background and, back on the UI thread, stores the resulting
 * Content, sets up the timer display and loads data.html into the WebView.
 */
package com.selleto.activity;

import android.os.AsyncTask;
import android.view.View;

import com.selleto.exercisehtml.ExerciseHtmlBuilder;
import com.selleto.model.Content;
import com.selleto.util.ServerConfig;
import com.selleto.util.StoragePaths;

import java.io.InputStream;

final class ParseCourseTask
  extends AsyncTask
{
  final HtmlActivity activity;

  ParseCourseTask(HtmlActivity activity)
  {
    this.activity = activity;
  }

  protected final Object doInBackground(Object[] params) {
    InputStream[] streams = (InputStream[])params;
    System.out.println("--doInBackground --");
    // The stream passed by LoadCourseTask is params[0]; buildHtml returns the Content cast in
    // onPostExecute.
    return ExerciseHtmlBuilder.buildHtml(streams[0], activity);
  }

  protected final void onPostExecute(Object result) {
    activity.paper = (Content)result;
    HtmlActivity.showContent(activity);
    HtmlActivity.findRelatedFiles(activity);
    // Only columns 2, 3, 5 and 7 are timed; for other columns timeTv's visibility is left
    // unchanged.
    if ((activity.paper.column == 2) || (activity.paper.column == 3) || (activity.paper.column == 5) || (activity.paper.column == 7))
    {
      activity.timeTv.setVisibility(View.VISIBLE);
      // Example: column 3 with the preview flag shows timeTv and then hides it again, and no timer
      // starts.
      if (activity.flag != ServerConfig.previewFlag)
        HtmlActivity.startTimer(activity);
      else
        activity.timeTv.setVisibility(View.GONE);
    }
    activity.webView.loadUrl("file:////" + StoragePaths.getStoragePath("data.html"));
    // webReady turns true only after the page load has been requested.
    activity.webReady = true;
  }

  protected final void onPreExecute() {
    // This task only sets readOnly or reviewMode to true; it never sets them back to false.
    if (activity.flag == ServerConfig.previewFlag) {
      ExerciseHtmlBuilder.readOnly = true;
    }
    else if (activity.flag == ServerConfig.reviewFlag)
    {
      ExerciseHtmlBuilder.reviewMode = true;
    }

    // These statics are set here because the background build reads them.
    ExerciseHtmlBuilder.errorIds = activity.errorExe;
    ExerciseHtmlBuilder.studentName = activity.userName;
    super.onPreExecute();
  }
}
