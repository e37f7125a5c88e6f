/*
 * Main-thread handler for status messages from the download work, each carrying a string under the
 * "data" key. The value "end" shows a summary toast, hides the progress bar, reveals the end view
 * and may close the activity. Any other value is appended to the status list and scrolled into
 * view, and one of those values also opens a prompt about low storage first.
 */
package com.selleto.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;


final class DownLoadMessageHandler extends Handler {
	final DownLoadActivity activity;

	DownLoadMessageHandler(DownLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		String str = msg.getData().getString("data");
		if ("end".equals(str)) {
			if (activity.pendingList != null) {
				if (activity.pendingList.size() == 0) {
					Toast.makeText(activity, "无新的课件需要下载！",Toast.LENGTH_SHORT).show();
				} else {
					// For example, 5 pending files with 1 failure report 4 downloaded and 1
					// failed.
					Toast.makeText(activity, "下载成功：共 "+ activity.pendingList.size()+ " 份课件,成功下载 "+ (activity.pendingList.size() - activity.failedCount)+ " 份，失败 "+ activity.failedCount+ " 份。",Toast.LENGTH_LONG).show();
				}
			}

			activity.loadProgressBar.setVisibility(View.GONE);
			activity.netEndView.setVisibility(View.VISIBLE);
			activity.netEndView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.main_bottom_show));
			// The activity is finished only while the static exiting flag is false.
			if (!DownLoadActivity.exiting) {
				activity.finish();
			}
		} else {
			if ("内存不足".equals(str)) {
				new AlertDialog.Builder(activity)
						.setTitle("提示信息！")
						.setMessage("可用内存不足100M,是否删除两月前旧资料?")
						.setPositiveButton("确定",new DismissAndExitListener(this))
						.setNegativeButton("取消", new DismissAndFinishListener(this))
						.create().show();
			}
			activity.statusAdapter.add(str);
			activity.statusAdapter.notifyDataSetChanged();
			activity.syncListView.setSelection(activity.statusAdapter.getCount() - 1);
		}
	}
}
