package com.selleto.activity;

import com.selleto.upload.ResultUploader;

final class HtmlUploadRunnable
  implements Runnable
{
  private final ResultUploader uploader;
  final HtmlActivity activity;

  HtmlUploadRunnable(HtmlActivity activity, ResultUploader uploader)
  {
    this.activity = activity;
    this.uploader = uploader;
  }

  public final void run() {
    uploader.uploadRecord(activity.saveTime, activity.fileName);
  }
}
