/*
 * Runnable that passes the activity's saveTime and fileName to ResultUploader.uploadRecord; both
 * are read when run executes, not when the object is built.
 */
package com.selleto.activity;

import com.selleto.upload.ResultUploader;

final class HtmlLoadRunnable
  implements Runnable
{
  private final ResultUploader loader;
  final HtmlActivity activity;

  HtmlLoadRunnable(HtmlActivity activity, ResultUploader loader)
  {
    this.activity = activity;
    this.loader = loader;
  }

  public final void run() {
    loader.uploadRecord(activity.saveTime, activity.fileName);
  }
}
