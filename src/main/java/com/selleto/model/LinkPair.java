/*
 * Two public strings, first and second, grouped as one pair.
 */
package com.selleto.model;

public final class LinkPair {

	public String first;
	public String second;

}
