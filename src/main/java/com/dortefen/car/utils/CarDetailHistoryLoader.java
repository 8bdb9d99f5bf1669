/*
 * Reads browse-history info ids from the user-action content provider, newest first, optionally
 * capped and skipping one id. getBrowseList runs the cursor query synchronously. getHistoryInfoIds
 * wraps it in an Observable that, on each subscription, runs the query on the subscribing thread
 * and emits one comma-joined string. Instances come only from with().
 */
package com.dortefen.car.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.database.client.DatabaseConstant;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

public class CarDetailHistoryLoader {

    /**
     * Holds the application context taken from the caller's context, used only to reach the
     * content resolver.
     */
    private Context mCtx;

    public static CarDetailHistoryLoader with(Context context) {
        return new CarDetailHistoryLoader(context);
    }

    private CarDetailHistoryLoader(Context context) {
        mCtx = context.getApplicationContext();
    }

    /**
     * Each subscription queries again, and an empty history emits an empty string. Example: ids A,
     * B and C become "A,B,C".
     */
    public Observable<String> getHistoryInfoIds(final int recentCount, final String exclInfoId) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                ArrayList<String> historyClicks = getBrowseList(recentCount, exclInfoId);
                StringBuffer buffer = new StringBuffer();
                int size = historyClicks.size();
                for (int i = 0; i < size; i++) {
                    buffer.append(historyClicks.get(i));
                    if (i < size - 1) {
                        buffer.append(",");
                    }
                }
                // Skips emission when the subscriber unsubscribed while the query ran.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(buffer.toString());
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * 获取最近的浏览历史infoid，recentCount为0时取全部，跳过exclInfoId
     */
    public  ArrayList<String> getBrowseList(int recentCount, String exclInfoId) {
        // Zero means no cap; negative values throw before any query.
        if (recentCount < 0) {
            throw new IllegalArgumentException("recentCount should no less than 0");
        }
        ArrayList<String> infoIDList = new ArrayList<String>();
        Cursor c = null;
        try {
            Uri DIR_URI = Uri.withAppendedPath(DatabaseConstant.UserActionDB.BASE_URI, "browse");
            // Sorted by systetime descending so the first rows are the most recent.
            c = mCtx.getContentResolver().query(DIR_URI, null, null, null, "systetime DESC");
            if (c == null) {
                return infoIDList;
            }
            if (c.moveToFirst()) {
                int count;
                if (recentCount == 0) {
                    count = c.getCount();
                } else {
                    count = Math.min(recentCount, c.getCount());
                }
                int infoIdIndex = c.getColumnIndex("infoid");
                for (int i = 0; i < count; i++) {
                    // An excluded row does not count toward the cap: i is stepped back and the
                    // cursor is advanced. With recentCount 3, rows A, X, B, C and X excluded, the
                    // result is A, B, C. Reaching the cursor's end on an excluded row returns what
                    // was collected.
                    if (TextUtils.isEmpty(exclInfoId) || !exclInfoId.equals(c.getString(infoIdIndex))) {
                        infoIDList.add(c.getString(infoIdIndex));
                        c.moveToNext();
                    } else {
                        i --;
                        if (!c.moveToNext()) {
                            return infoIDList;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Query failures are swallowed and the ids gathered so far are returned; finally still
            // closes the cursor.
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return infoIDList;
    }
}
