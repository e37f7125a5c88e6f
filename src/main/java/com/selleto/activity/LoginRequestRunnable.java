/*
 * Background login step: it sends the prepared request and turns the result code into a message
 * for the UI-thread loginHandler.
 */
package com.selleto.activity;

import android.os.Message;

final class LoginRequestRunnable implements Runnable {
	final LoginTouchListener listener;
	
	LoginRequestRunnable(LoginTouchListener loginTouchListener)
	{
	    this.listener = loginTouchListener;
	}
	  public final void run() {
	    int result = listener.activity.requestLogin(listener.activity.pendingMessage);
	    Message msg = new Message();
	    // Result 0 maps to 1, result 1 maps to 5, and any other value maps to 2, matching the
	    // success, bad-credentials and network-error branches of LoginResultHandler.
	    if (result == 0)
	      msg.what = 1;
	    else if (result == 1)
	      msg.what = 5;
	    else
	      msg.what = 2;
	    listener.activity.loginHandler.sendMessage(msg);
	  }
}
