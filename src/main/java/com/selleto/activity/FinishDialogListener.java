/*
 * Dialog button handler that closes the dialog, then finishes the download activity reached
 * through the cleanup result handler.
 */
package com.selleto.activity;

import android.content.DialogInterface;

final class FinishDialogListener implements DialogInterface.OnClickListener {
    final DeleteOldFilesHandler owner;

    FinishDialogListener(DeleteOldFilesHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        owner.activity.finish();
    }
}
