/*
 * Keeps the last forty clamped volumes in a list, dropping the oldest first. It redraws them as
 * vertical bars centered on the middle line, each bar as wide as the gap after it.
 */
package com.dortefen.car.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice input's wave: one bar per recent volume value (0-30 as the recognizer reports it),
 * newest on the right; {@link #clear()} starts over.
 */
public class CarVoiceWaveView extends View {

    private static final int MAX_VOLUME = 30;
    private static final int MAX_BARS = 40;

    private final List<Integer> mValues = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CarVoiceWaveView(Context context) {
        this(context, null);
    }

    public CarVoiceWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFFFF552E);
    }

    public void putValue(int volume) {
        // Clamps to 0-30, so -5 draws as 0 and 45 as 30.
        mValues.add(Math.max(0, Math.min(MAX_VOLUME, volume)));
        while (mValues.size() > MAX_BARS) {
            mValues.remove(0);
        }
        invalidate();
    }

    public void clear() {
        mValues.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mValues.size();
        if (count == 0 || getWidth() == 0) {
            return;
        }
        // Forty bars and forty gaps fill the width: at 400 px, each bar is 5 px wide.
        float barWidth = getWidth() / (float) (MAX_BARS * 2);
        float centerY = getHeight() / 2f;
        // Right-aligns the bars: with 10 values at 400 px, the first starts at 300 and the newest
        // ends at 395.
        float startX = getWidth() - count * barWidth * 2;
        for (int i = 0; i < count; i++) {
            // Volume 15 in a 100 px view gives a half height of 25, spanning 25 to 75. Silence
            // still draws a 2 px line.
            float half = Math.max(1f, mValues.get(i) / (float) MAX_VOLUME * centerY);
            float left = startX + i * barWidth * 2;
            canvas.drawRect(left, centerY - half, left + barWidth, centerY + half, mPaint);
        }
    }
}
