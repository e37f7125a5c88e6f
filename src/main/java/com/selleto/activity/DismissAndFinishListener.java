/*
 * Dialog button handler that closes the dialog, then finishes the download activity reached
 * through the owning message handler.
 */
package com.selleto.activity;

import android.content.DialogInterface;

final class DismissAndFinishListener implements DialogInterface.OnClickListener {
    final DownLoadMessageHandler owner;

    DismissAndFinishListener(DownLoadMessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        owner.activity.finish();
    }
}
