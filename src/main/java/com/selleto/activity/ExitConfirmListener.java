/*
 * Exit-confirmation button handler: it finishes the login activity and also any menu activity held
 * in the static MenuActivity.instance.
 */
package com.selleto.activity;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
	final LoginActivity activity;
	
	ExitConfirmListener(LoginActivity loginActivity)
    {
      this.activity = loginActivity;
    }
	
	public final void onClick(DialogInterface dialog, int which)
    {
      activity.finish();
      if (MenuActivity.instance != null)
      {
        MenuActivity.instance.finish();
        // Clearing the static reference stops the finished menu activity being held there or
        // finished again.
        MenuActivity.instance = null;
      }
    }
}
