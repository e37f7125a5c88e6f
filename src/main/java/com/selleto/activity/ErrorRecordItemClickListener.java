/*
 * Builds the external-storage path dataFolder/files/<fileName> for the tapped record. If the file
 * exists, it starts the viewer chosen by the file's extension, asking for a result with request
 * code 10; otherwise it shows a short toast.
 */
package com.selleto.activity;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.selleto.model.ErrorRecord;
import com.selleto.util.ServerConfig;

import java.io.File;

/**
 * Opens the stored file of a tapped error record. The record's errorExe is passed along with flag
 * reviewFlag.
 */
final class ErrorRecordItemClickListener implements AdapterView.OnItemClickListener {

	final ErrorRecordActivity activity;

	ErrorRecordItemClickListener(ErrorRecordActivity erRecordActivity) {
		this.activity = erRecordActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapter, View arg1, int position,
			long arg3) {
		// position indexes activity.records directly, so that list must match what the adapter
		// shows.
		ErrorRecord record = (ErrorRecord) activity.records.get(position);
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/"
				+ ServerConfig.dataFolder
				+ "/files/"
				+ record.fileName;
		File file = new File(path);
		if (file.exists()) {
			Intent intent = new Intent();
			// endsWith is case-sensitive, so a name ending in .CSW matches neither branch.
			if (record.fileName.endsWith(".csw")) {
				intent.setClass(activity, HtmlActivity.class);
			} else if (record.fileName.endsWith(".mer")) {
				intent.setClass(activity, ErqiHtmlActivity.class);
			}

			intent.putExtra("cswFileName", record.fileName);
			intent.putExtra("saveTime", record.saveTime);
			intent.putExtra("errorExe", record.errorExe);
			// reviewFlag is the flag value that ErqiHtmlParseTask treats as review mode.
			intent.putExtra("flag", ServerConfig.reviewFlag);
			// Request code 10 is what the result callback receives for this launch.
			activity.startActivityForResult(intent, 10);

		} else {
			Toast.makeText(activity, "\u6587\u4ef6\u4e0d\u5b58\u5728\u6216\u5df2\u88ab\u5220,\u8bf7\u91cd\u65b0\u4e0b\u8f7d!", Toast.LENGTH_SHORT)
					.show();
		}
	}
}
