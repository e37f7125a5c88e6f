/*
 * Handles messages on the thread it was created on, each carrying text under the "data" key.
 * Ordinary text is appended to syncAdapter and the list scrolls to its last row. The text "end"
 * instead reports the result, hides the progress bar, animates in netEndView and finishes the
 * activity unless CTDownLoadActivity.isExiting is set.
 */
package com.selleto.activity;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.selleto.util.ServerConfig;

import java.io.File;

final class DownloadHandler extends Handler {
	DownloadHandler(CTDownLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		String message = msg.getData().getString("data");
		if ("end".equals(message)) {
			String localName = "";
			if(activity.pendingList == null) {
				// 文件列表没有取到，没有下载结果可报
			} else if(activity.pendingList.size() == 0) {
				Toast.makeText(activity, "无新的课件需要下载！", Toast.LENGTH_SHORT) .show();
			} else {
				// A pending entry counts as failed when its expected local file is missing. Text
				// up to "@" is dropped, then text up to the first "/", so "7@math/a.mer" maps to
				// files/a.mer and "7@math/b" to files/b.csw. A name without either character is
				// used whole.
				if(activity.pendingList.size() > 0) {
					for(int i = 0; i < activity.pendingList.size(); i++) {
						if(activity.pendingList.get(i).getFileName().contains(".mer")) {
							localName = activity.pendingList.get(i).getFileName().substring(activity.pendingList.get(i).getFileName().indexOf("@") + 1);
						} else {
							localName = activity.pendingList.get(i).getFileName().substring(activity.pendingList.get(i).getFileName().indexOf("@") + 1) + ".csw";
						}

						File localFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() 
								+ "/" + ServerConfig.dataFolder + "/files/" + localName.substring(localName.indexOf("/") + 1));
						if(!localFile.exists()) {
							activity.failedCount++;
						}
					}
				}
				// failedCount lives on the activity and is only added to here, so the success
				// figure is the list size minus that running total.
				Toast.makeText(activity, "下载成功：共 " + activity.pendingList.size() + " 份课件,成功下载 " + (activity.pendingList.size() - activity.failedCount) + " 份，失败 "+activity.failedCount+" 份。", Toast.LENGTH_LONG).show();
			}
			activity.progressBar.setVisibility(View.GONE);
			activity.netEndView.setVisibility(View.VISIBLE);
			activity.netEndView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.main_bottom_show));
			
			if(!CTDownLoadActivity.isExiting) {
				activity.finish();
			}
		} else {
			// The low-storage prompt is shown, but this message still falls through and is
			// appended to the list below.
			if ("内存不足".equals(message)) {
				new AlertDialog.Builder(activity)
				.setTitle("提示信息！")
				.setMessage("可用内存不足100M,是否删除两月前旧资料?")
				.setPositiveButton("确定",	new DialogOkListener(this))
				.setNegativeButton("取消",	new FinishOnClickListener(this))
				.create().show(); 

			}
			activity.syncAdapter.add(message);
			activity.syncAdapter.notifyDataSetChanged();
			activity.listView.setSelection(activity.syncAdapter.getCount() - 1);
		}
	}

	final CTDownLoadActivity activity;
}
