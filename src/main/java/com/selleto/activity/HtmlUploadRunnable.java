package com.selleto.activity;

import com.selleto.upload.ResultUploader;

final class HtmlUploadRunnable
  implements Runnable
{
  private final ResultUploader loader;
  final HtmlActivity activity;

  HtmlUploadRunnable(HtmlActivity activity, ResultUploader loader)
  {
    this.activity = activity;
    this.loader = loader;
  }

  public final void run() {
    loader.uploadRecord(activity.saveTime, activity.fileName);
  }
}
