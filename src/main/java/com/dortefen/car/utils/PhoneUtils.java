/*
 * Checks that a string has the shape of an 11-digit number starting with 1, reads the device
 * model, and opens the system dialer for a number that passes that check.
 */
package com.dortefen.car.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.ToastUtils;

public class PhoneUtils {

    /**
     * Accepts only exactly 11 ISO digits starting with '1'. For example, "12345678901" passes,
     * while "+8612345678901" and "1234567890" fail.
     */
    public static boolean isPhoneNumber(String num) {
        if (!TextUtils.isEmpty(num) && num.startsWith("1")) {
            if (num.length() == 11) {
                for (int i = 0; i < 11; i++) {
                    if (!PhoneNumberUtils.isISODigit(num.charAt(i))) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * 拨打电话
     * @param context
     * @param number
     */
    public static void call(Context context, String number) {
        // A number that fails the check is ignored without any message. ACTION_DIAL only opens the
        // dialer with the number filled in, so no call is placed from here.
        if (!TextUtils.isEmpty(number) && isPhoneNumber(number)){
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Errors from a missing dialer and from a missing permission each show a toast,
                // while any other exception is only logged.
                LOGGER.e("DetailBaseActivity", "the activity responsed to android.intent.action.DIAL"
                        + "is not found");
                ToastUtils.showToast(context, "您的设备不支持拨打电话");
            } catch (SecurityException se) {
                ToastUtils.showToast(context, "没有拨打电话权限");
            } catch (Exception e) {
                LOGGER.e("DetailBaseActivity", "start dial activity failed: " + e);
            }
        }
    }
}
