/*
 * Closes the menu screen's dialog with dismiss, so a cancel listener on that dialog is not
 * invoked.
 */
package com.selleto.activity;

import android.content.DialogInterface;

final class MenuDismissListener implements DialogInterface.OnClickListener {
    MenuDismissListener(MenuActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    final MenuActivity activity;
}
