/*
 * Serializable record describing one file in a list: identity, title, publish date, subject,
 * grade, version, column index, size, read state and owner name. Each field has a getter and most
 * have setters. The setters and getters are plain assignments with no checks or conversion.
 */
package com.selleto.model;

import java.io.Serializable;

public final class FileListInfo implements Serializable {
	private String fileId;
	private String fileName;
	private String title;
	/**
	 * Kept as text; no date parsing or format check happens here.
	 */
	private String publishDate;
	private int subject;
	private int grade;
	private int version;
	private int columnIdx;
	private int fileSize;
	private int isRead;
	private String userName;
	private int readFlag;
	public final String getPublishDate() {
		return publishDate;
	}
	public final void setSubject(int subject) {
		this.subject = subject;
	}
	public final void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}
	public final String getUserName() {
		return userName;
	}
	public final void setGrade(int grade) {
		this.grade = grade;
	}
	public final void setUserName(String userName) {
		this.userName = userName;
	}
	public final String getFileId() {
		return fileId;
	}
	public final void setVersion(int version) {
		this.version = version;
	}
	public final void setFileId(String fileId) {
		this.fileId = fileId;
	}
	public final String getFileName() {
		return fileName;
	}
	public final void setColumnIdx(int columnIdx) {
		this.columnIdx = columnIdx;
	}
	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public final String getTitle() {
		return title;
	}
	public final void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	public final void setTitle(String title) {
		this.title = title;
	}
	public final int getSubject() {
		return subject;
	}
	/**
	 * This is the setter for isRead despite its shorter name, and getIsRead returns the value it
	 * stores.
	 */
	public final void setRead(int isRead) {
		this.isRead = isRead;
	}
	public final int getGrade() {
		return grade;
	}
	public final int getVersion() {
		return version;
	}
	public final int getColumnIdx() {
		return columnIdx;
	}
	public final int getFileSize() {
		return fileSize;
	}
	public final int getIsRead() {
		return isRead;
	}
	@Override
	public String toString() {
		// Builds a debug string of every field except readFlag.
		return "FilelistInfo [UserName="+userName+", FileId=" + fileId
				+ ", FileName=" + fileName + ", PublisbDate=" + publishDate
				+ ", Title=" + title + ", Subject=" + subject + ", Grade="
				+ grade + ", version=" + version + ", ColumnIdx=" + columnIdx
				+ ", FileSize=" + fileSize + ", isRead=" + isRead+"]";
	}
	/**
	 * No method in this class assigns readFlag, so it reads 0 unless the value arrived through
	 * deserialization.
	 */
	public final int getReadFlag() {
		return readFlag;
	}

}
