/*
 * Empty final class with no members; Exercise keeps one in its answer field.
 */
package com.selleto.model;

public final class Answer {

}
