/*
 * Handles login and update messages on the UI thread. Message 1 stores the pending credentials and
 * closes the activity, 5 and 2 show errors, and 4 opens the update dialog.
 */
package com.selleto.activity;

import android.os.Handler;
import android.os.Message;

final class LoginResultHandler extends Handler {
	final LoginActivity activity;
	
	LoginResultHandler(LoginActivity loginActivity)
	{
	     this.activity = loginActivity;
	}
	
	public void handleMessage(Message msg)
    {
	       super.handleMessage(msg);
	       if (msg.what == 5) {
	         activity.loginProgressDialog.dismiss();
	          LoginActivity.showMessage(activity, "用户名或者密码错误，请重新输入！");
	       }
	       else if (msg.what == 1)
	       {
	          activity.loginProgressDialog.dismiss();
	          // The pending credentials set in LoginTouchListener are saved only after a
	          // successful login, and commit writes them before finish.
	          activity.editor.putString("username", activity.pendingUsername);
	          activity.editor.putString("password", activity.pendingPassword);
	          activity.editor.commit();
	          activity.finish();
	       }
	       else if (msg.what == 2) {
	          activity.loginProgressDialog.dismiss();
	          LoginActivity.showMessage(activity, "网络异常，请检查您的网络！");
	       }
	       else
	       {
	          // Any code other than 1, 2, 4 or 5 is ignored; code 4 does not touch the progress
	          // dialog.
	          if (msg.what != 4)
	             return;
	          activity.showUpdateDialog();
	       }
    }
}
