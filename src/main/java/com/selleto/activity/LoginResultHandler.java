package com.selleto.activity;

import android.os.Handler;
import android.os.Message;

final class LoginResultHandler extends Handler {
	final LoginActivity activity;
	
	LoginResultHandler(LoginActivity paramLoginActivity)
	{
	     this.activity = paramLoginActivity;
	}
	
	public void handleMessage(Message paramMessage)
    {
	       super.handleMessage(paramMessage);
	       if (paramMessage.what == 5) {
	         activity.loginProgressDialog.dismiss();
	          LoginActivity.showMessage(activity, "用户名或者密码错误，请重新输入！");
	       }
	       else if (paramMessage.what == 1)
	       {
	          activity.loginProgressDialog.dismiss();
	          activity.editor.putString("username", activity.pendingUsername);
	          activity.editor.putString("password", activity.pendingPassword);
	          activity.editor.commit();
	          activity.finish();
	       }
	       else if (paramMessage.what == 2) {
	          activity.loginProgressDialog.dismiss();
	          LoginActivity.showMessage(activity, "网络异常，请检查您的网络！");
	       }
	       else
	       {
	          if (paramMessage.what != 4)
	             return;
	          activity.showUpdateDialog();
	       }
    }
}
