/*
 * Draws a horizontal progress bar in three parts: a thick blue line from the left padding to the
 * current position, the percentage text, then a thin grey line to the right padding. setProgress
 * stores a value between 0 and max and calls invalidate, which leads to onDraw. onMeasure derives
 * the height from the text's font metrics. onDraw recomputes every position from progress, max and
 * the current size on each draw.
 */
package com.talnetec.ixvaren.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带数字的进度条：已完成部分、百分比文字、未完成部分。
 */
public class NumberProgressBar extends View {

    /**
     * onDraw divides by max for both the text and the line length, so max must stay above zero.
     */
    private int max = 100;
    private int progress = 0;

    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        reachedPaint.setColor(Color.rgb(0x3F, 0x8E, 0xF0));
        reachedPaint.setStrokeWidth(2 * density);
        unreachedPaint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
        unreachedPaint.setStrokeWidth(1 * density);
        textPaint.setColor(Color.rgb(0x3F, 0x8E, 0xF0));
        textPaint.setTextSize(10 * density);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // A value outside 0..max is dropped silently and the previous progress stays shown.
        if (progress < 0 || progress > max) {
            return;
        }
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is one line of text (descent minus ascent) plus the vertical padding, and
        // resolveSize then fits it to the parent's height spec.
        int height = (int) (textPaint.descent() - textPaint.ascent()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer arithmetic truncates, so progress 2 of max 3 gives 200 / 3 = 66 and the text
        // "66%".
        String text = progress * 100 / max + "%";
        float textWidth = textPaint.measureText(text);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // The text width is taken out of the track so the text never runs past the right padding,
        // e.g. width 300, text 30 and progress 50 give paddingLeft + 270 * 50 / 100 = paddingLeft
        // + 135.
        float reachedEnd = getPaddingLeft() + (width - textWidth) * progress / max;
        canvas.drawLine(getPaddingLeft(), centerY, reachedEnd, centerY, reachedPaint);
        // Ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline down until the glyphs sit centred on centerY.
        canvas.drawText(text, reachedEnd, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        canvas.drawLine(reachedEnd + textWidth, centerY, getWidth() - getPaddingRight(), centerY, unreachedPaint);
    }
}
