/*
 * Runs the update check on the calling thread and sends message 4 to the stored handler only when
 * the check reports an update.
 */
package com.selleto.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public final class UpdateCheckTask implements Runnable {

	private Activity activity;
	private Handler handler;
	
	public UpdateCheckTask (){
	}
	public UpdateCheckTask (Activity activity,Handler handler){
		this.activity=activity;
		this.handler=handler;
	}
	public final void run() {
				
		// UpdateChecker downloads and reads a file here, blocking whatever thread calls run.
		UpdateChecker uc = new UpdateChecker(activity);
		boolean isupdate = uc.isUpdateAvailable();
		Log.e("isupdate", String.valueOf(isupdate));
		Message msg = new Message();
		// Nothing is sent when there is no update or the check failed.
		if (isupdate) {
			msg.what = 4;
			this.handler.sendMessage(msg);
		}

	}
}
