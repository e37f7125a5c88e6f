/*
 * Runs one full download pass off the main thread: it uploads monitor data, syncs teacher letters,
 * prunes database rows for missing files, then fetches the server file list. When the fetch
 * succeeds and storage has room, it compares the remote list against the locally recorded files to
 * build pendingList, then downloads each entry in order. Status strings go out through postStatus,
 * and the literal "end" marks completion. The isdownload preference is set true only while files
 * are downloading and is cleared at the end of every path.
 */
package com.selleto.activity;

import android.util.Log;

import com.selleto.model.FileListInfo;
import com.selleto.model.StorageUtil;
import com.selleto.exercisehtml.FileInfoParser;

import java.util.ArrayList;

final class DownloadSyncTask implements Runnable {
    final DownLoadActivity activity;

    DownloadSyncTask(DownLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        DownLoadActivity.uploadMonitorData(activity);
        DownLoadActivity.syncTeacherLetters(activity);

        activity.postStatus("正在同步数据......");

        activity.dbHelper.removeMissingFiles();

        activity.postStatus("同步数据完成......");

        // Only the exact string "true" counts as success; any other result, including null, takes
        // the failure branch.
        String result = activity.downloadFileInfo("http://port.learning.example/android_v5/appinterface/GetFileList.ashx");
        if ("true".equals(result)) {
            activity.localList = activity.dbHelper.getFileInfos();
            activity.pendingList = new ArrayList();
            if (StorageUtil.hasEnoughSpace()) {
              Log.e("TAG"," 马上进行解析！");
                activity.postStatus("正在解析下载文件列表！");
				activity.fileList = FileInfoParser.loadFileInfos();

                // With no local records every remote file is pending; otherwise each remote file
                // is matched against the local ones by name and user.
                if (activity.localList.size() > 0) {
                    //判断旧文件
                    //遍历总文件列表
                    for (int i = 0; i < activity.fileList.size(); i++) {
                        FileListInfo info = (FileListInfo) activity.fileList.get(i);
                        int localIndex;
                        for(localIndex=0; localIndex<activity.localList.size(); ++localIndex){

                            String localName;
                            if(info.getFileName().contains(".mer")){
                                localName = info.getFileName().substring(info.getFileName().indexOf("@") + 1);
                            }else{
                                localName = info.getFileName().substring(info.getFileName().indexOf("@") + 1) + ".csw";
                            }
                            if(localName.equals(((FileListInfo) activity.localList.get(localIndex)).getFileName()) && activity.userName.equals(((FileListInfo) activity.localList.get(localIndex)).getUserName())) {

                                //在已经下载列表中找到

                                    //找到提前将其记录删除
                                    if(info.getReadFlag() == 1) {
                                        // A match with read flag 1 has its row deleted and
                                        // localIndex set to the list size, so the check below
                                        // queues it for download again. Any other match stays
                                        // skipped.
                                        String sql = "delete from FileInfo where UserName=? and FileName=?";
                                        activity.dbHelper.db.execSQL(sql, new Object[]{activity.userName, localName});
                                        localIndex = activity.localList.size();
                                    }
                                    break;//出循环继续外循环
                                }

                        }
						// localIndex reaches the list size only when no match was found or the
						// match was reset above.
						if (localIndex == activity.localList.size()) {//需要下载
							activity.pendingList.add(info);
						}

                    }
                } else {

                    for (int i = 0; i < activity.fileList.size(); i++) {
                        FileListInfo info = (FileListInfo) activity.fileList.get(i);
                        activity.pendingList.add(info);
                    }
                }

                int fileIndex=0;
                if (activity.pendingList.size() > 0) {
                    activity.prefsEditor.putBoolean("isdownload",true);
                    activity.prefsEditor.commit();
					activity.postStatus("正在下载新课件，请稍候...");
					for (fileIndex = 0; fileIndex < activity.pendingList.size(); ++fileIndex) {
						DownLoadActivity.downloadCourseFile(activity, (FileListInfo) activity.pendingList.get(fileIndex));
						Log.e("e","i"+(fileIndex + 1));
                    }
                } else {
                    fileIndex = 0;
                    activity.postStatus("没有新课件需要下载!");
                }
                // After the loop fileIndex equals the list size. Both are 0 when nothing is pending, so
                // the end status posts in either case.
                if (fileIndex == activity.pendingList.size()) {
                    activity.postStatus("下载任务结束......");
                    activity.postStatus("end");
                }
            } else {
                //内存不足
                activity.postStatus("内存不足");
            }
        } else {
            activity.postStatus("下载文件列表失败！");
            activity.postStatus("end");
        }

        // Repeats the prune after downloading, on every path, and then clears isdownload.
        activity.dbHelper.removeMissingFiles();
        activity.prefsEditor.putBoolean("isdownload", false);
        activity.prefsEditor.commit();

    }
}
