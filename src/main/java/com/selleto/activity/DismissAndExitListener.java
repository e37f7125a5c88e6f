/*
 * Dialog button handler that closes the dialog, then asks the download activity, reached through
 * the message handler, to start its delete task.
 */
package com.selleto.activity;

import android.content.DialogInterface;

final class DismissAndExitListener implements DialogInterface.OnClickListener {
    final DownLoadMessageHandler owner;

    DismissAndExitListener(DownLoadMessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        owner.activity.startDeleteTask();
    }
}
