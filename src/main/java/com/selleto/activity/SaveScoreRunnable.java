/*
 * Wraps one call to the static saveScore with a fixed owner, name and value, so that whatever
 * executes this Runnable can run the call later.
 */
package com.selleto.activity;

final class SaveScoreRunnable
  implements Runnable
{
  private final String name;
  private final String value;
  final HtmlActivity.SaveZGInputScoreJavascriptInterface owner;

  SaveScoreRunnable(HtmlActivity.SaveZGInputScoreJavascriptInterface owner, String name, String value)
  {
    this.owner = owner;
    this.name = name;
    this.value = value;
  }

  public final void run()
  {
    HtmlActivity.SaveZGInputScoreJavascriptInterface.saveScore(owner, name, value);
  }
}
