/*
 * Truncates text shown in a TextView by its width in GBK bytes, where most Chinese characters take
 * 2 bytes and ASCII takes 1. When the encoded text is longer than 14 bytes, it keeps characters
 * while their total stays at or under 12 bytes and then appends "...". Null or empty text is set
 * as "".
 */
package com.dortefen.tribe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dortefen.tribe.platformservice.logger.LOGGER;

import java.io.UnsupportedEncodingException;

public class TitleTextView
  extends TextView
{
  public TitleTextView(Context paramContext)
  {
    super(paramContext);
  }
  
  public TitleTextView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
  
  public TitleTextView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }
  
  /**
   * Adds one char at a time and stops at the first char that would push the running byte total
   * past paramInt * 2.
   */
  private String subString(String paramString, int paramInt)
          throws UnsupportedEncodingException
  {
    StringBuffer localStringBuffer = new StringBuffer();
    int j = 0;
    int i = 0;
    while (i < paramString.length())
    {
      String str = String.valueOf(paramString.charAt(i));
      j += str.getBytes("GBK").length;
      if (j > paramInt * 2) {
        break;
      }
      localStringBuffer.append(str);
      i += 1;
    }
    return localStringBuffer.toString();
  }
  
  @Override
  public void setText(CharSequence paramCharSequence, TextView.BufferType paramBufferType)
  {
    String str = "";
    if ((paramCharSequence != null) && (!"".equals(paramCharSequence))) {
      str = paramCharSequence.toString();
      try
      {
        // For example, eight Chinese characters take 16 bytes, so six of them (12 bytes) are kept
        // and "..." is added. Fifteen ASCII letters take 15 bytes and become twelve letters plus
        // "...".
        if (str.getBytes("GBK").length > 14) {
          str = subString(str, 6) + "...";
        }
      }
      catch (UnsupportedEncodingException localUnsupportedEncodingException)
      {
        LOGGER.e("Exception", "", localUnsupportedEncodingException);
      }
    }
    super.setText(str, paramBufferType);
  }
}
