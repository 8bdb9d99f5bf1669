// Stand-in for the Baidu ad activation tracking that preinstalled builds report (an ad SDK, not
// served). It sends nothing: the event is recorded once per install in the app's preferences and
// logged.
package com.dortefen.manufacture;

import android.content.Context;
import android.util.Log;

public class BaiduLog {
    public static final String BaiduMobAdTrackActEventTypeActive = "activate";
    private static final String PREFS = "com.dortefen.baidulog";

    public void sendLog(Context context, String eventType) {
        android.content.SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (sp.getBoolean(eventType, false)) {
            return;
        }
        sp.edit().putBoolean(eventType, true).apply();
        Log.i("BaiduLog", "event " + eventType + " recorded");
    }
}
