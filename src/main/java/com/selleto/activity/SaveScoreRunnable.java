package com.selleto.activity;

final class SaveScoreRunnable
  implements Runnable
{
  private final String name;
  private final String value;
  final HtmlActivity.SaveZGInputScoreJavascriptInterface activity;

  SaveScoreRunnable(HtmlActivity.SaveZGInputScoreJavascriptInterface paramSaveZGInputScoreJavascriptInterface, String paramString1, String paramString2)
  {
    this.activity = paramSaveZGInputScoreJavascriptInterface;
    this.name = paramString1;
    this.value = paramString2;
  }

  public final void run()
  {
    HtmlActivity.SaveZGInputScoreJavascriptInterface.saveScore(activity, name, value);
  }
}
