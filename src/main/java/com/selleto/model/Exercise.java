/*
 * Mutable container for one exercise, with public fields that callers set directly. Every list
 * starts as an empty raw ArrayList, so code can add to it without a null check. answer, analysis
 * and the String fields stay null until assigned.
 */
package com.selleto.model;

import java.util.ArrayList;
import java.util.List;

public final class Exercise {
	public int id;
	public int type;
	public int level;
	public float ratio;

	public String source;
	public int flag;
	public float point;
	public String gist;
	public int zkg;
	public String note;
	
	public int importance;
	public int difficulty;
	public int index;
	public float score;
	public String userAnswer, testAnswer;
	/**
	 * This list is raw, like the others below, so element types are not enforced here.
	 */
	public List subExerciseList = new ArrayList();

	public Answer answer;
	public Analysis analysis;

	public List txtList = new ArrayList();
	public List enterList = new ArrayList();
	public List mediaList = new ArrayList();

	public List fillblankList = new ArrayList();
	public List jgchoiseList = new ArrayList();
	
	public List connList = new ArrayList();
	public List optionList = new ArrayList();
	
	public List hintList = new ArrayList();
	public List tagList = new ArrayList();
	public List extraList = new ArrayList();
	@Override
	public String toString() {
		// Prints only a subset of the fields; mediaList, optionList, hintList and score are left
		// out.
		return "Exercise [Import="+importance+", difficulty="+difficulty+", exe_analysis=" + analysis
				+ ", exe_answer=" + answer + ", exe_connList=" + connList
				+ ", exe_enterList=" + enterList + ", exe_fillblankList="
				+ fillblankList + ", exe_jgchoiseList=" + jgchoiseList
				+ ", exe_txtList=" + txtList + ", gist=" + gist + ", id=" + id
				+ ", level=" + level + ", point=" + point + ", type=" + type
				+ ", zkg=" + zkg + "]";
	}	
	
}
