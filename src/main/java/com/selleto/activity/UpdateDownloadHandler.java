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
	
	UpdateDownloadHandler(LoginActivity paramLoginActivity)
	{
	  this.activity = paramLoginActivity;
	}
	
	public final void handleMessage(Message paramMessage)
    {
	       super.handleMessage(paramMessage);
	       if (paramMessage.what == 1)
	       {
	          activity.updateTotalView.setText("/" + paramMessage.arg1 + "KB");
	       }
	       else if (paramMessage.what == 2)
	       {
	          activity.updateProgressView.setText(new StringBuilder(String.valueOf(paramMessage.arg1)).append("KB").toString());
	       }
	       else if (paramMessage.what == 3) {
	          if (activity.updateDialog.isShowing())
	          {
	             activity.updateMessageView.setText("正在下载最新版本..." + paramMessage.arg1 + "%");
	          }
	          if (paramMessage.arg1 == 100)
	          {
	             activity.updateDialog.dismiss();
	             File localFile = new File(new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append("/").append(ServerConfig.dataFolder).append("/智学宝.apk").toString());
	             activity.openFile(localFile);
	          }
	       }
	       else
	       {
	          if (paramMessage.what != 4)
	             return;
	          activity.updateDialog.dismiss();
	          Toast.makeText(activity, "下载最新版本失败！", Toast.LENGTH_SHORT).show();
	       }
    }
}
