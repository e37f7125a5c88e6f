/*
 * Uploads one record built from the activity's saveTime and fileName, which are read when run
 * rather than when constructed.
 */
package com.selleto.activity;

import com.selleto.upload.ResultUploader;

final class ShowResultRunnable implements Runnable {
    final ErqiHtmlActivity activity;
    private final ResultUploader uploader;

    ShowResultRunnable(ErqiHtmlActivity activity, ResultUploader uploader) {
        this.activity = activity;
        this.uploader = uploader;
    }

    @Override
    public final void run() {
        uploader.uploadRecord(activity.saveTime, activity.fileName);
    }
}
