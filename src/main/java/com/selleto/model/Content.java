/*
 * Mutable container for one piece of course content whose fields are all public and written
 * directly. exerciseList starts as an empty ArrayList, so it is non-null until someone assigns
 * null to it.
 */
package com.selleto.model;

import java.util.ArrayList;
import java.util.List;

public final class Content {
	public int version;
	public String remark;
	public String extra;
	public String saveTime;
	public int courseId;
	public int column;
	public String title;
	public String author;
	public int grade;
	public int subject;
	public int category;
	public int count;
	public int status;
	public int sortOrder;
	public int useScore;
	public String fileName, uuid, testTime;
	public int totalScore, userScore, isUpload, costTime;
	
	public List exerciseList = new ArrayList();
	@Override
	public String toString() {
		// Shows only some of the fields; the exercise list prints through each element's own
		// toString.
		return "Content [Colume=" + column + ", Count=" + count + ", CourceId="
				+ courseId + ", Title=" + title + ", category=" + category
				+ ", exercList=" + exerciseList + ", grade=" + grade
				+ ", subject=" + subject + "saveTime:"+saveTime+"useScore:"+useScore+"]";
	}
	
}
