/*
 * Reacts to a subject radio button. It sets the activity's selectedSubject code, reloads that
 * subject's scores for the current grade, gives the chart the new scores and the activity's dates,
 * and redraws. resultView then shows either a no-tests message or a label naming the subject's
 * recent scores. Every case follows the same steps and differs only in the code and the label.
 */
package com.selleto.activity;

import android.widget.RadioGroup;
import android.widget.TextView;

final class SubjectCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final JinQuActivity activity;
    private final TextView resultView;
	
	SubjectCheckedListener(JinQuActivity activity, TextView resultView)
    {
      this.activity = activity;
      this.resultView = resultView;
    }
	
	/**
	 * Radio ids map to codes: yingyu 1, yuwen 2, shuxue 3, lishi 4, zhengzhi 5, wuli 6, huaue 7,
	 * dili 8, shengwu 9.
	 */
	public final void onCheckedChanged(RadioGroup group, int checkedId)
    {
      switch (checkedId)
      {
      // An unknown id changes nothing, not even selectedSubject.
      default:
        break;
      case R.id.radio_yingyu:
        // selectedSubject is set first because the next line passes it to loadScores.
        activity.selectedSubject = 1;
        activity.scores = activity.loadScores(activity.selectedSubject, activity.grade);
        activity.chartView.setScores(activity.scores);
        // dates is passed exactly as the activity holds it; this listener never assigns it.
        activity.chartView.setDates(activity.dates);
        // invalidate makes the chart redraw with the new data.
        activity.chartView.invalidate();
        // An empty array from loadScores shows the no-tests text in place of the subject label.
        if (activity.scores.length == 0)
        {
          resultView.setText("还没有进行过测试");
          break;
        }
        resultView.setText("英语最近10次的成绩");
        break;
      case R.id.radio_yuwen:
        // Same steps with code 2 and the Chinese-language label.
        activity.selectedSubject = 2;
        activity.scores = activity.loadScores(activity.selectedSubject, activity.grade);
        activity.chartView.setScores(activity.scores);
        activity.chartView.setDates(activity.dates);
        activity.chartView.invalidate();
        if (activity.scores.length == 0)
        {
          resultView.setText("还没有进行过测试");
          break;
        }
        resultView.setText("语文最近10次的成绩");
        break;
      case R.id.radio_shuxue:
        // Same steps with code 3 and the mathematics label.
        activity.selectedSubject = 3;
        activity.scores = activity.loadScores(activity.selectedSubject, activity.grade);
        activity.chartView.setScores(activity.scores);
        activity.chartView.setDates(activity.dates);
        activity.chartView.invalidate();
        if (activity.scores.length == 0)
        {
          resultView.setText("还没有进行过测试");
          break;
        }
        resultView.setText("数学最近10次的成绩");
        break;
      case R.id.radio_lishi:
        // Same steps with code 4 and the history label.
        activity.selectedSubject = 4;
        activity.scores = activity.loadScores(activity.selectedSubject, activity.grade);
        activity.chartView.setScores(activity.scores);
        activity.chartView.setDates(activity.dates);
        activity.chartView.invalidate();
        if (activity.scores.length == 0)
        {
          resultView.setText("还没有进行过测试");
          break;
        }
        resultView.setText("历史最近10次的成绩");
        break;
      case R.id.radio_zhengzhi:
        // Same steps with code 5 and the politics label.
        activity.selectedSubject = 5;
        activity.scores = activity.loadScores(activity.selectedSubject, activity.grade);
        activity.chartView.setScores(activity.scores);
        activity.chartView.setDates(activity.dates);
        activity.chartView.invalidate();
        if (activity.scores.length == 0)
        {
          resultView.setText("还没有进行过测试");
          break;
        }
        resultView.setText("政治最近10次的成绩");
        break;
      case R.id.radio_wuli:
        // Same steps with code 6 and the physics label.
        activity.selectedSubject = 6;
        activity.scores = activity.loadScores(activity.selectedSubject, activity.grade);
        activity.chartView.setScores(activity.scores);
        activity.chartView.setDates(activity.dates);
        activity.chartView.invalidate();
        if (activity.scores.length == 0)
        {
          resultView.setText("还没有进行过测试");
          break;
        }
        resultView.setText("物理最近10次的成绩");
        break;
      case R.id.radio_huaue:
        // Same steps with code 7 and the chemistry label.
        activity.selectedSubject = 7;
        activity.scores = activity.loadScores(activity.selectedSubject, activity.grade);
        activity.chartView.setScores(activity.scores);
        activity.chartView.setDates(activity.dates);
        activity.chartView.invalidate();
        if (activity.scores.length == 0)
        {
          resultView.setText("还没有进行过测试");
          break;
        }
        resultView.setText("化学最近10次的成绩");
        break;
      case R.id.radio_dili:
        // Same steps with code 8 and the geography label.
        activity.selectedSubject = 8;
        activity.scores = activity.loadScores(activity.selectedSubject, activity.grade);
        activity.chartView.setScores(activity.scores);
        activity.chartView.setDates(activity.dates);
        activity.chartView.invalidate();
        if (activity.scores.length == 0)
        {
          resultView.setText("还没有进行过测试");
          break;
        }
        resultView.setText("地理最近10次的成绩");
        break;
      case R.id.radio_shengwu:
        // Last case, code 9 with the biology label; it has no break because the switch ends here.
        activity.selectedSubject = 9;
        activity.scores = activity.loadScores(activity.selectedSubject, activity.grade);
        activity.chartView.setScores(activity.scores);
        activity.chartView.setDates(activity.dates);
        activity.chartView.invalidate();
        if (activity.scores.length == 0)
        {
          resultView.setText("还没有进行过测试");
          break;
        }
        resultView.setText("生物最近10次的成绩");
      }
    }
}
