package com.selleto.activity;

import android.widget.RadioGroup;
import android.widget.TextView;

final class SubjectCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final JinQuActivity activity;
    private final TextView resultView;
	
	SubjectCheckedListener(JinQuActivity paramJinQuActivity, TextView paramTextView)
    {
      this.activity = paramJinQuActivity;
      this.resultView = paramTextView;
    }
	
	public final void onCheckedChanged(RadioGroup paramRadioGroup, int paramInt)
    {
      switch (paramInt)
      {
      default:
        break;
      case R.id.radio_yingyu:
        activity.unusedValue = 1;
        activity.scores = activity.loadScores(activity.unusedValue, activity.grade);
        activity.chartView.setScores(activity.scores);
        activity.chartView.setDates(activity.dates);
        activity.chartView.invalidate();
        if (activity.scores.length == 0)
        {
          resultView.setText("还没有进行过测试");
          break;
        }
        resultView.setText("英语最近10次的成绩");
        break;
      case R.id.radio_yuwen:
        activity.unusedValue = 2;
        activity.scores = activity.loadScores(activity.unusedValue, activity.grade);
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
        activity.unusedValue = 3;
        activity.scores = activity.loadScores(activity.unusedValue, activity.grade);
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
        activity.unusedValue = 4;
        activity.scores = activity.loadScores(activity.unusedValue, activity.grade);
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
        activity.unusedValue = 5;
        activity.scores = activity.loadScores(activity.unusedValue, activity.grade);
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
        activity.unusedValue = 6;
        activity.scores = activity.loadScores(activity.unusedValue, activity.grade);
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
        activity.unusedValue = 7;
        activity.scores = activity.loadScores(activity.unusedValue, activity.grade);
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
        activity.unusedValue = 8;
        activity.scores = activity.loadScores(activity.unusedValue, activity.grade);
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
        activity.unusedValue = 9;
        activity.scores = activity.loadScores(activity.unusedValue, activity.grade);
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
