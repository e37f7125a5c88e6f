/*
 * Mutable record of one saved item, with save time, title and file name as Strings plus grade,
 * subject and column codes. The accessors only copy values in and out, so the save time is neither
 * parsed nor ordered here.
 */
package com.selleto.model;

public final class Record {
	private String saveTime;
	private String title;
	private String fileName;
	private int grade;
	private int subject;
	private int column;

	public final String getSaveTime() {
		return saveTime;
	}

	public final void setGrade(int grade) {
		this.grade = grade;
	}

	public final void setSaveTime(String saveTime) {
		this.saveTime = saveTime;
	}

	public final String getTitle() {
		return title;
	}

	public final void setSubject(int subject) {
		this.subject = subject;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getFileName() {
		return fileName;
	}

	public final void setColumn(int column) {
		this.column = column;
	}

	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public final int getGrade() {
		return grade;
	}

	public final int getSubject() {
		return subject;
	}

	public final int getColumn() {
		return column;
	}
}
