package com.selleto.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

final class RegisterTouchListener implements View.OnTouchListener
{
	final LoginActivity activity;
	
	RegisterTouchListener(LoginActivity paramLoginActivity)
	{
	  this.activity = paramLoginActivity;
	}
	
	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
    {
	       if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN)
	       {
	          activity.registerButton.setBackgroundResource(R.drawable.reg2);
	       }
	       else if (MotionEvent.ACTION_UP == paramMotionEvent.getAction())
	       {
	          activity.registerButton.setBackgroundResource(R.drawable.reg);
	          if (activity.isNetworkAvailable())
	          {
	             Intent localIntent = new Intent(activity, ShowWebViewActivity.class);
	             localIntent.putExtra("url", "http://portal.example/android_v5/regcd/reguser.aspx");
	             activity.startActivity(localIntent);
	          }
	          else
	          {
	             LoginActivity.showMessage(activity, "无网络连接！");
	          }
	       }
	       return false;
    }
}
