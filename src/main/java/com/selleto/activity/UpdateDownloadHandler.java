/*
 * Updates the update-download dialog from progress messages. Message 1 shows the total size, 2
 * shows the KB downloaded so far and 3 shows the percentage. At 100 percent the dialog closes and
 * the downloaded .apk in the external-storage data folder is opened, while 4 closes the dialog
 * with a failure toast.
 */
package com.selleto.activity;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selleto.util.ServerConfig;

import java.io.File;

final class UpdateDownloadHandler extends Handler
{
	final LoginActivity activity;
	
	UpdateDownloadHandler(LoginActivity loginActivity)
	{
	  this.activity = loginActivity;
	}
	
	public final void handleMessage(Message msg)
    {
	       super.handleMessage(msg);
	       if (msg.what == 1)
	       {
	          // Example: arg1 2048 shows "/2048KB".
	          activity.updateTotalView.setText("/" + msg.arg1 + "KB");
	       }
	       else if (msg.what == 2)
	       {
	          // Example: arg1 512 shows "512KB".
	          activity.updateProgressView.setText(new StringBuilder(String.valueOf(msg.arg1)).append("KB").toString());
	       }
	       else if (msg.what == 3) {
	          // The percentage text is written only while the dialog is showing.
	          if (activity.updateDialog.isShowing())
	          {
	             activity.updateMessageView.setText("正在下载最新版本..." + msg.arg1 + "%");
	          }
	          // The check for 100 runs even when the dialog is hidden, so the install step still
	          // happens.
	          if (msg.arg1 == 100)
	          {
	             activity.updateDialog.dismiss();
	             File localFile = new File(new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append("/").append(ServerConfig.dataFolder).append("/智学宝.apk").toString());
	             activity.openFile(localFile);
	          }
	       }
	       else
	       {
	          // Codes other than 1 to 4 are ignored.
	          if (msg.what != 4)
	             return;
	          activity.updateDialog.dismiss();
	          Toast.makeText(activity, "下载最新版本失败！", Toast.LENGTH_SHORT).show();
	       }
    }
}
