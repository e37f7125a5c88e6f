/*
 * Public sound URL string with a toString for logging.
 */
package com.selleto.model;

public final class Sound {
	public String soundUrl;

	@Override
	public String toString() {
		return "Sound [soundUrl=" + soundUrl + "]";
	}
	
	
}
