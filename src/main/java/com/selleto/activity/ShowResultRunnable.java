package com.selleto.activity;

import com.selleto.upload.ResultUploader;

final class ShowResultRunnable implements Runnable {
    final ErqiHtmlActivity activity;
    private final ResultUploader renderer;

    ShowResultRunnable(ErqiHtmlActivity activity, ResultUploader renderer) {
        this.activity = activity;
        this.renderer = renderer;
    }

    @Override
    public final void run() {
        // saveTime and fileName are read from the activity when this runs, not when it is
        // constructed.
        renderer.uploadRecord(activity.saveTime, activity.fileName);
    }
}
