/*
 * Public URL string and two int dimensions, printed together by toString.
 */
package com.selleto.model;

public final class Flash {

	
	
	public String flashUrl;
	public int flvHeight;
	public int flvWidth;
	
	@Override
	public String toString() {
		return "Flash [flashUrl=" + flashUrl + ", flvHeight=" + flvHeight
				+ ", flvWidth=" + flvWidth + "]";
	}
	
	
}
