/*
 * On confirmation, starts an asynchronous APK download into the data folder on external storage,
 * reporting through the login activity's updateHandler. A failure to start is only printed, and
 * the progress dialog is shown either way.
 */
package com.selleto.activity;

import android.content.DialogInterface;
import android.os.Environment;

import com.selleto.update.UpdateFetcher;
import com.selleto.util.ServerConfig;

import java.io.File;

final class InstallApkListener implements DialogInterface.OnClickListener {
	InstallApkListener(LoginActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		try {
			UpdateFetcher fetcher = new UpdateFetcher();
			fetcher.downloadAsync(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ServerConfig.dataFolder,  "/" + "智学宝.apk"), activity.updateHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.showDownloadProgressDialog();
	}

	final LoginActivity activity;
}
