/*
 * Public image height, width and URL fields, printed together by toString.
 */
package com.selleto.model;

public final class Img {

	public int imgHeight;
	public int imgWidth;
	public String imageUrl;
	@Override
	public String toString() {
		return "Img [ImgHeight=" + imgHeight + ", ImgWidth=" + imgWidth
				+ ", imageUrl=" + imageUrl + "]";
	}
	
	
}
