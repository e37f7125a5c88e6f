package com.selleto.model;

public final class Progress {
	private int level;
	private int rank;
	private int step;
	private float score;
	private float ratio;
	private String label;
	public final int getLevel() {
		return level;
	}
	public final void setRatio(float ratio) {
		this.ratio = ratio;
	}
	public final void setLevel(int level) {
		this.level = level;
	}
	public final void setLabel(String label) {
		this.label = label;
	}
	public final int getStep() {
		return step;
	}
	public final void setScore(float score) {
		this.score = score;
	}
	public final void setStep(int step) {
		this.step = step;
	}
	public final float getRatio() {
		return ratio;
	}
	public final void setRank(int rank) {
		this.rank = rank;
	}
	public final float getScore() {
		return score;
	}
	public final String getLabel() {
		return label;
	}
	public final int getRank() {
		return rank;
	}


}
