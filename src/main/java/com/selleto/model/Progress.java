/*
 * Mutable summary for a grade and subject, holding a question count, a float score, a float point
 * sum and a text label. Every field has a getter and a setter that simply assign, so nothing is
 * computed or checked here.
 */
package com.selleto.model;

public final class Progress {
	private int grade;
	private int questionCount;
	private int subject;
	private float score;
	private float pointSum;
	private String label;
	public final int getGrade() {
		return grade;
	}
	public final void setPointSum(float pointSum) {
		this.pointSum = pointSum;
	}
	public final void setGrade(int grade) {
		this.grade = grade;
	}
	public final void setLabel(String label) {
		this.label = label;
	}
	public final int getSubject() {
		return subject;
	}
	public final void setScore(float score) {
		this.score = score;
	}
	public final void setSubject(int subject) {
		this.subject = subject;
	}
	public final float getPointSum() {
		return pointSum;
	}
	public final void setQuestionCount(int questionCount) {
		this.questionCount = questionCount;
	}
	public final float getScore() {
		return score;
	}
	public final String getLabel() {
		return label;
	}
	public final int getQuestionCount() {
		return questionCount;
	}


}
