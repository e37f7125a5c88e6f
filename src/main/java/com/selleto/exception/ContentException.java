/*
 * Checked exception that passes either no message or the caller's detail message straight to
 * Exception.
 */
package com.selleto.exception;

public final class ContentException extends Exception {

	public ContentException(){
		super();
	}
	public ContentException(String detailMessage) {
		super(detailMessage);
		
	}

}
