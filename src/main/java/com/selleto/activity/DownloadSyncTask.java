package com.selleto.activity;

import android.util.Log;

import com.selleto.model.FileListInfo;
import com.selleto.model.StorageUtil;
import com.selleto.exercisehtml.FileInfoParser;

import java.util.ArrayList;

/**
 * Background job that syncs local file records, fetches the server file list, finds new courses
 * and downloads them. The "isdownload" flag stays true while downloads run.
 */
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

        // Prunes records of files no longer present before comparing them with the server list.
        activity.dbHelper.removeMissingFiles();

        activity.postStatus("同步数据完成......");

        String result = activity.downloadFileInfo("http://port.learning.example/android_v5/appinterface/GetFileList.ashx");
        // Success is reported as the string "true". Anything else, null included, takes the
        // failure branch.
        if ("true".equals(result)) {
            activity.unusedList = activity.dbHelper.getFileInfos();
            activity.pendingList = new ArrayList();
            if (StorageUtil.hasEnoughSpace()) {
              Log.e("TAG"," 马上进行解析！");
                activity.postStatus("正在解析下载文件列表！");
				activity.fileList = FileInfoParser.loadFileInfos();

                if (activity.unusedList.size() > 0) {
                    //判断旧文件
                    //遍历总文件列表
                    for (int i = 0; i < activity.fileList.size(); i++) {
                        FileListInfo info1 = (FileListInfo) activity.fileList.get(i);
                        int h1;
                        for(h1=0; h1<activity.unusedList.size(); ++h1){

                            String fn;
                            if(info1.getFileName().contains(".mer")){
                                fn = info1.getFileName().substring(info1.getFileName().indexOf("@") + 1);
                            }else{
                                fn = info1.getFileName().substring(info1.getFileName().indexOf("@") + 1) + ".csw";
                            }
                            // A match needs both the same file name and the current user.
                            if(fn.equals(((FileListInfo) activity.unusedList.get(h1)).getFileName()) && activity.userName.equals(((FileListInfo) activity.unusedList.get(h1)).getUserName())) {

                                //在已经下载列表中找到

                                    //找到提前将其记录删除
                                    if(info1.getReadFlag() == 1) {
                                        String m1 = "delete from FileInfo where UserName=? and FileName=?";
                                        activity.dbHelper.db.execSQL(m1, new Object[]{activity.userName, fn});
                                        h1 = activity.unusedList.size();
                                    }
                                    break;//出循环继续外循环
                                }

                        }
						// True when no local match was found, or when a match was forced to
						// re-download.
						if (h1 == activity.unusedList.size()) {//需要下载
							activity.pendingList.add(info1);
						}

                    }
                } else {

                    for (int i = 0; i < activity.fileList.size(); i++) {
                        FileListInfo info1 = (FileListInfo) activity.fileList.get(i);
                        activity.pendingList.add(info1);
                    }
                }

                int num1=0;
                if (activity.pendingList.size() > 0) {
                    activity.prefsEditor.putBoolean("isdownload",true);
                    activity.prefsEditor.commit();
					activity.postStatus("正在下载新课件，请稍候...");
					for (num1 = 0; num1 < activity.pendingList.size(); ++num1) {
						DownLoadActivity.downloadCourseFile(activity, (FileListInfo) activity.pendingList.get(num1));
						Log.e("e","i"+(num1 + 1));
                    }
                } else {
                    num1 = 0;
                    activity.postStatus("没有新课件需要下载!");
                }
                // After the loop num1 equals the list size. Both are 0 when nothing is pending, so
                // the end status posts in either case.
                if (num1 == activity.pendingList.size()) {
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

        // Runs after every branch: prunes records again and clears the isdownload flag.
        activity.dbHelper.removeMissingFiles();
        activity.prefsEditor.putBoolean("isdownload", false);
        activity.prefsEditor.commit();

    }
}
