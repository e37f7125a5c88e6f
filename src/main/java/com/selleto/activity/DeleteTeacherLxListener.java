/*
 * Runs when a delete is confirmed. It looks up the two image file names stored for the TEACHER_LX
 * row with the given askDate and removes those files from external storage. It then deletes the
 * row, removes the Lesson from the activity's in-memory list and refreshes the adapter. The toast
 * reports success only when the in-memory removal found the item.
 */
package com.selleto.activity;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Environment;
import android.widget.Toast;

import com.selleto.model.Lesson;
import com.selleto.util.ServerConfig;

import java.io.File;

final class DeleteTeacherLxListener implements DialogInterface.OnClickListener {
	final TeacherLxItemLongClickListener listener;
	private final String askDate;
	private final Lesson teacherLx;

	DeleteTeacherLxListener(TeacherLxItemLongClickListener listener, String askDate, Lesson teacherLx) {
		this.listener = listener;
		this.askDate = askDate;
		this.teacherLx = teacherLx;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String query = "select ReplyImgName,twPicName from TEACHER_LX where askDate = ?";
		// askDate is bound as a query argument. If no row matches, no files are touched, but the
		// delete and the list removal still run.
		Cursor cursor = this.listener.activity.courseDb.db.rawQuery(query, new String[] { this.askDate });
		if (cursor.moveToNext()) {
			String replyImgName = cursor.getString(cursor.getColumnIndex("ReplyImgName"));
			String twPicName = cursor.getString(cursor.getColumnIndex("twPicName"));
			String imgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ServerConfig.dataFolder + "/replyImgDir/";
			File imgFile = new File(imgPath + replyImgName);
			if (imgFile.exists()) {
				imgFile.delete();
			}
			String twImgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ServerConfig.dataFolder + "/twImgDir/";
			File twImgFile = new File(twImgPath + twPicName);
			if (twImgFile.exists()) {
				twImgFile.delete();
			}
		}
		cursor.close();
		String sql = "delete from TEACHER_LX where askDate = ?";
		this.listener.activity.courseDb.db.execSQL(sql, new Object[] { this.askDate });
		// Success is judged by the list removal, which depends on how Lesson compares for
		// equality, not by the database delete.
		boolean deleted = this.listener.activity.teacherMessages.remove(this.teacherLx);
		this.listener.activity.adapter.setData(this.listener.activity.teacherMessages);
		this.listener.activity.adapter.notifyDataSetChanged();
		if (deleted) {
			Toast.makeText(this.listener.activity, "删除成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this.listener.activity, "删除失败", Toast.LENGTH_SHORT).show();
		}
		dialog.dismiss();
	}
}
