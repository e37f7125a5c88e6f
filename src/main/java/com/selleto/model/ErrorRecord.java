/*
 * Plain public-field holder for one error record: its subject id and text attributes.
 */
package com.selleto.model;

public final class ErrorRecord {
	public int subjectId;
	public String subject, grade, column, title, saveTime, fileName, errorExe;
}
