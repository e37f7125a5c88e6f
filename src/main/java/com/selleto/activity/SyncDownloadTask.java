/*
 * Background sync pass that uploads results, fetches letters and calls removeMissingFiles, with
 * status strings posted to the activity throughout. It then fetches the server file list and, if
 * storage suffices, queues new files and downloads them one by one. Files outside column 6 are
 * queued unless already recorded for this user with a read flag other than 1. The "isdownload"
 * preference is set true before downloading and reset false when the run ends.
 */
package com.selleto.activity;

import android.util.Log;

import com.selleto.exercisehtml.FileInfoParser;
import com.selleto.model.FileListInfo;
import com.selleto.model.StorageUtil;
import com.selleto.util.CourseDatabase;

import java.util.ArrayList;

final class SyncDownloadTask implements Runnable {
	final CTDownLoadActivity activity;

	SyncDownloadTask(CTDownLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		CTDownLoadActivity.uploadResults(activity);
		CTDownLoadActivity.downloadTeacherLetters(activity);

		/* 开始同步 */
		activity.postStatus("正在同步数据......");
		activity.courseDatabase.removeMissingFiles();
		activity.postStatus("同步数据完成......");
		/*
		 * 获取最新的文件列表 如果在本地有找到匹配的文件，以服务器端ReadFlag状态为准，以便自动恢复忽略过的文件
		 */
		if ("true".equals(activity
				.fetchFileList("http://port.courseware.example/android_v5/appinterface"
						+ "/GetFileList.ashx"))) {
			/*
			 * 查询出本地数据库中所有的localList记录
			 */
			activity.localList = activity.courseDatabase.getFileInfos();
			/* 需要下载的文件列表pendingList */
			activity.pendingList = new ArrayList<FileListInfo>();
			/*
			 * 判断 SD卡 的空间是否足够 
			 * 1. 空间足够就下载 
			 * 2. 不够就给出提示
			 */
			if (StorageUtil.hasEnoughSpace()) {
				Log.e("TAG", " 马上进行解析！");
				activity.postStatus("正在解析下载文件列表！");
				/* 获取最新的文件列表解析后的集合 */
				activity.fileInfoList = FileInfoParser.loadFileInfos();
				if (activity.localList.size() > 0) {
					/*
					 * 解析出最新的文件列表 
					 * 只添加localList里没有记录的文件，这样就过滤掉了本地有记录的文件
					 */
					for (int i = 0; i < activity.fileInfoList.size(); i++) {
						FileListInfo temp = activity.fileInfoList.get(i);
						/* 文件在localList里的位置，没找到时等于localList的大小 */
						int localIndex = 0;
						while (localIndex < activity.localList.size()) {
							String localName = temp.getFileName()
									.contains(".mer") ?
											temp.getFileName().substring(temp.getFileName().indexOf("@")+1) :
											temp.getFileName().substring(temp.getFileName().indexOf("@")+1) + ".csw";
							// A local entry matches only when both file name and user name agree;
							// otherwise the scan moves on, and running off the end means the file
							// is unrecorded.
							if (!localName.equals(activity.localList
									.get(localIndex).getFileName())
									|| !activity.username.equals(activity.localList
											.get(localIndex).getUserName())) {
								localIndex++;
								continue;
							}
							/*
							 * 服务器端ReadFlag为1时删除本地记录，重新下载
							 */
							if (1 == temp.getReadFlag()) {
								CourseDatabase.db.execSQL(
										"delete from FileInfo where UserName=? and FileName=?",
										new Object[] { activity.username, localName });
								// Setting localIndex to the list size makes a matched file count as
								// unrecorded, so it is queued again for download below.
								localIndex = activity.localList.size();
							}
							// A match with any read flag other than 1 stops the scan with
							// localIndex below the size, so that file is not queued.
							break;
						}
						/*
						 * localList中没有记录的 如果栏目为6，不需要下载
						 */
						if (localIndex == activity.localList.size() && temp.getColumnIdx() != 6) {
							activity.pendingList.add(temp);
						}
					}
				} else {
					/*
					 * 本地没有localList 把栏目不为6的文件都添加到pendingList
					 */
					for (int i = 0; i < activity.fileInfoList.size(); i++) {
						FileListInfo temp = activity.fileInfoList.get(i);
						if (temp.getColumnIdx() == 6) {
							continue;
						} else {
							activity.pendingList.add(temp);
						}
					}
				}

				// success ends as the number of loop passes, equal to the pending size. It stays 0
				// when nothing is pending, so both cases pass the check below and post "end".
				int success = 0;
				if (activity.pendingList.size() > 0) {
					activity.preferencesEditor.putBoolean("isdownload", true);
					activity.preferencesEditor.commit();
					Boolean isdownload=activity.preferences.getBoolean("isdownload", false);
					activity.postStatus("正在下载新课件，请稍候...");
					for (int i = 0; i < activity.pendingList.size(); i++) {
						Log.e("TAG", "**************isdownload    "+isdownload);
						CTDownLoadActivity.downloadFile(activity, activity.pendingList.get(i));
						success = i + 1;
						Log.e("e", "i"+success);
					}
				} else {
					/* 没什么好同步的 */
					activity.postStatus("没有新课件需要下载!");
				}
				if (success == activity.pendingList.size()) {
					activity.postStatus("下载任务结束......");
					activity.postStatus("end");
				}
			} else {
				activity.postStatus("内存不足");
			}
		} else {
			/* 抓取文件列表出错 */
			activity.postStatus("下载文件列表失败！");
			activity.postStatus("end");
		}
		
		// These closing steps run on every path, including a failed list fetch or low storage.
		activity.courseDatabase.removeMissingFiles();
		activity.preferencesEditor.putBoolean("isdownload", false);
		activity.preferencesEditor.commit();
	}
}
