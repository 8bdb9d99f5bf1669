package com.dortefen.tribe.view;

import android.content.Context;
import android.graphics.PointF;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The admire icon that flies from the admire button to the first liker's avatar: an image whose
 * position is the animated property "mPointF".
 */
public class TribeAdmireView extends AppCompatImageView {

    public TribeAdmireView(Context context) {
        super(context);
    }

    public void setMPointF(PointF point) {
        setX(point.x);
        setY(point.y);
    }
}
