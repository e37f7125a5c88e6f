package com.selleto.activity;

import android.os.Message;

import java.util.TimerTask;

final class HtmlTickTask extends TimerTask {
	final HtmlActivity activity;
	
	HtmlTickTask(HtmlActivity paramHtmlActivity) {
	    super();
	    this.activity = paramHtmlActivity;
	 }
	    
	public final void run() {
		Message localMessage = activity.handler.obtainMessage(activity.tickMessage);
	    activity.handler.sendMessage(localMessage);
	}
}
