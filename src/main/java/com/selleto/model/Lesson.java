/*
 * Serializable record for one lesson: its id, the unit, chapter and section names that place it,
 * its own name, sort position, type and status codes, cover and link. Fields go in and out through
 * plain accessors with no validation.
 */
package com.selleto.model;

import java.io.Serializable;

public final class Lesson implements Serializable{
	private String lessonId;
	
	private String unitName;
	private String chapterName;
	
	private String sectionName;
	
	private String lessonName;
	/**
	 * Nothing here checks the sort position for duplicate or negative values.
	 */
	private int sortNo;
	
	/**
	 * lessonType has a setter but no getter, so its value cannot be read back through this class.
	 */
	private int lessonType;
	private int lessonStatus;
	
	private String lessonCover;
	private String lessonUrl;
	public final String getLessonUrl() {
		return lessonUrl;
	}
	public final void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}
	public final void setLessonUrl(String lessonUrl) {
		this.lessonUrl = lessonUrl;
	}
	public final String getLessonCover() {
		return lessonCover;
	}
	public final void setLessonType(int lessonType) {
		this.lessonType = lessonType;
	}
	public final void setLessonCover(String lessonCover) {
		this.lessonCover = lessonCover;
	}
	public final String getLessonId() {
		return lessonId;
	}
	public final void setLessonStatus(int lessonStatus) {
		this.lessonStatus = lessonStatus;
	}
	public final void setLessonId(String lessonId) {
		this.lessonId = lessonId;
	}
	
	public final String getLessonName() {
		return lessonName;
	}
	public final void setLessonName(String lessonName) {
		this.lessonName = lessonName;
	}
	public final String getUnitName() {
		return unitName;
	}
	public final void setUnitName(String unitName) {
		this.unitName = unitName;
	}
	public final String getChapterName() {
		return chapterName;
	}
	public final void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}
	public final String getSectionName() {
		return sectionName;
	}
	public final void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}
	public final int getSortNo() {
		return sortNo;
	}
	public final int getLessonStatus() {
		return lessonStatus;
	}
}
