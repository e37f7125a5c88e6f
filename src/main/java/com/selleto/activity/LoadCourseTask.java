/*
 * First stage of opening a course. onPreExecute shows the loading dialog on the UI thread, and the
 * background step clears the directory, copies the bundled assets and reads the course package.
 * Then, on the UI thread, either a toast is shown or ParseCourseTask is started with the unpacked
 * data stream. The dataStream field carries the result between the two threads.
 */
package com.selleto.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.selleto.util.PackageReader;

import java.io.IOException;
import java.io.InputStream;

final class LoadCourseTask extends AsyncTask
{
  final HtmlActivity activity;
  InputStream dataStream;
  InputStream inputStream;
  Context context;
  String fileName;
  ParseCourseTask parseTask = null;

  public LoadCourseTask(HtmlActivity activity, InputStream inputStream, Context context, String fileName)
  {
    this.activity = activity;
    this.inputStream = inputStream;
    this.context = context;
    this.fileName = fileName;
  }

  /**
   * clearDirFiles runs before any asset is copied, so the copies below come after the clearing.
   */
  private String prepareCourse() {
    HtmlActivity.clearDirFiles();
    HtmlActivity.copyAsset(activity, "sound.png");
    HtmlActivity.copyAsset(activity, "defaule.png");
    HtmlActivity.copyAsset(activity, "right.png");
    HtmlActivity.copyAsset(activity, "halfrw.png");
    HtmlActivity.copyAsset(activity, "wrong.png");
    HtmlActivity.copyAsset(activity, "jquery-1.10.1.min.js");
    HtmlActivity.copyAsset(activity, "fetch.js");
    HtmlActivity.copyAsset(activity, "ck_checked.png");
    HtmlActivity.copyAsset(activity, "ck_unchecked.png");

    PackageReader reader = new PackageReader();
    try {
      // If readPackage throws, the trace is printed and dataStream keeps its null value, which
      // onPostExecute reports as missing courseware.
      dataStream = reader.readPackage(inputStream);
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    // xmlFileName is read from the reader whether or not the read succeeded.
    return reader.xmlFileName;
  }

  protected final Object doInBackground(Object[] params)
  {
    return prepareCourse();
  }

  protected final void onPostExecute(Object result)
  {
    String xmlFileName = (String)result;
    // A null stream, from a failed read or a null return, ends the chain here with a toast.
    if (dataStream == null) {
      Toast.makeText(activity, "找不到对应课件！", Toast.LENGTH_SHORT).show();
    }
    else {
      parseTask = new ParseCourseTask(activity);
      // Starting the next task from onPostExecute keeps the execute call on the UI thread, as
      // AsyncTask requires.
      parseTask.execute(new InputStream[] { dataStream });
      super.onPostExecute(xmlFileName);
    }
  }
  protected final void onPreExecute() {
    HtmlActivity.showLoadingDialog(activity);
    super.onPreExecute();
  }
}
