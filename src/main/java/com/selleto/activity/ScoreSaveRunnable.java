/*
 * Holds one score key and value, fixed at construction. When run, it passes them to the owner's
 * saveZGInputScore.
 */
package com.selleto.activity;

final class ScoreSaveRunnable implements Runnable {
	private final String scoreKey;
	private final String scoreValue;
	final ErqiHtmlActivity.SaveZGInputScoreJavascriptInterface owner;
	
	ScoreSaveRunnable(ErqiHtmlActivity.SaveZGInputScoreJavascriptInterface owner, String scoreKey, String scoreValue) {
		this.owner = owner;
		this.scoreKey = scoreKey;
		this.scoreValue = scoreValue;
		
	}

	@Override
	public final void run() {
		owner.saveZGInputScore(scoreKey, scoreValue);

	}
}
