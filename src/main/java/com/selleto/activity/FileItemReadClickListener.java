package com.selleto.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.selleto.util.CourseDatabase;

final class FileItemReadClickListener implements AdapterView.OnItemClickListener {

	final FilelistActivity activity;

	FileItemReadClickListener(FilelistActivity filelistActivity) {
		this.activity = filelistActivity;
	}

	@Override
	public final void onItemClick(final AdapterView<?> adapter, final View arg1,
			final int position, final long arg3) {
		Log.e("fileName", activity.fileList.get(position).getFileName());
		// The file name is kept in selectedFileName and used both as the update key and as the content to
		// load.
		activity.selectedFileName = activity.fileList.get(position).getFileName();

		// The file is marked read before it is opened. The name is bound as a parameter, not
		// placed in the SQL text.
		String sql = "update FILE_INFO set isRead=1 where FileName=?";

		CourseDatabase.db.execSQL(sql, new Object[] { activity.selectedFileName });

		activity.openCourseFile(activity.selectedFileName, activity.column);
	}

}
