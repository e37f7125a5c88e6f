/*
 * Mutable holder pairing an int level with two float totals, points and score, each read and
 * written through a plain getter and setter.
 */
package com.selleto.model;

public final class Coordinates {
	private int level;
	private float pointSum;
	private float scoreSum;

	public final int getLevel() {
		return level;
	}

	public final void setPointSum(float pointSum) {
		this.pointSum = pointSum;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final float getPointSum() {
		return pointSum;
	}

	public final void setScoreSum(float scoreSum) {
		this.scoreSum = scoreSum;
	}

	public final float getScoreSum() {
		return scoreSum;
	}
}
