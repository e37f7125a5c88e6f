/*
 * Draws one horizontal percentage bar per label, in rows 30 pixels apart: the label with its value
 * and a percent sign, an outlined track and a blue fill proportional to the value. Callers set
 * labels and values before drawing; nothing is drawn while labels is null.
 */
package com.selleto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class NLFXBottomView extends View {

    private Paint borderPaint = null;
    private Paint barPaint = null;
    private Paint textPaint = null;

    private String[] labels = null;
    private int[] values = null;

    public NLFXBottomView(Context context) {
        // Delegates with no attributes and style 0, so both constructors share the same paint
        // setup.
        this(context, null, 0);
    }

    public NLFXBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        borderPaint = new Paint();
        barPaint = new Paint();
        textPaint = new Paint();
    }

    public final void setValues(int[] values)
    {
        this.values = values;
    }

    public final void setLabels(String[] labels)
    {
        this.labels = labels;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Paints are reconfigured on each draw, so the settings here are the ones in effect.
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth((float) 1.5);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.BLACK);

        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setStrokeWidth((float) 1.5);
        barPaint.setAntiAlias(true);
        barPaint.setARGB(255, 92, 172, 238);

        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(16.0f);
        textPaint.setAntiAlias(true);

        // When labels is set, values must also be set and hold at least as many entries.
        if(labels != null) {
            // The track spans 170 pixels from x 80 to 250, and the fill width is value times 170 /
            // 100 with integer division: a value of 45 fills 76 pixels, to x 156.
            for (int i=0;i<labels.length;i++) {
                //text
                canvas.drawText(labels[i]+String.valueOf(values[i])+"%:", 0, 20+i*30, textPaint);
                //out-rect
                canvas.drawRect(80, 2+i*30, 250, 22+i*30, borderPaint);
                //inner-rect
                canvas.drawRect(80, 2+i*30, 80+values[i]*170/100, 22+i*30, barPaint);
            }
        }
    }
}
