/*
 * Holds the shared result callback and a per-install identifier, which is generated and saved on
 * first use when the stored string is empty.
 */
package com.dorneza.ocr.support;

import android.content.Context;
import android.util.Base64;

import com.dorneza.ocr.ResultCallback;

import java.util.UUID;

public class OcrSettings {

  public static ResultCallback callback;

  public static String getDeviceUuid(Context context) {
    String uuid = PreferenceUtils.getString(context, "meg_idcard_quality", "key_uuid", "");
    if ("".equals(uuid)) {
      // Base64.DEFAULT wraps lines and ends the output with a newline, and that newline is part of
      // the stored value.
      uuid = Base64.encodeToString(UUID.randomUUID().toString().getBytes(), Base64.DEFAULT);
      PreferenceUtils.putString(context, "meg_idcard_quality", "key_uuid", uuid);
    }
    return uuid;
  }
}
