/*
 * Builds an SMS intent from a JSON object of numbers and body text and starts it. Bad or empty
 * JSON still opens the SMS app, with no recipient and an empty body.
 */
package com.dortefen.utils.contact;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Opens the SMS app with a prepared message: {"phoneNumbers": [...], "smsBody": "..."}. Without
 * numbers the app opens with no recipient.
 */
public class SmsHandler {

    private static final String TAG = "SmsHandler";

    public void parseAndSendSms(Context context, String json) {
        StringBuilder recipients = new StringBuilder();
        String body = "";
        try {
            // Null or empty input is parsed as "{}", so it yields no numbers and an empty body
            // without taking the error path.
            JSONObject object = new JSONObject(TextUtils.isEmpty(json) ? "{}" : json);
            JSONArray numbers = object.optJSONArray("phoneNumbers");
            if (numbers != null) {
                for (int i = 0; i < numbers.length(); i++) {
                    String number = numbers.optString(i);
                    if (TextUtils.isEmpty(number)) {
                        continue;
                    }
                    // Non-empty numbers are joined with ';'. For example, ["123", "", "456"]
                    // becomes "smsto:123;456".
                    if (recipients.length() > 0) {
                        recipients.append(';');
                    }
                    recipients.append(number);
                }
            }
            body = object.optString("smsBody");
        } catch (Exception e) {
            // A parse failure is logged and the intent is still sent with whatever was collected,
            // which is nothing if the JSON itself was invalid.
            LOGGER.e(TAG, "bad sms data " + json, e);
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + recipients));
        intent.putExtra("sms_body", body);
        // Starting an activity from a context that is not an Activity needs a new task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LOGGER.e(TAG, "no sms app", e);
        }
    }
}
