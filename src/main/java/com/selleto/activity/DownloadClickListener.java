/*
 * Menu button that opens CTDownLoadActivity for result code 20, but only when the network is up
 * and the stored validity flag equals 1; otherwise it shows an expired-term or a no-network alert.
 */
package com.selleto.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;

final class DownloadClickListener implements View.OnClickListener {
	DownloadClickListener(MenuActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		if (activity.isNetworkAvailable()) {
			// The flag is reread from preferences on every click and cached in validFlag; a
			// missing key gives -1, which counts as expired.
			activity.validFlag = activity.prefs.getInt("isvalid", -1);
			Log.e("TAG", "isValid:++++  DownLoad002++     " + activity.validFlag);
			if(activity.validFlag == 1) {
				Intent intent = new Intent(activity, CTDownLoadActivity.class);
				activity.startActivityForResult(intent, 20);
			} else {
				new AlertDialog.Builder(activity)
				.setTitle("提示信息！")
				.setIcon(R.drawable.bgdialog)
				.setMessage("您的使用期限已到，请联系客服进行续费，联系电话：400-000-0000")
				.setPositiveButton("确定", new ExpiredDialogListener(this)).create().show();
			}
			
		} else {
			new AlertDialog.Builder(activity)
			.setTitle("提示信息！")
			.setIcon(R.drawable.bgdialog)
			.setMessage("无网络连接").setPositiveButton("确定", new NoNetworkDialogListener(this))
			.create().show();
		}
	}

	final MenuActivity activity;
}
