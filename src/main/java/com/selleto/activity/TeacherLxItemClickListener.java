/*
 * Opens MailContentActivity for the tapped question, passing its Lesson as a serializable extra
 * and waiting for a result with request code 10.
 */
package com.selleto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.selleto.model.Lesson;

import java.io.Serializable;

final class TeacherLxItemClickListener implements AdapterView.OnItemClickListener {
	final TeacherLXActivity activity;

	TeacherLxItemClickListener(TeacherLXActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this.activity, MailContentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("teacherLX", (Serializable) this.activity.teacherMessages.get(position));
		// A status of 1 is changed to 2 in TEACHER_LX for the row whose AskDate equals the
		// Lesson's section name. The Lesson object in the list is not changed by this update.
		if (((Lesson) this.activity.teacherMessages.get(position)).getLessonStatus() == 1) {
			String sql = "update TEACHER_LX set isReply=2 where AskDate=?";
			this.activity.courseDb.db.execSQL(sql, new Object[] { ((Lesson) this.activity.teacherMessages.get(position)).getSectionName() });
		}
		intent.putExtras(bundle);
		this.activity.startActivityForResult(intent, 10);
	}
}
