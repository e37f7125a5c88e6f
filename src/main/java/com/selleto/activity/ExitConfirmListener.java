package com.selleto.activity;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
	final LoginActivity activity;
	
	ExitConfirmListener(LoginActivity paramLoginActivity)
    {
      this.activity = paramLoginActivity;
    }
	
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
      activity.finish();
      if (MenuActivity.instance != null)
      {
        MenuActivity.instance.finish();
        MenuActivity.instance = null;
      }
    }
}
