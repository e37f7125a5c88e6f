/*
 * Checked exception with two constructors, one empty and one forwarding a detail message to
 * Exception.
 */
package com.selleto.exception;

public final class ValidationException extends Exception {

	public ValidationException(){
		super();
	}
	public ValidationException(String detailMessage) {
		super(detailMessage);
		
	}

}
