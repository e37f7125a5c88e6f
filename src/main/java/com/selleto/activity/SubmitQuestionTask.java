/*
 * Background task that submits a question and reports to the activity's uploadHandler: message 3
 * after a successful upload and local insert, message 4 on any failure. When imageName is
 * non-empty, isUploadSuccess must pass first; otherwise the question alone is sent. On success the
 * question is stored locally as a TEACHER_LX row with isReply 0 and the current title, content,
 * subject, grade and image path.
 */
package com.selleto.activity;

import android.os.Message;

final class SubmitQuestionTask implements Runnable {

	final SendMailTouchListener listener;
	private final String askDate;

	SubmitQuestionTask(SendMailTouchListener listener, String askDate) {
		this.listener = listener;
		this.askDate = askDate;
	}

	@Override
	public void run() {
		// An empty imageName means no picture is attached, so the isUploadSuccess step is skipped.
		if (!"".equals(this.listener.activity.imageName)) {
			if (this.listener.activity.isUploadSuccess(this.listener.activity.username)) {
				if (this.listener.activity.uploadQuestion(askDate)) {
					// The local row is written only after uploadQuestion returns true, so a failed
					// submit leaves no local copy.
					this.listener.activity.courseDb.insertRow("TEACHER_LX", new String[] { "UserName", "topic", "Content",
							"AskDate", "Subject", "Grade", "isReply", "twPicName" }, new String[] { this.listener.activity.username,
							this.listener.activity.titleInput.getText().toString().trim(),
							this.listener.activity.contentInput.getText().toString().trim(), askDate,
							String.valueOf(this.listener.activity.subjectId), String.valueOf(this.listener.activity.grade), "0",
							this.listener.activity.imagePath });
					Message msg = new Message();
					msg.what = 3;
					this.listener.activity.uploadHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 4;
					this.listener.activity.uploadHandler.sendMessage(msg);
				}
			} else {
				Message msg = new Message();
				msg.what = 4;
				this.listener.activity.uploadHandler.sendMessage(msg);
			}

		} else {
			if (this.listener.activity.uploadQuestion(askDate)) {
				this.listener.activity.courseDb.insertRow("TEACHER_LX", new String[] { "UserName", "topic", "Content", "AskDate",
						"Subject", "Grade", "isReply", "twPicName" }, new String[] { this.listener.activity.username,
						this.listener.activity.titleInput.getText().toString().trim(),
						this.listener.activity.contentInput.getText().toString().trim(), askDate,
						String.valueOf(this.listener.activity.subjectId), String.valueOf(this.listener.activity.grade), "0",
						this.listener.activity.imagePath });
				Message msg = new Message();
				msg.what = 3;
				this.listener.activity.uploadHandler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 4;
				this.listener.activity.uploadHandler.sendMessage(msg);
			}
		}
	}
}
