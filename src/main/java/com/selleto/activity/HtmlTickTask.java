/*
 * TimerTask that sends activity.tickMessage to activity.handler on each run, so the time display
 * updates on the handler's thread.
 */
package com.selleto.activity;

import android.os.Message;

import java.util.TimerTask;

final class HtmlTickTask extends TimerTask {
	final HtmlActivity activity;
	
	HtmlTickTask(HtmlActivity activity) {
	    super();
	    this.activity = activity;
	 }
	    
	public final void run() {
		Message message = activity.handler.obtainMessage(activity.tickMessage);
	    activity.handler.sendMessage(message);
	}
}
