package com.dorneza.ocr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Card frame drawn over the portrait camera preview. a(type) gives the frame as fractions of the
 * view, b(type) in pixels; type 1 is the normal frame, type 2 a wider one.
 */
public class IDCardGuide extends View {
  /** Width / height of an ID card (85.6 x 54 mm). */
  private static final float CARD_RATIO = 85.6f / 54f;

  private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private com.megvii.a.a.a_2.a_3 cardSide = com.megvii.a.a.a_2.a_3.IDCARD_SIDE_FRONT;
  private boolean drawLine = true;

  public IDCardGuide(Context context) {
    this(context, null);
  }

  public IDCardGuide(Context context, AttributeSet attrs) {
    super(context, attrs);
    linePaint.setStyle(Paint.Style.STROKE);
    linePaint.setColor(Color.WHITE);
    linePaint.setStrokeWidth(4f);
  }

  public void setCardSide(com.megvii.a.a.a_2.a_3 side) {
    cardSide = side;
    invalidate();
  }

  public com.megvii.a.a.a_2.a_3 getCardSide() {
    return cardSide;
  }

  public void setDrawLine(boolean drawLine) {
    this.drawLine = drawLine;
    invalidate();
  }

  /** Share of the view's width the frame takes. */
  protected float widthShare(int type) {
    return type == 2 ? 0.9f : 0.8f;
  }

  /** The frame as fractions (0..1) of the view's width and height. */
  public RectF a(int type) {
    RectF px = b(type);
    float w = Math.max(1, getWidth());
    float h = Math.max(1, getHeight());
    return new RectF(px.left / w, px.top / h, px.right / w, px.bottom / h);
  }

  /** The frame in view pixels, centred. */
  public RectF b(int type) {
    float w = getWidth();
    float h = getHeight();
    float frameW = w * widthShare(type);
    float frameH = frameW / CARD_RATIO;
    if (frameH > h * 0.9f) {
      frameH = h * 0.9f;
      frameW = frameH * CARD_RATIO;
    }
    float left = (w - frameW) / 2f;
    float top = (h - frameH) / 2f;
    return new RectF(left, top, left + frameW, top + frameH);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (drawLine) {
      canvas.drawRect(b(1), linePaint);
    }
  }
}
