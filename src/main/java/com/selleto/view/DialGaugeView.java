/*
 * Draws a half-dial gauge whose needle and red band show one percentage, values[0], with labels[0]
 * as its caption. onDraw lays down the layers in order: the outer half-disc, the red band swept in
 * proportion to the percent and a white inner half-disc that hollows the band out. The ticks and
 * end labels follow, then the needle, pointer and hub on top. Every point lies on a circle around
 * (radius + 100, radius + 100), which is (250, 250) with the default radius, and a percent p maps
 * to the angle 180 - 1.8p degrees.
 */
package com.selleto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public final class DialGaugeView extends View {
    private String[] labels = null;
    private int[] values = null;
    /**
     * Outer radius of the dial; the centre and the offsets below are derived from it.
     */
    private int radius = 150;
    /**
     * Radius of the white inner half-disc, where the needle ends and the pointer's tip lies.
     */
    private int innerRadius = 70;
    private int centerRadius = 10;
    private Paint arcPaint = new Paint();
    private Paint textPaint;

    public DialGaugeView(Context context) {
        super(context);
        arcPaint.setAntiAlias(true);
        arcPaint.setDither(true);

        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeJoin(Paint.Join.ROUND);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(6);

        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(16.0f);
        textPaint.setAntiAlias(true);
    }

    /**
     * Only the first entry is drawn; a non-null empty array fails when the view draws.
     */
    public final void setValues(int[] values)
    {
        this.values = values;
    }

    public final void setLabels(String[] labels)
    {
        this.labels = labels;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        int percent = 0;
        // Without values the gauge reads 0 percent.
        if(values != null) {
            percent = values[0];
        }
        arcPaint.setColor(Color.BLACK);
        arcPaint.setStrokeWidth(3);
        // Android arc angles run clockwise from the positive x axis, so starting at 180 and
        // sweeping 180 covers the upper half.
        canvas.drawArc(new RectF(100, 100, 100 + radius * 2, 100 + radius * 2), 180, 180, true, arcPaint);

        arcPaint.setColor(Color.RED);
        arcPaint.setStyle(Paint.Style.FILL);
        // 1.8 degrees per percent makes 100 percent a full half turn; 50 percent sweeps 90
        // degrees, up to the top of the dial.
        canvas.drawArc(new RectF(100 + 1, 100 + 1, 100 + radius * 2 - 1, 100 + radius * 2 - 1), 180, (float)(percent * 1.8), true, arcPaint);

        arcPaint.setColor(Color.BLACK);
        arcPaint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(new RectF(radius + 100 - innerRadius, radius + 100 - innerRadius, radius + 100 + innerRadius, radius + 100 + innerRadius), 180, 180, true, arcPaint);

        arcPaint.setColor(Color.WHITE);
        arcPaint.setStyle(Paint.Style.FILL);
        // Drawn after the red band so only the ring between innerRadius and radius stays red.
        canvas.drawArc(new RectF(radius + 100 - innerRadius + 1, radius + 100 - innerRadius + 1, radius + 100 + innerRadius, radius + 100 + innerRadius + 3), 180, 180, true, arcPaint);

        arcPaint.setColor(Color.BLACK);
        arcPaint.setStrokeWidth(1);

        // Twenty-one ticks every 9 degrees, one per 5 percent, each 14 pixels long inward from the
        // rim.
        for(int i = 0;i<=20;i++)
        {
            canvas.drawLine((float)(radius+100+Math.cos(Math.toRadians(9 * i))*radius), (float)(radius+100-Math.sin(Math.toRadians(9 * i))*radius), (float)(radius+100+Math.cos(Math.toRadians(9 * i))*(radius-14)), (float)(radius+100-Math.sin(Math.toRadians(9 * i))*(radius-14)), arcPaint);
        }

        arcPaint.setStrokeWidth(2);
        canvas.drawText("0%",  70, radius + 100, textPaint);
        canvas.drawText("100%",radius*2 + 100 + 10, radius + 100, textPaint);

        arcPaint.setStrokeWidth(2);
        arcPaint.setColor(Color.BLACK);
        // Screen y grows downward, so sine is subtracted. At 50 percent the angle is 90 degrees
        // and the outer end lands at (250, 100) with the default radius; at 0 percent it lands at
        // (100, 250).
        canvas.drawLine(
                (float)(radius+100+Math.cos(Math.toRadians(180-1.8*percent))*radius),
                (float)(radius+100-Math.sin(Math.toRadians(180-1.8*percent))*radius),
                (float)(radius+100+Math.cos(Math.toRadians(180-1.8*percent))*innerRadius),
                (float)(radius+100-Math.sin(Math.toRadians(180-1.8*percent))*innerRadius),
                arcPaint);

        if(percent != 0 && percent!= 100) {
            arcPaint.setColor(Color.RED);

            // From 50 percent up the value text sits 10 pixels above the needle's rim point; below
            // 50 it is moved 40 pixels left instead.
            if(percent >= 50){
                canvas.drawText(String.valueOf(percent) + "%",
                        (float)(radius+100+Math.cos(Math.toRadians(180-1.8*percent))*radius),
                        (float)(radius+100-Math.sin(Math.toRadians(180-1.8*percent))*radius) - (float)10, arcPaint);
            }
            else{
                canvas.drawText(String.valueOf(percent) + "%",
                        (float)(radius+100+Math.cos(Math.toRadians(180-1.8*percent))*radius - 40),
                        (float)(radius+100-Math.sin(Math.toRadians(180-1.8*percent))*radius), arcPaint);
            }
        }
        // Green marker 8 pixels inside the rim on the needle's line.
        arcPaint.setColor(Color.GREEN);
        arcPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(
                (float)(radius+100+Math.cos(Math.toRadians(180-1.8*percent))*(radius - 8)),
                (float)(radius+100-Math.sin(Math.toRadians(180-1.8*percent))*(radius - 8)),
                (float)4, arcPaint);

        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setColor(Color.RED);
        // The triangular pointer has two base corners 8 pixels from the centre at 40 degrees
        // either side of the needle angle and its tip at innerRadius on the needle line. The two
        // black lines that follow outline its long sides.
        Path path = new Path();
        path.moveTo(
                (float)(radius+100+Math.cos(Math.toRadians(180-1.8*percent-40))*8),
                (float)(radius+100-Math.sin(Math.toRadians(180-1.8*percent-40))*8));
        path.lineTo(
                (float)(radius+100+Math.cos(Math.toRadians(180-1.8*percent+40))*8),
                (float)(radius+100-Math.sin(Math.toRadians(180-1.8*percent+40))*8));
        path.lineTo(
                (float)(radius+100+Math.cos(Math.toRadians(180-1.8*percent))*innerRadius),
                (float)(radius+100-Math.sin(Math.toRadians(180-1.8*percent))*innerRadius));
        path.close();
        canvas.drawPath(path, arcPaint);
        arcPaint.setColor(Color.BLACK);
        canvas.drawLine(
                (float)(radius+100+Math.cos(Math.toRadians(180-1.8*percent-40))*8),
                (float)(radius+100-Math.sin(Math.toRadians(180-1.8*percent-40))*8),
                (float)(radius+100+Math.cos(Math.toRadians(180-1.8*percent))*innerRadius),
                (float)(radius+100-Math.sin(Math.toRadians(180-1.8*percent))*innerRadius),
                arcPaint);
        canvas.drawLine(
                (float)(radius+100+Math.cos(Math.toRadians(180-1.8*percent+40))*8),
                (float)(radius+100-Math.sin(Math.toRadians(180-1.8*percent+40))*8),
                (float)(radius+100+Math.cos(Math.toRadians(180-1.8*percent))*innerRadius),
                (float)(radius+100-Math.sin(Math.toRadians(180-1.8*percent))*innerRadius),
                arcPaint);

        arcPaint.setColor(Color.BLACK);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(7);
        // Drawn after the pointer so the hub ring sits over the pointer's base.
        canvas.drawCircle(radius + 100, radius + 100, centerRadius, arcPaint);

        // Without labels a fixed placeholder message is shown; otherwise only labels[0] is drawn
        // near the top.
        if(labels == null) {
            canvas.drawText("暂时没有任何数据", radius + 100 -50, 80, textPaint);
        }
        else {
            canvas.drawText(labels[0], radius + 100 - 10, 80, textPaint);
        }

        super.onDraw(canvas);
    }
}
