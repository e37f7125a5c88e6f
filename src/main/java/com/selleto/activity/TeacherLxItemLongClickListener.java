/*
 * Asks for confirmation before deleting a long-pressed question. The confirm button runs
 * DeleteTeacherLxListener with the item's Lesson and its section name as askDate. The cancel
 * button closes the dialog.
 */
package com.selleto.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.selleto.model.Lesson;

final class TeacherLxItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final TeacherLXActivity activity;

	TeacherLxItemLongClickListener(TeacherLXActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		final Lesson teacherLx = (Lesson) this.activity.teacherMessages.get(position);
		// The section name serves as the askDate key that DeleteTeacherLxListener matches in
		// TEACHER_LX.
		final String askDate = teacherLx.getSectionName();
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		builder.setMessage("确定要删除此项？").setPositiveButton("确定", new DeleteTeacherLxListener(this, askDate, teacherLx)).setNegativeButton("取消", new CancelDeleteListener(this))
				.create().show();
		// The long press is consumed, so the item click does not fire as well.
		return true;
	}
}
