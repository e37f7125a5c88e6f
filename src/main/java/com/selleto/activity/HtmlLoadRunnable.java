package com.selleto.activity;

import com.selleto.upload.ResultUploader;

final class HtmlLoadRunnable
  implements Runnable
{
  private final ResultUploader loader;
  final HtmlActivity activity;

  HtmlLoadRunnable(HtmlActivity paramHtmlActivity, ResultUploader paramResultUploader)
  {
    this.activity = paramHtmlActivity;
    this.loader = paramResultUploader;
  }

  public final void run() {
    loader.uploadRecord(activity.saveTime, activity.fileName);
  }
}
