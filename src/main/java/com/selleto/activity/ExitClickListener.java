/*
 * Dialog button that finishes the static MenuActivity.instance, clears it and kills the app
 * process; if instance is already null, the click does nothing at all.
 */
package com.selleto.activity;

import android.content.DialogInterface;
import android.os.Process;

final class ExitClickListener implements DialogInterface.OnClickListener {

    ExitClickListener(MenuActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int arg1) {
        if(MenuActivity.instance != null) {
            MenuActivity.instance.finish();
            MenuActivity.instance = null;
            Process.killProcess(Process.myPid());
        }
    }

    final MenuActivity activity;
}
