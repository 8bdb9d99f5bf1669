package com.dortefen.tribe.view;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * Moves a point from start to end along a curve bent towards a control point (quadratic Bezier).
 */
public class TribeTypeEvaluator implements TypeEvaluator<PointF> {

    private final PointF mControl;

    public TribeTypeEvaluator(PointF control) {
        mControl = control;
    }

    @Override
    public PointF evaluate(float t, PointF start, PointF end) {
        float u = 1 - t;
        float x = u * u * start.x + 2 * t * u * mControl.x + t * t * end.x;
        float y = u * u * start.y + 2 * t * u * mControl.y + t * t * end.y;
        return new PointF(x, y);
    }
}
