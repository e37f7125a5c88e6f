/*
 * Draws a score trend chart on a 0..100 scale: five coloured horizontal bands with grid lines
 * every 20, ten vertical column lines, date labels beneath them, and a red polyline through the
 * scores with each score printed as an integer above its point. Sizes come from the width and
 * height passed to the constructor, not from layout. setScores and setDates must both be called
 * before the first draw, since onDraw reads the lengths of both arrays.
 */
package com.selleto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.view.View;

/**
 * 分数走势图
 * 
 */
public final class ScoreChartView extends View {

	private Paint paint = null;

	private Paint gridPaint = null;

	private Context context = null;

	/**
	 * Scores on a 0..100 scale. points is rebuilt from them on each draw and holds each score's x
	 * and y.
	 */
	private float[] values = null;
	private float[][] points = null;

	private String[] labels = null;

	/**
	 * Chart size in pixels as given at construction; every position derives from these.
	 */
	private int width;
	private int height;
	private int textSize = 23;
	private int topMargin = 30;

	/**
	 * 构造器
	 */
	public ScoreChartView(final Context context, final int width, final int height) {
		super(context);
		this.context=context;
		this.width = width;
		this.height = height;
	}

	public final void setScores(final float[] values) {
		this.values = values;
	}

	public final void setDates(final String[] labels) {
		this.labels = labels;
	}

	@Override
	protected final void onDraw(final Canvas canvas) {
		// 创建画笔
		super.onDraw(canvas);

		// Created once and reused. Its properties are reset below on every draw because later
		// steps leave other text sizes and colours behind.
		if (paint == null) {
			// 初始化画笔
			paint = new Paint();
		}

		paint.setColor(Color.BLACK);
		paint.setTextSize(textSize);
		paint.setAntiAlias(true);

		if (gridPaint == null) {
			gridPaint = new Paint();
		}

		gridPaint.setColor(Color.GRAY);
		gridPaint.setTextSize(textSize);
		gridPaint.setStrokeWidth(1f);
		gridPaint.setAntiAlias(true);

		// 分段计算，每段高度
		final int bandHeight = (height) / (5 * 2 + 3);
		// 绘制数字“100”
		canvas.drawText("100", 0, topMargin + textSize, paint);

		// Smaller text for the caption drawn above the top line, at y topMargin - 10.
		paint.setTextSize(20);
		canvas.drawText("\u5206\u6570", 0, topMargin - 10, paint);

		// 绘制背景分层色彩
		gridPaint.setTextSize(textSize);
		gridPaint.setStyle(Style.FILL);
		gridPaint.setARGB(0xff, 0xff, 0x60, 0x00);// 红色区
		// bandHeight = height / 13 is one band, and five bands cover 0..100 in steps of 20; height 650
		// gives 50 px. The top line sits at topMargin + textSize - 8 = 45, and red is the lowest
		// band because y grows downward.
		canvas.drawRect(40, topMargin + textSize - 8 + bandHeight * 4, width - 50, topMargin + textSize - 8 + bandHeight * 5,
				gridPaint);
		gridPaint.setARGB(0xff, 0xff, 0xb4, 0x00);// 橙色区
		canvas.drawRect(40, topMargin + textSize - 8 + bandHeight * 3, width - 50, topMargin + textSize - 8 + bandHeight * 4,
				gridPaint);
		gridPaint.setARGB(0xff, 0xff, 0xf6, 0x00);// 黄色区
		canvas.drawRect(40, topMargin + textSize - 8 + bandHeight * 2, width - 50, topMargin + textSize - 8 + bandHeight * 3,
				gridPaint);
		gridPaint.setARGB(0xff, 0x6f, 0xff, 0x2f);// 绿色区
		canvas.drawRect(40, topMargin + textSize - 8 + bandHeight * 1, width - 50, topMargin + textSize - 8 + bandHeight * 2,
				gridPaint);
		gridPaint.setARGB(0xff, 0x03, 0xd0, 0xff);// 蓝色区
		canvas.drawRect(40, topMargin + textSize - 8, width - 50, topMargin + textSize - 8 + bandHeight * 1, gridPaint);
		gridPaint.setARGB(0xFF, 0xE3, 0xFB, 0xFF);// 白色区
		// A light strip from topMargin - 15 down to the top grid line, above the 100 mark.
		canvas.drawRect(40, topMargin - 15, width - 50, topMargin + textSize - 8, gridPaint);

		gridPaint.setColor(Color.GRAY);
		canvas.drawLine(40, topMargin + textSize - 8, width - 50, topMargin + textSize - 8, gridPaint);
		// 绘制数字“80”
		canvas.drawText("80", 8, topMargin + textSize + bandHeight, paint);
		// Each grid line lies on a band boundary, and its label's baseline is 8 px lower. This
		// matches the "100" label, drawn at topMargin + textSize against the top line at topMargin
		// + textSize - 8.
		canvas.drawLine(40, topMargin + textSize - 8 + bandHeight, width - 50, topMargin + textSize - 8 + bandHeight, gridPaint);

		// 绘制数字“60”
		canvas.drawText("60", 8, topMargin + textSize + bandHeight * 2, paint);
		canvas.drawLine(40, topMargin + textSize - 8 + bandHeight * 2, width - 50, topMargin + textSize - 8 + bandHeight * 2,
				gridPaint);

		// 绘制数字“40”
		canvas.drawText("40", 8, topMargin + textSize + bandHeight * 3, paint);
		canvas.drawLine(40, topMargin + textSize - 8 + bandHeight * 3, width - 50, topMargin + textSize - 8 + bandHeight * 3,
				gridPaint);

		// 绘制数字“20”
		canvas.drawText("20", 8, topMargin + textSize + bandHeight * 4, paint);
		canvas.drawLine(40, topMargin + textSize - 8 + bandHeight * 4, width - 50, topMargin + textSize - 8 + bandHeight * 4,
				gridPaint);

		// 绘制数字“0”
		canvas.drawText("0", 20, topMargin + textSize + bandHeight * 5, paint);

		// 绘制底部横线
		paint.setStrokeWidth(2);
		// The axis line uses the black paint at width 2, heavier than the grey grid lines.
		canvas.drawLine(40, topMargin + textSize - 8 + bandHeight * 5, width - 50, topMargin + textSize - 8 + bandHeight * 5,
				paint);

		paint.setTextSize(20);
		// A caption at the right end of the axis, 24 px below it.
		canvas.drawText("\u65E5\u671F", width - 50 - 18, topMargin + textSize - 8 + bandHeight * 5 + 24, paint);

		// 绘制左侧竖线
		canvas.drawLine(40, topMargin + textSize - 8 + bandHeight * 5, 40, topMargin - 15, paint);

		// 绘制分隔线
		paint.setStrokeWidth(1);
		// Column width for ten vertical lines starting at 40 + columnWidth. Width 680 gives 50.
		final int columnWidth = (width - 180) / 10;
		gridPaint.setColor(Color.BLACK);
		// Line i, for i = 1..10, sits at 40 + columnWidth * i and spans from the axis up to the
		// top of the light strip.
		for (int i = 1; i < 11; i++) {
			canvas.drawLine(columnWidth * i + 40, topMargin + textSize - 8 + bandHeight * 5, columnWidth * i + 40,
					topMargin - 15,
					gridPaint);

		}
		// Each date is drawn a third of a column left of line i + 1. Dates are placed by index,
		// independently of the scores, so a date and a score share a column only when their
		// indexes match.
		for (int i = 0; i < labels.length; i++) {
			paint.setTextSize(17);
			canvas.drawText(labels[i], (i + 1) * columnWidth + 40 - columnWidth / 3, topMargin + textSize - 8 + bandHeight * 5
					+ 25, paint);
		}

		// 画折线图
		paint.setTextSize(18);
		paint.setStrokeWidth(1);
		paint.setColor(Color.RED);

		// Reallocated on every draw to match the current number of scores.
		points = new float[values.length][2];
		paint.setStrokeWidth(2);
		paint.setAntiAlias(true);
		for (int i = 0; i < values.length; i++) {
			// Score i lands on vertical line i + 1, so the first ten scores sit on the ten lines;
			// an eleventh would fall at 40 + 11 * columnWidth, past the last line.
			points[i][0] = (i + 1) * columnWidth + 40;
			// 100 maps to the top line and 0 to the axis. The 100.0f keeps the scale fractional:
			// bandHeight 50 gives 2.5 px per point, so 80 lands at 95, on the 80 line, where integer
			// division would give 2.
			points[i][1] = topMargin + textSize - 8 + (100 - values[i]) * (bandHeight * 5 / 100.0f);
			canvas.drawPoint(points[i][0], points[i][1], paint);
		}
		// Joins only neighbouring points, so n scores give n - 1 segments; a single score shows
		// only its point.
		for (int i = 0; i < values.length - 1; i++) {
			canvas.drawLine(points[i][0], points[i][1], points[i + 1][0], points[i + 1][1], paint);
		}
		paint.setStrokeWidth(2);
		paint.setColor(Color.BLACK);
		for (int i = 0; i < values.length; i++) {
			// The cast drops the fraction, so 79.6 prints as 79. The text starts 11 px left of the
			// point and 8 px above it.
			canvas.drawText(String.valueOf((int) values[i]), points[i][0] - 11, points[i][1] - 8, paint);
		}
	}
}
