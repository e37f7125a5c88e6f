/*
 * Serializable tally of correct, wrong and total counts, a time value, and grade, subject, version
 * and valid codes. The class has only setters, so its values can be read back only by
 * serialization or reflection.
 */
package com.selleto.model;

import java.io.Serializable;

public final class Scores implements Serializable {
    private int correct;
    private int time;
    private int total;
    private int wrong;	
    private int grade, subject, version, valid;
	public final void setCorrect(int correct) {
		this.correct = correct;
	}
	public final void setWrong(int wrong) {
		this.wrong = wrong;
	}
	
	public final void setTotal(int total) {
		this.total = total;
	}
	public final void setTime(int time) {
		this.time = time;
	}
	public final void setGrade(int grade) {
		this.grade = grade;
	}
	public final void setSubject(int subject) {
		this.subject = subject;
	}
	public final void setVersion(int version) {
		this.version = version;
	}
	public final void setValid(int valid) {
		this.valid = valid;
	}
	

}
