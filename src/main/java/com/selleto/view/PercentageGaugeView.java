/*
 * Draws a three-axis percentage gauge at fixed pixel coordinates: a light blue ring around a white
 * disc, a vertical bar and two arms slanting 30 degrees below horizontal. Each axis is filled in
 * proportion to one entry of values and captioned with the matching entry of labels. Callers store
 * data through setValues and setLabels, and onDraw reads both arrays on every pass, so both must
 * be set with at least three entries before the first draw. All geometry comes from constants set
 * in the constructor, with radius + 20 as the length of every axis. One shared Paint is
 * reconfigured step by step through onDraw, so the order of its setter calls decides how each
 * shape looks.
 */
package com.selleto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * Gauge with three percentage axes: a vertical bar (values[0]) and two slanted
 * arms to the lower right (values[1]) and lower left (values[2]), each with its label.
 */
public final class PercentageGaugeView
extends View
{
	/**
	 * Pixel x of the gauge center, fixed at 200 by the constructor; no code here ties it to the
	 * view's measured size.
	 */
	private int centerX;
	/**
	 * Pixel y of the center (230); the bar grows upward from it and both arms start from it.
	 */
	private int centerY;
	/**
	 * Half the width of each axis, so the bar and both arms are 20 px wide; the arm geometry
	 * places the two long edges this far either side of the arm's line through the center.
	 */
	private int halfWidth;
	/**
	 * Radius of the light blue disc; radius + 20 (140 px) is the full length of every axis, so the
	 * 100% mark lies 20 px beyond this circle.
	 */
	private int radius;
	/**
	 * Radius of the white disc drawn inside the blue one, which leaves a blue ring 120 - 100 = 20
	 * px wide.
	 */
	private int innerRadius;
	/**
	 * Radius of the hub circle drawn last over the point where all three axes meet; it carries the
	 * "0" text.
	 */
	private int hubRadius;
	/**
	 * Single Paint for every shape; onDraw changes its style, width and color before each shape,
	 * and whatever it sets carries over to the next step.
	 */
	private Paint paint;
	/**
	 * Switched between black for captions and red for value readouts during onDraw.
	 */
	private Paint textPaint;
	/**
	 * Axis captions: index 0 above the bar, 1 at the right arm's tip, 2 at the left arm's tip;
	 * onDraw reads all three.
	 */
	private String[] labels;
	/**
	 * Percentages for the bar, right arm and left arm; each unit adds 1.4 px of fill, so only 0 to
	 * 100 stays inside the 140 px axis.
	 */
	private int[] values;

	/**
	 * Sets the fixed geometry and both paints; labels and values start null, so onDraw throws a
	 * NullPointerException until both setters have run.
	 */
	public PercentageGaugeView(Context context)
	{
		super(context);
		this.labels = null;
		this.values = null;
		// Pixel constants: the bar top lands at y = 230 - 140 = 90 and the arm tips reach about x
		// 74 to 326 and y 309, with the captions beyond them, so the view needs at least that much
		// room.
		this.centerX = 200;
		this.centerY = 230;
		this.radius = 120;
		this.innerRadius = 100;
		this.hubRadius = 14;
		this.halfWidth = 10;
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setDither(true);
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setStrokeJoin(Paint.Join.ROUND);
		this.paint.setStrokeCap(Paint.Cap.ROUND);
		this.paint.setStrokeWidth(1.0F);
		// textPaint keeps the default left alignment, so each drawText x below is the left edge of
		// the text and y is its baseline.
		this.textPaint = new Paint();
		this.textPaint.setColor(Color.BLACK);
		this.textPaint.setTextSize(16.0F);
		this.textPaint.setAntiAlias(true);
	}

	/**
	 * Keeps the caller's array itself, so later writes to it show on the next draw; this setter
	 * does not request a redraw.
	 */
	public final void setValues(int[] values) { this.values = values; }

	/**
	 * Stores the caller's array as given; like setValues it only takes effect at the next onDraw.
	 */
	public final void setLabels(String[] labels) {
		this.labels = labels;
	}

	/**
	 * Paints back to front in one pass: rings, bar, arm outlines, white arm tracks, colored fills,
	 * readouts, ticks, then the hub. Each track is stroked in black and then filled over the same
	 * outline, so the fill hides the stroke's inner half; swapping the two would draw the line
	 * across the fill.
	 */
	@Override
	protected final void onDraw(Canvas canvas)
	{
		// paint keeps the settings left by the previous call, so the black 1 px stroke is set
		// again here.
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setStrokeWidth(1.0F);
		this.paint.setColor(Color.BLACK);
		canvas.drawCircle(this.centerX, this.centerY, this.radius, this.paint);

		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setStrokeWidth(1.0F);
		// Light blue (173, 216, 230) fills the outer disc over the inner half of the outline just
		// drawn.
		this.paint.setARGB(255, 173, 216, 230);

		canvas.drawCircle(this.centerX, this.centerY, this.radius, this.paint);

		this.paint.setStrokeWidth(1.0F);
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setColor(Color.BLACK);

		// Outline and then white fill of the inner disc, leaving the 20 px blue ring between
		// radius and innerRadius.
		canvas.drawCircle(this.centerX, this.centerY, this.innerRadius, this.paint);

		this.paint.setColor(Color.WHITE);
		this.paint.setStyle(Paint.Style.FILL);

		canvas.drawCircle(this.centerX, this.centerY, this.innerRadius, this.paint);
		// From here on the stroke is 2 px wide; no later step changes the width, so the bar, the
		// arm outlines and all ticks use it.
		this.paint.setStrokeWidth(2.0F);
		this.paint.setColor(Color.BLACK);
		this.paint.setStyle(Paint.Style.STROKE);

		// vertical bar
		canvas.drawRect(this.centerX - this.halfWidth, 
				this.centerY - (this.radius + 20), this.centerX + this.halfWidth, this.centerY, this.paint);

		// White fill over the bar outline forms the empty track that the red fill then partly
		// covers.
		this.paint.setColor(Color.WHITE);
		this.paint.setStyle(Paint.Style.FILL);

		canvas.drawRect(this.centerX - this.halfWidth, 
				this.centerY - (this.radius + 20), this.centerX + this.halfWidth, this.centerY, this.paint);
		// textPaint is black here on every frame, set so by the constructor and again by the last
		// step of onDraw. The bar top is at 230 - 140 = 90, so "100%" has its baseline at y 85 and
		// label 0 at y 70, both starting 15 px left of center.
		canvas.drawText("100%", this.centerX - 15, this.centerY - (this.radius + 20) - 5, this.textPaint);

		canvas.drawText(this.labels[0], this.centerX - 15, this.centerY - (this.radius + 20) - 20, this.textPaint);
		this.paint.setColor(Color.RED);
		this.paint.setStyle(Paint.Style.FILL);

		// By operator precedence (radius + 20) / 100.0F * values[0] is computed first, 1.4 px per
		// percent, then subtracted from centerY; values[0] = 50 puts the fill's top at 230 - 70 =
		// 160, level with the middle tick.
		canvas.drawRect(this.centerX - this.halfWidth, (float)(this.centerY - (this.radius + 20) / 100.0F * this.values[0]), this.centerX + this.halfWidth, this.centerY, this.paint);

		this.textPaint.setColor(Color.RED);

		// Nothing is printed at 0 or 100, where the hub "0" or the "100%" caption already marks
		// the level; every other value is printed left of the bar with its baseline at the fill's
		// top.
		if ((this.values[0] != 100) && (this.values[0] != 0)) {
			// Values 1 to 9 start 23 px left of the bar's left edge, 7 px nearer than the 30 px
			// offset used for longer numbers.
			if ((this.values[0] > 0) && (this.values[0] < 10)) {
				canvas.drawText(this.values[0] + "%", this.centerX - this.halfWidth - 23, (float)(this.centerY - (this.radius + 20) / 100.0F * this.values[0]), this.textPaint);
			}
			else
			{
				canvas.drawText(this.values[0] + "%", this.centerX - this.halfWidth - 30, (float)(this.centerY - (this.radius + 20) / 100.0F * this.values[0]), this.textPaint);
			}
		}

		// Ticks are drawn after the red fill so they stay visible on top of it.
		this.paint.setColor(Color.BLACK);

		// ticks on the vertical bar, the middle one longer
		for (int t = 0; t < 21; t++)
		{
			// Ticks are 140 / 20 = 7 px apart, t = 0 at centerY and t = 20 at the bar top;
			// ordinary ticks run 5 px in from the left edge, halfWidth / 2 being integer division
			// (10 / 2 = 5).
			if (t != 10) {
				canvas.drawLine(this.centerX - this.halfWidth, this.centerY - (this.radius + 20) / 20.0F * t, this.centerX - this.halfWidth / 2, this.centerY - (this.radius + 20) / 20.0F * t, this.paint);
			}
			else
			{
				// The t = 10 tick, at y = 230 - 70 = 160, reaches the bar's center line to mark
				// 50%.
				canvas.drawLine(this.centerX - this.halfWidth, this.centerY - (this.radius + 20) / 20.0F * t, this.centerX, this.centerY - (this.radius + 20) / 20.0F * t, this.paint);
			}
		}
		// Arms run along unit directions (cos 30, sin 30) to the lower right and (-cos 30, sin 30)
		// to the lower left, with screen y growing downward. Each is a 20 px by 140 px rectangle
		// whose base is a 2 * halfWidth segment through the center, perpendicular to the arm. With
		// these constants the right base runs from (205, 221.34) to (195, 238.66) and the left
		// base from (195, 221.34) to (205, 238.66).
		this.paint.setStyle(Paint.Style.STROKE);
		// outlines of the two slanted arms
		canvas.drawLine((float)(this.centerX + Math.cos(Math.toRadians(60.0D)) * this.halfWidth), this.centerY - (float)(Math.sin(Math.toRadians(60.0D)) * this.halfWidth), this.centerX - (float)(Math.cos(Math.toRadians(60.0D)) * this.halfWidth), this.centerY + (float)(Math.sin(Math.toRadians(60.0D)) * this.halfWidth), this.paint);

		// Upper long edge of the right arm. The far x works out to the base x plus cos 30 * 140,
		// because cos 30 * tan 60 = 1.5 cancels 2 * halfWidth - 0.5 * halfWidth; the corner is
		// (326.24, 291.34).
		canvas.drawLine((float)(this.centerX + Math.cos(Math.toRadians(60.0D)) * this.halfWidth), this.centerY - (float)(Math.sin(Math.toRadians(60.0D)) * this.halfWidth), this.centerX + this.halfWidth * 2 + (float)(Math.cos(Math.toRadians(30.0D)) * (this.radius + 20 - Math.tan(Math.toRadians(60.0D)) * this.halfWidth)), this.centerY + (float)(Math.sin(Math.toRadians(30.0D)) * (this.radius + 20 - Math.tan(Math.toRadians(60.0D)) * this.halfWidth)), this.paint);

		// The terms with halfWidth / sin 60 reduce to the other base end plus 140 px along 30
		// degrees, (316.24, 308.66); this segment is the arm's 20 px wide tip.
		canvas.drawLine(this.centerX + this.halfWidth * 2 + (float)(Math.cos(Math.toRadians(30.0D)) * (this.radius + 20 - Math.tan(Math.toRadians(60.0D)) * this.halfWidth)), this.centerY + (float)(Math.sin(Math.toRadians(30.0D)) * (this.radius + 20 - Math.tan(Math.toRadians(60.0D)) * this.halfWidth)), (float)(this.centerX + (float)Math.cos(Math.toRadians(30.0D)) * (this.radius + 20 - 0.5D * (float)(this.halfWidth / Math.sin(Math.toRadians(60.0D))))), (float)(this.centerY + (float)(this.halfWidth / Math.sin(Math.toRadians(60.0D))) + (float)Math.sin(Math.toRadians(30.0D)) * (this.radius + 20 - 0.5D * (float)(this.halfWidth / Math.sin(Math.toRadians(60.0D))))), this.paint);

		// Lower long edge back to the base; cos 240 and -sin 240 put that end at (195, 238.66),
		// the point the base line ended on.
		canvas.drawLine((float)(this.centerX + (float)Math.cos(Math.toRadians(30.0D)) * (this.radius + 20 - 0.5D * (float)(this.halfWidth / Math.sin(Math.toRadians(60.0D))))), (float)(this.centerY + (float)(this.halfWidth / Math.sin(Math.toRadians(60.0D))) + (float)Math.sin(Math.toRadians(30.0D)) * (this.radius + 20 - 0.5D * (float)(this.halfWidth / Math.sin(Math.toRadians(60.0D))))), this.centerX + (float)(Math.cos(Math.toRadians(240.0D)) * this.halfWidth), this.centerY - (float)(Math.sin(Math.toRadians(240.0D)) * this.halfWidth), this.paint);

		// Base of the left arm, mirrored from the right one.
		canvas.drawLine((float)(this.centerX - Math.cos(Math.toRadians(60.0D)) * this.halfWidth), this.centerY - (float)(Math.sin(Math.toRadians(60.0D)) * this.halfWidth), this.centerX + (float)(Math.sin(Math.toRadians(30.0D)) * this.halfWidth), this.centerY + (float)(Math.cos(Math.toRadians(30.0D)) * this.halfWidth), this.paint);

		// Upper edge of the left arm: (195, 221.34) plus 140 px along (-cos 30, sin 30) gives the
		// far corner (73.76, 291.34).
		canvas.drawLine((float)(this.centerX - Math.cos(Math.toRadians(60.0D)) * this.halfWidth), this.centerY - (float)(Math.sin(Math.toRadians(60.0D)) * this.halfWidth), this.centerX - this.halfWidth * 2 - (float)(Math.cos(Math.toRadians(30.0D)) * (this.radius + 20 - Math.tan(Math.toRadians(60.0D)) * this.halfWidth)), this.centerY + (float)(Math.sin(Math.toRadians(30.0D)) * (this.radius + 20 - Math.tan(Math.toRadians(60.0D)) * this.halfWidth)), this.paint);

		// halfWidth * tan 30 equals the 0.5 * halfWidth / sin 60 term on the right (5.77 px), so
		// the lower far corner is (83.76, 308.66), and this segment is the left tip.
		canvas.drawLine(this.centerX - this.halfWidth * 2 - (float)(Math.cos(Math.toRadians(30.0D)) * (this.radius + 20 - Math.tan(Math.toRadians(60.0D)) * this.halfWidth)), this.centerY + (float)(Math.sin(Math.toRadians(30.0D)) * (this.radius + 20 - Math.tan(Math.toRadians(60.0D)) * this.halfWidth)), (float)(this.centerX - (float)Math.cos(Math.toRadians(30.0D)) * (this.radius + 20 - this.halfWidth * Math.tan(Math.toRadians(30.0D)))), (float)(this.centerY + (float)(this.halfWidth / Math.sin(Math.toRadians(60.0D))) + (float)Math.sin(Math.toRadians(30.0D)) * (this.radius + 20 - this.halfWidth * Math.tan(Math.toRadians(30.0D)))), this.paint);

		// Lower long edge of the left arm, from the base end (205, 238.66) out to that corner.
		canvas.drawLine(this.centerX + (float)(Math.sin(Math.toRadians(30.0D)) * this.halfWidth), this.centerY + (float)(Math.cos(Math.toRadians(30.0D)) * this.halfWidth), (float)(this.centerX - (float)Math.cos(Math.toRadians(30.0D)) * (this.radius + 20 - this.halfWidth * Math.tan(Math.toRadians(30.0D)))), (float)(this.centerY + (float)(this.halfWidth / Math.sin(Math.toRadians(60.0D))) + (float)Math.sin(Math.toRadians(30.0D)) * (this.radius + 20 - this.halfWidth * Math.tan(Math.toRadians(30.0D)))), this.paint);

		// White fill for both arm tracks, covering the inner half of the outlines drawn above.
		this.paint.setColor(Color.WHITE);
		this.paint.setStyle(Paint.Style.FILL);

		// Traces the right outline's corners, base top, far top, far bottom, base bottom and back,
		// as a closed shape that can be filled.
		Path rightpath = new Path();
		rightpath.moveTo((float)(this.centerX + Math.cos(Math.toRadians(60.0D)) * this.halfWidth), this.centerY - (float)(Math.sin(Math.toRadians(60.0D)) * this.halfWidth));
		rightpath.lineTo(this.centerX + this.halfWidth * 2 + (float)(Math.cos(Math.toRadians(30.0D)) * (this.radius + 20 - Math.tan(Math.toRadians(60.0D)) * this.halfWidth)), this.centerY + (float)(Math.sin(Math.toRadians(30.0D)) * (this.radius + 20 - Math.tan(Math.toRadians(60.0D)) * this.halfWidth)));
		rightpath.lineTo((float)(this.centerX + (float)Math.cos(Math.toRadians(30.0D)) * (this.radius + 20 - 0.5D * (float)(10.0D / Math.sin(Math.toRadians(60.0D))))), (float)(this.centerY + (float)(this.halfWidth / Math.sin(Math.toRadians(60.0D))) + (float)Math.sin(Math.toRadians(30.0D)) * (this.radius + 20 - 0.5D * (float)(this.halfWidth / Math.sin(Math.toRadians(60.0D))))));

		rightpath.lineTo(this.centerX - (float)(Math.cos(Math.toRadians(60.0D)) * this.halfWidth), this.centerY + (float)(Math.sin(Math.toRadians(60.0D)) * this.halfWidth));
		rightpath.lineTo((float)(this.centerX + Math.cos(Math.toRadians(60.0D)) * this.halfWidth), this.centerY - (float)(Math.sin(Math.toRadians(60.0D)) * this.halfWidth));
		canvas.drawPath(rightpath, this.paint);

		this.textPaint.setColor(Color.BLACK);

		// Right captions start 2 px right of the far upper corner: "100%" with its baseline 23 px
		// below it and label 1 8 px below, so the label sits above the percentage.
		canvas.drawText("100%", this.centerX + this.halfWidth * 2 + (float)(Math.cos(Math.toRadians(30.0D)) * (this.radius + 20 - Math.tan(Math.toRadians(60.0D)) * this.halfWidth)) + 2.0F, this.centerY + (float)(Math.sin(Math.toRadians(30.0D)) * (this.radius + 20 - Math.tan(Math.toRadians(60.0D)) * this.halfWidth)) + 23.0F, this.textPaint);

		canvas.drawText(this.labels[1], this.centerX + this.halfWidth * 2 + (float)(Math.cos(Math.toRadians(30.0D)) * (this.radius + 20 - Math.tan(Math.toRadians(60.0D)) * this.halfWidth)) + 2.0F, this.centerY + (float)(Math.sin(Math.toRadians(30.0D)) * (this.radius + 20 - Math.tan(Math.toRadians(60.0D)) * this.halfWidth)) + 8.0F, this.textPaint);
		this.paint.setColor(Color.WHITE);

		// Same corner order as the right track, using the left outline's points.
		Path leftpath = new Path();
		leftpath.moveTo((float)(this.centerX - Math.cos(Math.toRadians(60.0D)) * this.halfWidth), this.centerY - (float)(Math.sin(Math.toRadians(60.0D)) * this.halfWidth));
		leftpath.lineTo(this.centerX - this.halfWidth * 2 - (float)(Math.cos(Math.toRadians(30.0D)) * (this.radius + 20 - Math.tan(Math.toRadians(60.0D)) * this.halfWidth)), this.centerY + (float)(Math.sin(Math.toRadians(30.0D)) * (this.radius + 20 - Math.tan(Math.toRadians(60.0D)) * this.halfWidth)));
		leftpath.lineTo((float)(this.centerX - (float)Math.cos(Math.toRadians(30.0D)) * (this.radius + 20 - this.halfWidth * Math.tan(Math.toRadians(30.0D)))), (float)(this.centerY + (float)(this.halfWidth / Math.sin(Math.toRadians(60.0D))) + (float)Math.sin(Math.toRadians(30.0D)) * (this.radius + 20 - this.halfWidth * Math.tan(Math.toRadians(30.0D)))));

		leftpath.lineTo(this.centerX + (float)(Math.sin(Math.toRadians(30.0D)) * this.halfWidth), this.centerY + (float)(Math.cos(Math.toRadians(30.0D)) * this.halfWidth));
		leftpath.lineTo((float)(this.centerX - Math.cos(Math.toRadians(60.0D)) * this.halfWidth), this.centerY - (float)(Math.sin(Math.toRadians(60.0D)) * this.halfWidth));
		canvas.drawPath(leftpath, this.paint);

		this.textPaint.setColor(Color.BLACK);

		// Left captions start 35 px left of the far upper corner (73.76 - 35 = 38.76) since text
		// extends rightward from its x; their y offsets match the right side.
		canvas.drawText("100%", this.centerX - this.halfWidth * 2 - (float)(Math.cos(Math.toRadians(30.0D)) * (this.radius + 20 - Math.tan(Math.toRadians(60.0D)) * this.halfWidth)) - 35.0F, this.centerY + (float)(Math.sin(Math.toRadians(30.0D)) * (this.radius + 20 - Math.tan(Math.toRadians(60.0D)) * this.halfWidth)) + 23.0F, this.textPaint);

		canvas.drawText(this.labels[2], this.centerX - this.halfWidth * 2 - (float)(Math.cos(Math.toRadians(30.0D)) * (this.radius + 20 - Math.tan(Math.toRadians(60.0D)) * this.halfWidth)) - 35.0F, this.centerY + (float)(Math.sin(Math.toRadians(30.0D)) * (this.radius + 20 - Math.tan(Math.toRadians(60.0D)) * this.halfWidth)) + 8.0F, this.textPaint);

		// The bar is red, the right arm yellow and the left arm green.
		this.paint.setColor(Color.YELLOW);
		this.paint.setStyle(Paint.Style.FILL);

		// right arm filled up to values[1]
		Path rightpath2 = new Path();
		// Same corners as the right track with the length 140 replaced by 1.4 * values[1];
		// values[1] = 50 ends the yellow 70 px out, at tick t = 10.
		rightpath2.moveTo((float)(this.centerX + Math.cos(Math.toRadians(60.0D)) * this.halfWidth), this.centerY - (float)(Math.sin(Math.toRadians(60.0D)) * this.halfWidth));
		rightpath2.lineTo(this.centerX + this.halfWidth * 2 + (float)(Math.cos(Math.toRadians(30.0D)) * ((this.radius + 20) / 100.0F * this.values[1] - Math.tan(Math.toRadians(60.0D)) * this.halfWidth)), this.centerY + (float)(Math.sin(Math.toRadians(30.0D)) * ((this.radius + 20) / 100.0F * this.values[1] - Math.tan(Math.toRadians(60.0D)) * this.halfWidth)));

		rightpath2.lineTo((float)(this.centerX + (float)Math.cos(Math.toRadians(30.0D)) * ((this.radius + 20) / 100.0F * this.values[1] - 0.5D * (float)(this.halfWidth / Math.sin(Math.toRadians(60.0D))))), (float)(this.centerY + (float)(this.halfWidth / Math.sin(Math.toRadians(60.0D))) + (float)Math.sin(Math.toRadians(30.0D)) * ((this.radius + 20) / 100.0F * this.values[1] - 0.5D * (float)(this.halfWidth / Math.sin(Math.toRadians(60.0D))))));

		// The base corners stay fixed, so the fill always starts at the center and only its far
		// end moves.
		rightpath2.lineTo(this.centerX - (float)(Math.cos(Math.toRadians(60.0D)) * this.halfWidth), this.centerY + (float)(Math.sin(Math.toRadians(60.0D)) * this.halfWidth));
		rightpath2.lineTo((float)(this.centerX + Math.cos(Math.toRadians(60.0D)) * this.halfWidth), this.centerY - (float)(Math.sin(Math.toRadians(60.0D)) * this.halfWidth));
		canvas.drawPath(rightpath2, this.paint);

		this.textPaint.setColor(Color.RED);

		// As on the bar, 0 and 100 get no readout; other values print at the fill's far upper
		// corner, so the text moves outward with the value.
		if ((this.values[1] != 100) && (this.values[1] != 0)) {
			// Values 1 to 5 are printed where the code computes 6% to end, 8.4 px along the upper
			// edge, so all such small readouts share one spot.
			if ((this.values[1] > 0) && (this.values[1] < 6)) {
				canvas.drawText(this.values[1] + "%", this.centerX + this.halfWidth * 2 + (float)(Math.cos(Math.toRadians(30.0D)) * ((this.radius + 20) / 100.0F * 6.0F - Math.tan(Math.toRadians(60.0D)) * this.halfWidth)), this.centerY + (float)(Math.sin(Math.toRadians(30.0D)) * ((this.radius + 20) / 100.0F * 6.0F - Math.tan(Math.toRadians(60.0D)) * this.halfWidth)), this.textPaint);
			}
			else
			{
				canvas.drawText(this.values[1] + "%", this.centerX + this.halfWidth * 2 + (float)(Math.cos(Math.toRadians(30.0D)) * ((this.radius + 20) / 100.0F * this.values[1] - Math.tan(Math.toRadians(60.0D)) * this.halfWidth)), this.centerY + (float)(Math.sin(Math.toRadians(30.0D)) * ((this.radius + 20) / 100.0F * this.values[1] - Math.tan(Math.toRadians(60.0D)) * this.halfWidth)), this.textPaint);
			}
		}

		// Green fill for the left arm, drawn after the yellow so both sit above their white
		// tracks.
		this.paint.setColor(Color.GREEN);
		this.paint.setStyle(Paint.Style.FILL);

		// left arm filled up to values[2]
		Path leftpath2 = new Path();
		// Same corners as the left track with length 1.4 * values[2]; values[2] = 25 ends the
		// green 35 px out, at tick t = 5.
		leftpath2.moveTo((float)(this.centerX - Math.cos(Math.toRadians(60.0D)) * this.halfWidth), this.centerY - (float)(Math.sin(Math.toRadians(60.0D)) * this.halfWidth));
		leftpath2.lineTo(this.centerX - this.halfWidth * 2 - (float)(Math.cos(Math.toRadians(30.0D)) * ((this.radius + 20) / 100.0F * this.values[2] - Math.tan(Math.toRadians(60.0D)) * this.halfWidth)), this.centerY + (float)(Math.sin(Math.toRadians(30.0D)) * ((this.radius + 20) / 100.0F * this.values[2] - Math.tan(Math.toRadians(60.0D)) * this.halfWidth)));

		leftpath2.lineTo((float)(this.centerX - (float)Math.cos(Math.toRadians(30.0D)) * ((this.radius + 20) / 100.0F * this.values[2] - this.halfWidth * Math.tan(Math.toRadians(30.0D)))), (float)(this.centerY + (float)(this.halfWidth / Math.sin(Math.toRadians(60.0D))) + (float)Math.sin(Math.toRadians(30.0D)) * ((this.radius + 20) / 100.0F * this.values[2] - this.halfWidth * Math.tan(Math.toRadians(30.0D)))));

		leftpath2.lineTo(this.centerX + (float)(Math.sin(Math.toRadians(30.0D)) * this.halfWidth), this.centerY + (float)(Math.cos(Math.toRadians(30.0D)) * this.halfWidth));
		leftpath2.lineTo((float)(this.centerX - Math.cos(Math.toRadians(60.0D)) * this.halfWidth), this.centerY - (float)(Math.sin(Math.toRadians(60.0D)) * this.halfWidth));
		canvas.drawPath(leftpath2, this.paint);

		this.textPaint.setColor(Color.RED);

		// Left readouts sit on the lower long edge with the baseline 16 px below the fill's end,
		// unlike the right arm's upper corner.
		if ((this.values[2] != 100) && (this.values[2] != 0)) {
			// For 1 to 9 the length term is (radius + 20) / 100 * halfWidth, 1.4 * 10 = 14 px
			// along the arm with these constants, whatever the value.
			if ((this.values[2] > 0) && (this.values[2] < 10)) {
				canvas.drawText(this.values[2] + "%", (float)(this.centerX - (float)Math.cos(Math.toRadians(30.0D)) * ((this.radius + 20) / 100.0F * this.halfWidth - this.halfWidth * Math.tan(Math.toRadians(30.0D)))), (float)(this.centerY + (float)(this.halfWidth / Math.sin(Math.toRadians(60.0D))) + (float)Math.sin(Math.toRadians(30.0D)) * ((this.radius + 20) / 100.0F * this.halfWidth - this.halfWidth * Math.tan(Math.toRadians(30.0D)))) + 16.0F, this.textPaint);
			}
			else
			{
				canvas.drawText(this.values[2] + "%", (float)(this.centerX - (float)Math.cos(Math.toRadians(30.0D)) * ((this.radius + 20) / 100.0F * this.values[2] - this.halfWidth * Math.tan(Math.toRadians(30.0D)))), (float)(this.centerY + (float)(this.halfWidth / Math.sin(Math.toRadians(60.0D))) + (float)Math.sin(Math.toRadians(30.0D)) * ((this.radius + 20) / 100.0F * this.values[2] - this.halfWidth * Math.tan(Math.toRadians(30.0D)))) + 16.0F, this.textPaint);
			}

		}

		// drawLine ignores the paint style, so the FILL left by the arm fills does not matter;
		// lines keep the 2 px width.
		this.paint.setColor(Color.BLACK);

		// ticks on the left arm
		for (int t = 0; t < 21; t++)
		{
			if (t != 10) {
				// Ticks sit on the left arm's lower edge, t = 0 at (205, 238.66) and t = 20 at the
				// far corner, 7 px apart, each running 5 px along (-sin 30, -cos 30) toward the
				// upper edge.
				canvas.drawLine((float)(this.centerX - (float)Math.cos(Math.toRadians(30.0D)) * ((this.radius + 20) / 20.0F * t - this.halfWidth * Math.tan(Math.toRadians(30.0D)))), (float)(this.centerY + (float)(this.halfWidth / Math.sin(Math.toRadians(60.0D))) + (float)Math.sin(Math.toRadians(30.0D)) * ((this.radius + 20) / 20.0F * t - this.halfWidth * Math.tan(Math.toRadians(30.0D)))), (float)(this.centerX - (float)Math.cos(Math.toRadians(30.0D)) * ((this.radius + 20) / 20.0F * t - this.halfWidth * Math.tan(Math.toRadians(30.0D))) - 5.0D * Math.sin(Math.toRadians(30.0D))), (float)(this.centerY + (float)(this.halfWidth / Math.sin(Math.toRadians(60.0D))) + (float)Math.sin(Math.toRadians(30.0D)) * ((this.radius + 20) / 20.0F * t - this.halfWidth * Math.tan(Math.toRadians(30.0D))) - 5.0D * Math.cos(Math.toRadians(30.0D))), this.paint);
			}
			else
			{
				// The t = 10 tick is 10 px, half the arm's width, so it reaches the arm's center
				// line at 50%.
				canvas.drawLine((float)(this.centerX - (float)Math.cos(Math.toRadians(30.0D)) * ((this.radius + 20) / 20.0F * t - this.halfWidth * Math.tan(Math.toRadians(30.0D)))), (float)(this.centerY + (float)(this.halfWidth / Math.sin(Math.toRadians(60.0D))) + (float)Math.sin(Math.toRadians(30.0D)) * ((this.radius + 20) / 20.0F * t - this.halfWidth * Math.tan(Math.toRadians(30.0D)))), (float)(this.centerX - (float)Math.cos(Math.toRadians(30.0D)) * ((this.radius + 20) / 20.0F * t - this.halfWidth * Math.tan(Math.toRadians(30.0D))) - 10.0D * Math.sin(Math.toRadians(30.0D))), (float)(this.centerY + (float)(this.halfWidth / Math.sin(Math.toRadians(60.0D))) + (float)Math.sin(Math.toRadians(30.0D)) * ((this.radius + 20) / 20.0F * t - this.halfWidth * Math.tan(Math.toRadians(30.0D))) - 10.0D * Math.cos(Math.toRadians(30.0D))), this.paint);
			}

		}

		// ticks on the right arm
		for (int t = 0; t < 21; t++)
		{
			if (t != 10) {
				// Right-arm ticks sit on the upper edge from (205, 221.34) outward and point 5 px
				// down into the arm along (-sin 30, cos 30).
				canvas.drawLine(this.centerX + this.halfWidth * 2 + (float)(Math.cos(Math.toRadians(30.0D)) * ((this.radius + 20) / 20.0F * t - Math.tan(Math.toRadians(60.0D)) * this.halfWidth)), this.centerY + (float)(Math.sin(Math.toRadians(30.0D)) * ((this.radius + 20) / 20.0F * t - Math.tan(Math.toRadians(60.0D)) * this.halfWidth)), this.centerX + this.halfWidth * 2 + (float)(Math.cos(Math.toRadians(30.0D)) * ((this.radius + 20) / 20.0F * t - Math.tan(Math.toRadians(60.0D)) * this.halfWidth)) - (float)(5.0D * Math.sin(Math.toRadians(30.0D))), this.centerY + (float)(Math.sin(Math.toRadians(30.0D)) * ((this.radius + 20) / 20.0F * t - Math.tan(Math.toRadians(60.0D)) * this.halfWidth)) + (float)(5.0D * Math.cos(Math.toRadians(30.0D))), this.paint);
			}
			else
			{
				// The t = 10 tick is 10 px long and ends on the right arm's center line, marking
				// 50%.
				canvas.drawLine(this.centerX + this.halfWidth * 2 + (float)(Math.cos(Math.toRadians(30.0D)) * ((this.radius + 20) / 20.0F * t - Math.tan(Math.toRadians(60.0D)) * this.halfWidth)), this.centerY + (float)(Math.sin(Math.toRadians(30.0D)) * ((this.radius + 20) / 20.0F * t - Math.tan(Math.toRadians(60.0D)) * this.halfWidth)), this.centerX + this.halfWidth * 2 + (float)(Math.cos(Math.toRadians(30.0D)) * ((this.radius + 20) / 20.0F * t - Math.tan(Math.toRadians(60.0D)) * this.halfWidth)) - (float)(10.0D * Math.sin(Math.toRadians(30.0D))), this.centerY + (float)(Math.sin(Math.toRadians(30.0D)) * ((this.radius + 20) / 20.0F * t - Math.tan(Math.toRadians(60.0D)) * this.halfWidth)) + (float)(10.0D * Math.cos(Math.toRadians(30.0D))), this.paint);
			}

		}

		// Hub drawn last so it covers the bases of the bar and both arms where they overlap at the
		// center.
		this.paint.setColor(Color.BLACK);
		this.paint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(this.centerX, this.centerY, this.hubRadius, this.paint);

		this.paint.setColor(Color.WHITE);
		this.paint.setStyle(Paint.Style.FILL);
		// White fill over the hub outline leaves a black ring of radius 14 around the shared zero
		// point.
		canvas.drawCircle(this.centerX, this.centerY, this.hubRadius, this.paint);

		// Leaves textPaint black, the color the next frame's bar captions rely on.
		this.textPaint.setColor(Color.BLACK);

		// Baseline at centerY + 7 and x 5 px left of center puts the "0" on the hub, the zero
		// point of all three axes.
		canvas.drawText("0", this.centerX - 5, this.centerY + 7, this.textPaint);

		// Called after all gauge drawing, so anything the base class paints would appear on top.
		super.onDraw(canvas);
	}
}
