/*
 * Button handler that dismisses its dialog by cancelling it, so any cancel listener set on that
 * dialog also runs.
 */
package com.selleto.activity;

import android.content.DialogInterface;

final class DialogCancelListener
  implements DialogInterface.OnClickListener
{
  final LoginActivity activity;

  DialogCancelListener(LoginActivity loginActivity)
  {
    this.activity = loginActivity;
  }

  public final void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
