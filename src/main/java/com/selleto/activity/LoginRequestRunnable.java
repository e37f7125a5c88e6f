package com.selleto.activity;

import android.os.Message;

final class LoginRequestRunnable implements Runnable {
	final LoginTouchListener listener;
	
	LoginRequestRunnable(LoginTouchListener paramLoginTouchListener)
	{
	    this.listener = paramLoginTouchListener;
	}
	  public final void run() {
	    int i = listener.activity.requestLogin(listener.activity.pendingMessage);
	    Message localMessage = new Message();
	    if (i == 0)
	      localMessage.what = 1;
	    else if (i == 1)
	      localMessage.what = 5;
	    else
	      localMessage.what = 2;
	    listener.activity.loginHandler.sendMessage(localMessage);
	  }
}
