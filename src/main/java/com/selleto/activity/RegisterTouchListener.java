/*
 * Touch handler for the register button. A press swaps in the pressed drawable, and a release
 * restores it and opens the registration page in ShowWebViewActivity, or shows a no-network
 * message when offline.
 */
package com.selleto.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

final class RegisterTouchListener implements View.OnTouchListener
{
	final LoginActivity activity;
	
	RegisterTouchListener(LoginActivity loginActivity)
	{
	  this.activity = loginActivity;
	}
	
	public final boolean onTouch(View view, MotionEvent event)
    {
	       if (event.getAction() == MotionEvent.ACTION_DOWN)
	       {
	          activity.registerButton.setBackgroundResource(R.drawable.reg2);
	       }
	       else if (MotionEvent.ACTION_UP == event.getAction())
	       {
	          activity.registerButton.setBackgroundResource(R.drawable.reg);
	          if (activity.isNetworkAvailable())
	          {
	             Intent intent = new Intent(activity, ShowWebViewActivity.class);
	             // The page address is passed as the "url" extra.
	             intent.putExtra("url", "http://portal.example/android_v5/regcd/reguser.aspx");
	             activity.startActivity(intent);
	          }
	          else
	          {
	             LoginActivity.showMessage(activity, "无网络连接！");
	          }
	       }
	       // Returning false leaves the touch unconsumed, so other handling on the button still
	       // runs.
	       return false;
    }
}
