package com.selleto.activity;

import android.os.Message;

import java.util.TimerTask;

/**
 * Runs on the Timer thread and only posts tickMessage, so the handler updates the clock views.
 */
final class ExamTimerTask extends TimerTask {
    final ErqiHtmlActivity activity;

    ExamTimerTask(ErqiHtmlActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Message message = activity.handler.obtainMessage(activity.tickMessage);
        activity.handler.sendMessage(message);
    }
}
