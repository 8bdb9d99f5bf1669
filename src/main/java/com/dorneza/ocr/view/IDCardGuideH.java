package com.dorneza.ocr.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Card frame drawn over the landscape camera preview: the frame is fitted to the view's height.
 */
public class IDCardGuideH extends IDCardGuide {
  public IDCardGuideH(Context context) {
    super(context);
  }

  public IDCardGuideH(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected float widthShare(int type) {
    return type == 2 ? 0.6f : 0.55f;
  }
}
