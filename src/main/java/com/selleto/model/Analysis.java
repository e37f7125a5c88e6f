/*
 * Empty final class with no members; Exercise keeps one in its analysis field.
 */
package com.selleto.model;

public final class Analysis {

}
