package com.selleto.activity;

import android.content.DialogInterface;

final class DialogCancelListener
  implements DialogInterface.OnClickListener
{
  final LoginActivity activity;

  DialogCancelListener(LoginActivity paramLoginActivity)
  {
    this.activity = paramLoginActivity;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
    paramDialogInterface.cancel();
  }
}
