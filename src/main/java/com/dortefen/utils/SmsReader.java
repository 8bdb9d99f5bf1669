/*
 * Listens for incoming SMS broadcasts while registered and extracts codes from them with the
 * caller's regex. Only the first message in a broadcast whose body contains a fixed keyword is
 * matched, and each regex hit is passed to the callback. register and unregister are guarded by
 * the registered flag, so repeated calls are no-ops. The receiver is bound to mContext, so
 * unregister must be called on it before that context goes away.
 */
package com.dortefen.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description:监听短信广播，从包含＂58同城＂的短信中按正则提取验证码<br>
 */
public class SmsReader {

    private Context mContext;

    private String mPattern;

    private SmsBroadcastReceiver mSmsReceiver; // 拦截短信的广播接收器

    /**
     * True between register and unregister; prevents double registration and unregistering a
     * receiver that was never registered.
     */
    private boolean registered;

    public SmsReader(Context context, OnSmsReadCallback onSmsReadCallback, String pattern) {
        mContext = context;
        mPattern = pattern;
        mCallback = onSmsReadCallback;
    }

    /**
     * 短信拦截的回调函数。
     */
    public interface OnSmsReadCallback {
        /**
         * 获取到短信时的回调函数。
         *
         * @param code
         */
        void onSmsRead(String code);
    }

    private OnSmsReadCallback mCallback;

    public void register() {
        if (!registered) {
            mSmsReceiver = new SmsBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
            intentFilter.addAction("DATA_SMS_RECEIVED_ACTION");
            // Priority 1000 puts this receiver ahead of lower-priority ones for ordered
            // deliveries.
            intentFilter.setPriority(1000);
            mContext.registerReceiver(mSmsReceiver, intentFilter);
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            mContext.unregisterReceiver(mSmsReceiver);
            registered = false;
        }
    }

    /**
     * 短信拦截类。
     */
    public class SmsBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle;
            Object[] object;
            SmsMessage[] message;
            bundle = intent.getExtras();
            // Broadcasts without PDUs carry no messages and are ignored.
            if (null == bundle.get("pdus")) {
                return;
            }

            object = (Object[]) bundle.get("pdus");
            message = new SmsMessage[object.length];

            boolean ismeg = false;
            // 判断短信内容是否包含＂58同城＂关键字，只匹配第一条包含该关键字的短信
            for (int i = 0; i < object.length; i++) {
                message[i] = SmsMessage.createFromPdu((byte[]) object[i]);

                if (!TextUtils.isEmpty(message[i].getMessageBody())
                        && message[i].getMessageBody().contains("58同城")) {

                    // Every match, not only the first, goes to the callback. For example, a
                    // six-digit pattern on a body holding two six-digit runs yields two calls.
                    Pattern p = Pattern.compile(mPattern);
                    Matcher m = p.matcher(message[i].getMessageBody());
                    while (m.find()) {
                        if (mCallback != null) {
                            mCallback.onSmsRead(m.group());
                        }
                        ismeg = true;
                    }
                    break;
                }
            }
            // Also reached when no message contained the keyword at all.
            if (!ismeg) {
                LOGGER.d("dxb", "SmsBroadcastReceiver 正则" + mPattern + "没有识别出验证码");
            }

        }
    }
}
