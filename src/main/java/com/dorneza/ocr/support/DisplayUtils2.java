/*
 * Two static helpers: JPEG encoding of a bitmap, and changing the window's system UI visibility
 * flags.
 */
package com.dorneza.ocr.support;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class DisplayUtils2 {
  /**
   * Encodes at quality 90 and returns null for a null or recycled bitmap. Closing a
   * ByteArrayOutputStream has no effect, so its bytes are still readable afterwards.
   */
  public static byte[] bitmapToJpeg(Bitmap bitmap) {
    if (bitmap != null && !bitmap.isRecycled()) {
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);

      try {
        stream.close();
      } catch (IOException e) {
      }

      return stream.toByteArray();
    } else {
      return null;
    }
  }

  /**
   * Each SDK threshold toggles one more bit with XOR, so the result depends on which of those bits
   * were already set before the call.
   */
  public static void enableImmersiveMode(Activity activity) {
    int systemUiFlags = activity.getWindow().getDecorView().getSystemUiVisibility();
    if (Build.VERSION.SDK_INT >= 14) {
      systemUiFlags ^= 2;
    }

    if (Build.VERSION.SDK_INT >= 16) {
      systemUiFlags ^= 4;
    }

    if (Build.VERSION.SDK_INT >= 19) {
      systemUiFlags ^= 4096;
    }

    activity.getWindow().getDecorView().setSystemUiVisibility(systemUiFlags);
  }
}
