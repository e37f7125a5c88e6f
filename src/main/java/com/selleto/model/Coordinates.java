package com.selleto.model;

public final class Coordinates {
	private int index;
	private float offsetX;
	private float offsetY;

	public final int getIndex() {
		return index;
	}

	public final void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	public final float getOffsetX() {
		return offsetX;
	}

	public final void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	public final float getOffsetY() {
		return offsetY;
	}
}
