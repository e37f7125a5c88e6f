/*
 * Receives the result of the expired-file cleanup on the main thread and closes the activity's
 * progress dialog for codes 1 and 2. On what 1 it restarts the sync task; on what 2 it shows a
 * dialog whose button finishes the activity.
 */
package com.selleto.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class DeleteOldFilesHandler extends Handler {
    final DownLoadActivity activity;

    DeleteOldFilesHandler(DownLoadActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                activity.progressDialog.dismiss();
                Toast.makeText(activity, "成功删除旧文件，继续为您下载课件。", Toast.LENGTH_LONG).show();
                (new Thread(activity.syncTask)).start();
                break;
            case 2:
                activity.progressDialog.dismiss();
                (new AlertDialog.Builder(activity)).setTitle("提示信息！").setMessage("无旧文件可删除，请删除其他文件！").setPositiveButton("确定", new FinishDialogListener(this)).create().show();
                break;
            default:
        }

        super.handleMessage(message);
    }
}
