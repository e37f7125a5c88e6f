/*
 * Draws two half-ring gauges that share one hub: an upper red gauge filled by values[0] and a
 * lower green gauge filled by values[1]. Each gauge maps 0..100 onto 180 degrees, read from left
 * to right. All geometry is in fixed pixels, offset 100 from the view origin and centred at
 * (radius + 100, radius + 100); the lower gauge is shifted down 8 px and the hub sits between the
 * two, 4 px down. setValues and setLabels must both receive arrays of at least two entries before
 * the first draw, because onDraw indexes both directly. A single Paint is restyled step by step
 * through onDraw, so each block depends on the state left by the blocks before it.
 */
package com.selleto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * 双仪表盘
 * 
 */
public final class DualGaugeView extends View {

	private String[] labels = null;
	private int[] values = null;
	private int radius = 120;
	/**
	 * Inner edge of the coloured band. With radius 120 it is 100, which leaves a 20 px ring, and
	 * it is computed once from the initial radius.
	 */
	private int innerRadius = radius - 20;
	/**
	 * Radius of the hub ring drawn last, at the point between the two gauges.
	 */
	private int hubRadius = 10;
	/**
	 * Shared by every arc, tick, needle, dot and circle; its style, colour and width are changed
	 * in place throughout onDraw.
	 */
	private Paint arcPaint = new Paint();
	private Paint textPaint = null;

	public DualGaugeView(Context context) {
		super(context);

		arcPaint.setAntiAlias(true);
		arcPaint.setDither(true);
		// The upper frame block in onDraw sets no style, so its first draw relies on this STROKE,
		// and later draws rely on the STROKE set near the end of onDraw.
		arcPaint.setStyle(Style.STROKE);
		arcPaint.setStrokeJoin(Paint.Join.ROUND);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setStrokeWidth(6);

		textPaint = new Paint();
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(16);
		textPaint.setAntiAlias(true);
	}

	public final void setValues(int[] values) {
		this.values = values;
	}

	public final void setLabels(String[] labels) {
		this.labels = labels;
	}

	/**
	 * Draws in a fixed order: each gauge's frame, fill, inner outline and white mask, then the
	 * ticks and end labels, then for each gauge its needle, percentage, label, dot and pointer
	 * triangle, and finally the hub and separator. Later shapes paint over earlier ones, so
	 * reordering changes what is visible.
	 */
	@Override
	protected final void onDraw(Canvas canvas) {
		// 绘制上面的仪表盘

		// 绘制仪表盘框架
		arcPaint.setColor(Color.BLACK);
		arcPaint.setStrokeWidth(3);
		final RectF upperFrame = new RectF(100, 100, radius * 2 + 100, radius * 2 + 100);
		// Android arcs start at 3 o'clock and sweep clockwise, so a start of 180 with a sweep of
		// +180 traces the top half. useCenter closes the arc through the centre into a half-disc
		// outline.
		canvas.drawArc(upperFrame, 180, 180, true, arcPaint);

		// 绘制仪表盘
		arcPaint.setColor(Color.RED);
		arcPaint.setStyle(Style.FILL);
		// Inset 1 px from the frame box so the fill stays inside its outline.
		final RectF upperFill = new RectF(101, 101, radius * 2 + 100 - 1, radius * 2 + 100 - 1);
		// Each percent is 1.8 degrees, so 100 fills the whole half; a value of 30 gives a 54
		// degree sweep from 9 o'clock.
		canvas.drawArc(upperFill, 180, (float) (1.8 * values[0]), true, arcPaint);

		arcPaint.setColor(Color.BLACK);
		arcPaint.setStyle(Style.STROKE);
		final RectF upperInner = new RectF(radius + 100 - innerRadius, radius + 100 - innerRadius,
				radius + 100 + innerRadius, radius + 100 + innerRadius);
		canvas.drawArc(upperInner, 180, 180, true, arcPaint);

		arcPaint.setColor(Color.WHITE);
		arcPaint.setStyle(Style.FILL);
		final RectF upperMask = new RectF(radius + 100 - innerRadius + 1, radius + 100 - innerRadius + 1,
				radius + 100 + innerRadius, radius + 100 + innerRadius + 3);
		// This white wedge of innerRadius covers the fill inside it, so colour remains only in the
		// band between innerRadius and radius. It must be drawn after the fill.
		canvas.drawArc(upperMask, 180, 180, true, arcPaint);

		// 绘制下面的仪表盘

		// 绘制仪表盘框架
		arcPaint.setColor(Color.BLACK);
		arcPaint.setStyle(Style.STROKE);
		// The same frame as above, moved down 8 px; a negative sweep runs counter-clockwise from 9
		// o'clock through the bottom.
		final RectF lowerFrame = new RectF(100, 100 + 8, radius * 2 + 100, radius * 2 + 100 + 8);
		canvas.drawArc(lowerFrame, 180, -180, true, arcPaint);

		// 绘制仪表盘
		arcPaint.setColor(Color.GREEN);
		arcPaint.setStyle(Style.FILL);
		final RectF lowerFill = new RectF(101, 101 + 8, radius * 2 + 100 - 1, radius * 2 + 100 + 8 - 1);
		// The sweep is negated so the green fill grows along the lower half, from left to right
		// through 6 o'clock.
		canvas.drawArc(lowerFill, 180, -(float) (1.8 * values[1]), true, arcPaint);

		arcPaint.setColor(Color.BLACK);
		arcPaint.setStyle(Style.STROKE);
		final RectF lowerInner = new RectF(radius + 100 - innerRadius, radius + 100 - innerRadius + 8,
				radius + 100 + innerRadius, radius + 100 + innerRadius + 8);
		canvas.drawArc(lowerInner, 180, -180, true, arcPaint);

		arcPaint.setColor(Color.WHITE);
		arcPaint.setStyle(Style.FILL);
		final RectF lowerMask = new RectF(radius + 100 - innerRadius, radius + 100 - innerRadius + 6, radius + 100
				+ innerRadius, radius + 100 + innerRadius + 6);
		// Clears the inside of the lower fill, as the upper mask does.
		canvas.drawArc(lowerMask, 180, -180, true, arcPaint);

		// 绘制上面小刻度
		arcPaint.setColor(Color.BLACK);
		arcPaint.setStrokeWidth(1);
		// 21 ticks 9 degrees apart cover 0..180 inclusive, one every 5 percent. These use math
		// angles, where y is subtracted because screen y grows downward, so angle 0 is the right
		// end and 90 is the top. Each tick runs inward from the rim by 8 px.
		for (int count = 0; count <= 20; count++) {
			canvas.drawLine((float) (radius + 100 + Math.cos(Math.toRadians(count * 9)) * radius),
					(float) (radius + 100 - Math.sin(Math.toRadians(count * 9)) * radius), (float) (radius + 100 + Math
							.cos(Math.toRadians(count * 9))
							* (radius - 8)),
					(float) (radius + 100 - Math.sin(Math.toRadians(count * 9)) * (radius - 8)), arcPaint);
		}

		// 绘制下面小刻度
		for (int count = 0; count <= 20; count++) {
			// Angles 180..360 make the sine negative, so subtracting it places these ticks below
			// the lower gauge's centre, which is 8 px lower.
			canvas.drawLine(
					(float) (radius + 100 + Math.cos(Math.toRadians(count * 9 + 180)) * radius),
					(float) (radius + 100 + 8 - Math.sin(Math.toRadians(count * 9 + 180)) * radius),
					(float) (radius + 100 + Math.cos(Math.toRadians(count * 9 + 180)) * (radius - 8)),
					(float) (radius + 100 + 8 - Math.sin(Math.toRadians(count * 9 + 180)) * (radius - 8)), arcPaint);
		}

		arcPaint.setStrokeWidth(2);

		// 绘制0和100
		canvas.drawText("0%", 70.0f, radius + 100, textPaint);
		// Drawn 10 px past the right edge of the frame box on the centre line, opposite "0%", so
		// both end labels serve both gauges.
		canvas.drawText("100%", radius * 2 + 100 + 10, radius + 100, textPaint);

		// 绘制指针
		arcPaint.setStrokeWidth(2);
		arcPaint.setColor(Color.BLACK);
		// The needle angle is 180 - 1.8 * value: 0 points left, 50 points straight up (90 degrees)
		// and 100 points right. The line runs from the rim to 50 px from the hub, whose centre
		// lies 4 px below the upper gauge's centre.
		canvas.drawLine(
				(float) (radius + 100 + Math.cos(Math.toRadians(180 - 1.8 * values[0])) * radius),
				(float) (radius + 100 - Math.sin(Math.toRadians(180 - 1.8 * values[0])) * radius),
				(float) (radius + 100 + Math.cos(Math.toRadians(180 - 1.8 * values[0])) * 50),
				(float) (radius + 100 + 4 - Math.sin(Math.toRadians(180 - 1.8 * values[0])) * 50), arcPaint);

		// 绘制百分比
		if (values[0] != 0 && values[0] != 100) {
			// End values are skipped because the fixed 0% and 100% labels already mark them. From
			// 50 up, the text sits 8 px above the needle's rim point; below 50 it is shifted 40 px
			// left of that point.
			textPaint.setColor(Color.RED);
			if (values[0] >= 50) {
				canvas.drawText(String.valueOf(values[0]) + "%",
						(float) (radius + 100 + Math.cos(Math.toRadians(180 - 1.8 * values[0])) * radius),
						(float) (radius + 100 - Math.sin(Math.toRadians(180 - 1.8 * values[0])) * radius) - 8,
						textPaint);
			} else {
				canvas.drawText(
						String.valueOf(values[0]) + "%",
						(float) (radius + 100 + Math.cos(Math.toRadians(180 - 1.8 * values[0])) * radius - 40),
						(float) (radius + 100 - Math.sin(Math.toRadians(180 - 1.8 * values[0])) * radius), textPaint);
			}
		}

		// 绘制标签
		textPaint.setColor(Color.BLACK);
		// labels[0] goes above the upper gauge at y 80, which is 20 px above the top of the frame
		// box.
		canvas.drawText(labels[0], radius + 100 - 10, 80.0f, textPaint);

		// 绘制小球
		arcPaint.setColor(Color.GREEN);
		arcPaint.setStyle(Style.FILL);
		// A 4 px dot on the needle angle at radius - 8, the inner end of the ticks.
		canvas.drawCircle(
				(float) (radius + 100 + Math.cos(Math.toRadians(180 - 1.8 * values[0])) * (radius - 8)),
				(float) (radius + 100 - Math.sin(Math.toRadians(180 - 1.8 * values[0])) * (radius - 8)), 4, arcPaint);

		// 绘制分针
		arcPaint.setStyle(Style.FILL);
		arcPaint.setColor(Color.RED);
		// Builds a triangle: its two base corners lie 8 px from the hub at 30 degrees on either
		// side of the needle, and its apex is the needle's inner end 50 px out. The triangle is
		// filled red, then its two long sides are outlined in black.
		Path path = new Path();
		path.moveTo(
				(float) (radius + 100 + Math.cos(Math.toRadians(180 - 1.8 * values[0] - 30)) * 8),
				(float) (radius + 100 + 4 - Math.sin(Math.toRadians(180 - 1.8 * values[0] - 30)) * 8));
		path.lineTo(
				(float) (radius + 100 + Math.cos(Math.toRadians(180 - 1.8 * values[0] + 30)) * 8),
				(float) (radius + 100 + 4 - Math.sin(Math.toRadians(180 - 1.8 * values[0] + 30)) * 8));
		path.lineTo(
				(float) (radius + 100 + Math.cos(Math.toRadians(180 - 1.8 * values[0])) * 50),
				(float) (radius + 100 + 4 - Math.sin(Math.toRadians(180 - 1.8 * values[0])) * 50));
		path.close();
		canvas.drawPath(path, arcPaint);
		arcPaint.setColor(Color.BLACK);
		canvas.drawLine(
				(float) (radius + 100 + Math.cos(Math.toRadians(180 - 1.8 * values[0] - 30)) * 8),
				(float) (radius + 100 + 4 - Math.sin(Math.toRadians(180 - 1.8 * values[0] - 30)) * 8),
				(float) (radius + 100 + Math.cos(Math.toRadians(180 - 1.8 * values[0])) * 50),
				(float) (radius + 100 + 4 - Math.sin(Math.toRadians(180 - 1.8 * values[0])) * 50), arcPaint);
		canvas.drawLine(
				(float) (radius + 100 + Math.cos(Math.toRadians(180 - 1.8 * values[0] + 30)) * 8),
				(float) (radius + 100 + 4 - Math.sin(Math.toRadians(180 - 1.8 * values[0] + 30)) * 8),
				(float) (radius + 100 + Math.cos(Math.toRadians(180 - 1.8 * values[0])) * 50),
				(float) (radius + 100 + 4 - Math.sin(Math.toRadians(180 - 1.8 * values[0])) * 50), arcPaint);

		// 绘制下面仪表盘的指针
		arcPaint.setStrokeWidth(2);
		arcPaint.setColor(Color.BLACK);
		// The lower needle angle is 180 + 1.8 * value. A value of 50 gives 270, whose sine of -1
		// puts the rim end straight below at y radius + 108. The rim end uses the lower gauge's 8
		// px offset, while the inner end uses the hub's 4 px offset.
		canvas.drawLine(
				(float) (radius + 100 + Math.cos(Math.toRadians(180 + 1.8 * values[1])) * radius),
				(float) (radius + 100 + 8 - Math.sin(Math.toRadians(180 + 1.8 * values[1])) * radius),
				(float) (radius + 100 + Math.cos(Math.toRadians(180 + 1.8 * values[1])) * 50),
				(float) (radius + 100 + 4 - Math.sin(Math.toRadians(180 + 1.8 * values[1])) * 50), arcPaint);

		// 绘制百分比
		textPaint.setColor(Color.RED);
		// The same skipping of 0 and 100 applies here. The label is offset by (+10, +10) from the
		// rim point from 50 up, and by (-30, +20) below 50.
		if (values[1] != 0 && values[1] != 100) {
			if (values[1] >= 50) {
				canvas.drawText(
						String.valueOf(values[1]) + "%",
						(float) (radius + 100 + Math.cos(Math.toRadians(180 + 1.8 * values[1])) * radius) + 10,
						(float) (radius + 100 + 8 - Math.sin(Math.toRadians(180 + 1.8 * values[1])) * radius) + 10,
						textPaint);
			} else {
				canvas.drawText(
						String.valueOf(values[1]) + "%",
						(float) (radius + 100 + Math.cos(Math.toRadians(180 + 1.8 * values[1])) * radius) - 30,
						(float) (radius + 100 + 8 - Math.sin(Math.toRadians(180 + 1.8 * values[1])) * radius) + 20,
						textPaint);
			}
		}

		// 绘制标签
		textPaint.setColor(Color.BLACK);
		// labels[1] is placed under the lower gauge at y radius * 2 + 140.
		canvas.drawText(labels[1], radius + 100 - 20, radius * 2 + 100 + 40, textPaint);

		// 绘制小球
		arcPaint.setColor(Color.RED);
		arcPaint.setStyle(Style.FILL);
		// The lower dot is red, the opposite of the lower gauge's green fill.
		canvas.drawCircle(
				(float) (radius + 100 + Math.cos(Math.toRadians(180 + 1.8 * values[1])) * (radius - 8)),
				(float) (radius + 100 + 8 - Math.sin(Math.toRadians(180 + 1.8 * values[1])) * (radius - 8)), 4,
				arcPaint);

		// 绘制分针
		arcPaint.setStyle(Style.FILL);
		arcPaint.setColor(Color.GREEN);
		// The same pointer triangle as the upper gauge, filled green and aimed along the lower
		// needle angle.
		Path path2 = new Path();
		path2.moveTo(
				(float) (radius + 100 + Math.cos(Math.toRadians(180 + 1.8 * values[1] - 30)) * 8),
				(float) (radius + 100 + 4 - Math.sin(Math.toRadians(180 + 1.8 * values[1] - 30)) * 8));
		path2.lineTo(
				(float) (radius + 100 + Math.cos(Math.toRadians(180 + 1.8 * values[1] + 30)) * 8),
				(float) (radius + 100 + 4 - Math.sin(Math.toRadians(180 + 1.8 * values[1] + 30)) * 8));
		path2.lineTo(
				(float) (radius + 100 + Math.cos(Math.toRadians(180 + 1.8 * values[1])) * 50),
				(float) (radius + 100 + 4 - Math.sin(Math.toRadians(180 + 1.8 * values[1])) * 50));
		path2.close();
		canvas.drawPath(path2, arcPaint);

		arcPaint.setColor(Color.BLACK);
		canvas.drawLine(
				(float) (radius + 100 + Math.cos(Math.toRadians(180 + 1.8 * values[1] - 30)) * 8),
				(float) (radius + 100 + 4 - Math.sin(Math.toRadians(180 + 1.8 * values[1] - 30)) * 8),
				(float) (radius + 100 + Math.cos(Math.toRadians(180 + 1.8 * values[1])) * 50),
				(float) (radius + 100 + 4 - Math.sin(Math.toRadians(180 + 1.8 * values[1])) * 50), arcPaint);
		canvas.drawLine(
				(float) (radius + 100 + Math.cos(Math.toRadians(180 + 1.8 * values[1] + 30)) * 8),
				(float) (radius + 100 + 4 - Math.sin(Math.toRadians(180 + 1.8 * values[1] + 30)) * 8),
				(float) (radius + 100 + Math.cos(Math.toRadians(180 + 1.8 * values[1])) * 50),
				(float) (radius + 100 + 4 - Math.sin(Math.toRadians(180 + 1.8 * values[1])) * 50), arcPaint);

		// 绘制球
		arcPaint.setColor(Color.BLACK);
		arcPaint.setStyle(Style.STROKE);
		arcPaint.setStrokeWidth(6);
		// Drawn after both pointers, so the hub ring covers their bases at the shared centre.
		canvas.drawCircle(radius + 100, radius + 100 + 4, hubRadius, arcPaint);

		// 绘制分隔线
		arcPaint.setColor(Color.BLACK);
		arcPaint.setStrokeWidth(1);
		// A horizontal line at the hub's height across both frames, split by a 16 px gap centred
		// on the hub.
		canvas.drawLine(100 - 2, radius + 100 + 4, radius + 100 - 8, radius + 100 + 4, arcPaint);
		canvas.drawLine(radius + 100 + 8, radius + 100 + 4, radius * 2 + 100 + 2, radius + 100 + 4, arcPaint);

		super.onDraw(canvas);
	}
}
