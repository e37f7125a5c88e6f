/*
 * Reacts to a subject radio choice by passing a subject code to NengFenActivity.selectSubject,
 * then rebuilds chartLayout from the activity's labels and percents. The kind of chart depends on
 * how many labels there are, and a bottom legend view is added beneath it whenever labels exist.
 */
package com.selleto.activity;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.selleto.view.NLFXBottomView;

final class NengFenCheckListener implements RadioGroup.OnCheckedChangeListener {
	NengFenCheckListener(NengFenActivity activity) {
		this.activity = activity;
	}

	public final void onCheckedChanged(RadioGroup radiogroup, int radioButtonId)
    {
        // Codes: englishRadio 1, chineseRadio 2, mathRadio 3, historyRadio 4, politicsRadio 5,
        // physicsRadio 6, chemistryRadio 7, geographyRadio 8, biologyRadio 9. An unmatched id
        // skips selectSubject, and the chart is redrawn from the existing labels.
        if(radioButtonId == activity.chineseRadio.getId())
        	NengFenActivity.selectSubject(activity, 2);
        else if(radioButtonId == activity.mathRadio.getId())
        	NengFenActivity.selectSubject(activity, 3);
        else if(radioButtonId == activity.englishRadio.getId())
        	NengFenActivity.selectSubject(activity, 1);
        else if(radioButtonId == activity.physicsRadio.getId())
        	NengFenActivity.selectSubject(activity, 6);
        else if(radioButtonId == activity.chemistryRadio.getId())
        	NengFenActivity.selectSubject(activity, 7);
        else if(radioButtonId == activity.politicsRadio.getId())
        	NengFenActivity.selectSubject(activity, 5);
        else if(radioButtonId == activity.historyRadio.getId())
        	NengFenActivity.selectSubject(activity, 4);
        else if(radioButtonId == activity.geographyRadio.getId())
        	NengFenActivity.selectSubject(activity, 8);
        else if(radioButtonId == activity.biologyRadio.getId())
        	NengFenActivity.selectSubject(activity, 9);
        // Clearing first keeps exactly one chart and one legend in the layout after repeated
        // choices.
        activity.chartLayout.removeAllViews();
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(490, 500);
        // Labels are read only after selectSubject returns, so the chart shows whatever that call
        // left in labels and percents. A null or single label gives a dial, two give a dual gauge,
        // three a percentage gauge, and four or five a bar chart; zero or more than five add no
        // chart.
        if(activity.labels == null || activity.labels.length == 1)
        {
            com.selleto.view.DialGaugeView dialgaugeview = new com.selleto.view.DialGaugeView(activity);
            dialgaugeview.setId(1);
            dialgaugeview.setLabels(activity.labels);
            dialgaugeview.setValues(activity.percents);
            activity.chartLayout.addView(dialgaugeview, layoutparams);
        } else
        if(activity.labels.length == 2)
        {
            com.selleto.view.DualGaugeView dualgaugeview = new com.selleto.view.DualGaugeView(activity);
            dualgaugeview.setId(1);
            dualgaugeview.setLabels(activity.labels);
            dualgaugeview.setValues(activity.percents);
            activity.chartLayout.addView(dualgaugeview, layoutparams);
        } else
        if(activity.labels.length == 3)
        {
            com.selleto.view.PercentageGaugeView percentagegaugeview = new com.selleto.view.PercentageGaugeView(activity);
            percentagegaugeview.setId(1);
            percentagegaugeview.setLabels(activity.labels);
            percentagegaugeview.setValues(activity.percents);
            activity.chartLayout.addView(percentagegaugeview, layoutparams);
        } else
        if(activity.labels.length == 4 || activity.labels.length == 5)
        {
            com.selleto.view.BarChartView barchartview = new com.selleto.view.BarChartView(activity);
            barchartview.setId(1);
            barchartview.setLabels(activity.labels);
            barchartview.setValues(activity.percents);
            activity.chartLayout.addView(barchartview, layoutparams);
        }
        // The legend gets its own 360 by 200 size and bottom gravity, and its reference is kept in
        // bottomView; it is added even when no chart matched.
        if(activity.labels != null)
        {
        	activity.bottomView = new NLFXBottomView(activity);
        	activity.bottomView.setLabels(activity.labels);
        	activity.bottomView.setValues(activity.percents);
            android.widget.LinearLayout.LayoutParams bottomLayoutParams = new android.widget.LinearLayout.LayoutParams(360, 200);
            bottomLayoutParams.gravity = Gravity.BOTTOM;
            activity.chartLayout.addView(activity.bottomView, bottomLayoutParams);
        }
    }

	final  NengFenActivity activity;
}
