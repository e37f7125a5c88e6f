/*
 * Plain public-field holder for one sub-exercise: ids, test type, score and text attributes.
 */
package com.selleto.model;

public final class SubExercise {
	public int id, testType;
	public float score;
	public String subExeIndex, parentId, exciseIndex, level, difficulty, importance, point, zkg, knowledgeTitle, userAnswer, testAnswer;
}
