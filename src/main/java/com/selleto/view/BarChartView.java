/*
 * Draws a bar chart of percentages, one labelled column per entry, on fixed pixel coordinates.
 * Callers set labels and values, then onDraw draws a bar for each label; both arrays must be set
 * and values must have at least as many entries as labels. Each column is 200 pixels tall for 100
 * percent, with a scale of ticks beside it.
 */
package com.selleto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public final class BarChartView extends View {
    private String[] labels = null;
    private int[] values = null;
    private Paint linePaint = new Paint();
    private Paint textPaint;

    public BarChartView(Context context) {
        super(context);
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(1);

        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(16.0f);
        textPaint.setAntiAlias(true);
    }

    /**
     * Stored as given with no redraw; onDraw reads values[index] for every label index.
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

        // Baseline at y 300, running 80 pixels per column from x 100.
        canvas.drawLine(100, 300, 100 + labels.length * 80, 300, linePaint);
        canvas.drawText("0%", 80, 300, textPaint);

        for(int index=0; index < labels.length; index++) {
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(Color.BLACK);
            // The outline from y 100 to 300 marks the full 100 percent height; column index 2
            // spans x 280 to 300.
            canvas.drawRect(120+index*80, 100, 140+index*80, 300, linePaint);

            textPaint.setColor(Color.BLACK);
            canvas.drawText(labels[index], 120+index*80, 320, textPaint);
            canvas.drawText("100%", 120+index*80-5, 90, textPaint);

            // Fill colours cover the first five columns; from the sixth on, the fill stays black
            // as set above.
            if(index==0) {
                linePaint.setColor(Color.RED);
            }
            if(index==1) {
                linePaint.setColor(Color.GREEN);
            }
            if(index==2) {
                linePaint.setColor(Color.YELLOW);
            }
            if(index==3) {
                linePaint.setColor(Color.BLUE);
            }
            if(index==4) {
                linePaint.setColor(Color.MAGENTA);
            }
            linePaint.setStyle(Paint.Style.FILL);
            // Each percent is two pixels of height: a value of 40 fills from y 220 down to the
            // baseline.
            canvas.drawRect(120+index*80, 300-values[index]*2, 140+index*80, 300, linePaint);

            textPaint.setColor(Color.RED);
            // The value text is drawn only strictly between 0 and 100, 40 pixels left of the bar
            // at its top edge.
            if(values[index] != 100 && values[index] != 0) {
                canvas.drawText(String.valueOf(values[index]) + "%", 120 + index * 80 - 40, 300 - values[index] * 2, textPaint);
            }

            linePaint.setColor(Color.BLACK);

            // Twenty-one ticks every 10 pixels, one per 5 percent, with the tick at 50 percent
            // twice as long.
            for(int i = 0; i<=20; i++){

                if(i != 10) {
                    canvas.drawLine(120+index*80, 300-i*10, 125+index*80, 300-i*10, linePaint);
                }
                else
                {
                    canvas.drawLine(120+index*80, 300-i*10, 130+index*80, 300-i*10, linePaint);
                }
            }
        }

        super.onDraw(canvas);
    }
}
