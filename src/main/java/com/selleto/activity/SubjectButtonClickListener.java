/*
 * Sets the activity's subject code and header image from the clicked subject button. It then
 * reloads the file list for user, column, subject and grade, refreshes the adapter and closes the
 * popup.
 */
package com.selleto.activity;

import android.view.View;

final class SubjectButtonClickListener implements View.OnClickListener {

	final FilelistActivity activity;

	SubjectButtonClickListener(FilelistActivity filelistActivity) {

		this.activity = filelistActivity;

	}

	@Override
	public final void onClick(final View view) {

		// An unknown id keeps the previous subject but still reloads the list and dismisses the
		// popup.
		switch (view.getId()) {

		case R.id.yingyuBt:
			activity.subject = 1;
			activity.subjectImage.setImageResource(R.drawable.xk3);

			break;
		case R.id.yuwenBt:
			activity.subject = 2;
			activity.subjectImage.setImageResource(R.drawable.xk1);

			break;
		case R.id.shuxueBt:
			activity.subject = 3;
			activity.subjectImage.setImageResource(R.drawable.xk2);

			break;
		case R.id.lishiBt:
			activity.subject = 4;
			activity.subjectImage.setImageResource(R.drawable.xk4);

			break;
		case R.id.zhengzhiBt:
			activity.subject = 5;
			activity.subjectImage.setImageResource(R.drawable.xk7);
			break;
		case R.id.wuliBt:
			activity.subject = 6;
			activity.subjectImage.setImageResource(R.drawable.xk8);
			break;
		case R.id.huaxueBt:
			activity.subject = 7;
			activity.subjectImage.setImageResource(R.drawable.xk9);
			break;
		case R.id.diliBt:
			activity.subject = 8;
			activity.subjectImage.setImageResource(R.drawable.xk5);
			break;
		case R.id.shengwuBt:
			activity.subject = 9;
			activity.subjectImage.setImageResource(R.drawable.xk6);
			break;

		}

		// The query uses the new subject together with the current column and grade, so changing
		// subject keeps the selected tab.
		activity.fileList = activity.courseDb.getFilesByFilter(activity.username,
				activity.column,activity.subject, activity.grade);
		activity.fileAdapter.setData(activity.fileList);
		activity.fileAdapter.notifyDataSetChanged();

		// Closed only after the list has been refreshed.
		activity.popupWindow.dismiss();
	}
}
