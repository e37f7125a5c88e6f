/*
 * Touch handler for the login button. A press swaps in the pressed drawable, and a release
 * restores it and validates the trimmed username and password. Online, it shows a progress dialog,
 * builds an XML request and runs LoginRequestRunnable on a new thread. Offline, it only accepts
 * credentials that match the activity's stored username and password.
 */
package com.selleto.activity;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

final class LoginTouchListener implements View.OnTouchListener {
	final LoginActivity activity;
	
	LoginTouchListener(LoginActivity loginActivity)
	{
	    this.activity = loginActivity;
	}
	public final boolean onTouch(View view, MotionEvent event)
	{
	    if (event.getAction() == MotionEvent.ACTION_DOWN) {
	       activity.loginButton.setBackgroundResource(R.drawable.login2);
	    }
	    else if (MotionEvent.ACTION_UP == event.getAction())
	    {
	       activity.loginButton.setBackgroundResource(R.drawable.login);
	       // pendingUsername and pendingPassword are shared with LoginResultHandler, which saves
	       // them after a successful login.
	       activity.pendingUsername = activity.userNameEdit.getText().toString().trim();
	       activity.pendingPassword = activity.passwordEdit.getText().toString().trim();
	       if (("".equals(activity.pendingUsername)) || ("".equals(activity.pendingPassword))) {
	          LoginActivity.showMessage(activity, "用户名或密码不能为空！");
	       }
	       else if (activity.isNetworkAvailable())
	       {
	          activity.loginProgressDialog = new ProgressDialog(activity);
	          activity.loginProgressDialog.setMessage("正在登录……");
	          activity.loginProgressDialog.show();
	          // htmlEncode escapes characters such as < and &, so a password like a<b is sent as
	          // a&lt;b and cannot break the XML; the trailing CPUSN and Version fields are fixed.
	          activity.pendingMessage = ("data=<Logon><UserId>" + TextUtils.htmlEncode(activity.pendingUsername) + "</UserId><Password>" + TextUtils.htmlEncode(activity.pendingPassword) + "</Password><Exp>0</Exp><CPUSN>EF09-042251132AC22FE-000001E</CPUSN><Version>5.0.0.0</Version></Logon>");
	          // The network call runs off the UI thread; its result comes back through
	          // loginHandler.
	          new Thread(new LoginRequestRunnable(this)).start();
	       }
	       else if ((activity.username.equals(activity.pendingUsername)) && (activity.password.equals(activity.pendingPassword))) {
	          activity.finish();
	       }
	       else {
	          LoginActivity.showMessage(activity, "无网络连接,本地无此用户信息！");
	       }
	    }
	    // Returning false leaves the event unconsumed, so normal click handling on the button
	    // still runs.
	    return false;
	}
}
