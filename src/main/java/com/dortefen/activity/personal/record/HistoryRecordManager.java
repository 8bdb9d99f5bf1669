/*
 * Reads the records of one history page (browse, dial or filter, picked by the type given at
 * construction) from the matching DAO, copies each row into a RecordBean, and groups them into day
 * buckets for the list. Deletion goes through the user-action content provider on the "browse",
 * "dial" or "sift" batch path of the same type, either row by row by id or for all rows whose
 * update time is older than the cutoff. Times are millisecond values kept as text in updatetime.
 */
package com.dortefen.activity.personal.record;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.activity.personal.BrowseSiftActivity;
import com.dortefen.android.web.parse.beans.BrowseBean;
import com.dortefen.database.client.DataCore;
import com.dortefen.database.client.DatabaseConstant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The records of one history page in the user-action database: browse, dial or filter records
 * (BrowseSiftActivity.INT_*), read newest first, grouped by day, and deleted one by one or by age.
 */
public class HistoryRecordManager {

    /** Records older than this many days count as out of date. */
    public static final int OUT_OF_DATE_DAYS = 30;
    /**
     * A fixed 24-hour day, used both for the out-of-date cutoff and for the start of yesterday in
     * dayLabel.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final Context mContext;
    private final int mType;

    public HistoryRecordManager(Context context, int type) {
        mContext = context.getApplicationContext();
        mType = type;
    }

    public int getType() {
        return mType;
    }

    /** All records of the page, newest first. */
    public List<RecordBean> loadRecords() {
        List<BrowseBean> rows;
        // Any type other than browse or dial reads the filter records.
        if (mType == BrowseSiftActivity.INT_BROWSE) {
            rows = DataCore.getInstance().getBrowseDAO().getBrowseList(0);
        } else if (mType == BrowseSiftActivity.INT_DIAL) {
            rows = DataCore.getInstance().getDialDAO().getDialList(0);
        } else {
            rows = DataCore.getInstance().getSiftDAO().getSiftList(0);
        }
        List<RecordBean> records = new ArrayList<>();
        for (BrowseBean row : rows) {
            records.add(toRecord(row));
        }
        return records;
    }

    /**
     * Groups the records of that category ("-1" or empty: all; else the category name or id
     * stored with the record) by day, keeping their order.
     */
    public ArrayList<TimeStampBean> group(List<RecordBean> records, String cateId, long now) {
        // Only consecutive records with the same label share a group, so this relies on the
        // newest-first order of loadRecords; an unsorted list could yield two groups with the same
        // label.
        ArrayList<TimeStampBean> groups = new ArrayList<>();
        TimeStampBean current = null;
        for (RecordBean record : records) {
            if (!matches(record, cateId)) {
                continue;
            }
            // For example, with now at 10:00, a record from 08:00 that day gets "今天", one from
            // 20:00 the day before gets "昨天", and older ones get their yyyy-MM-dd date.
            String label = dayLabel(time(record, now), now);
            if (current == null || !label.equals(current.getTimeLabel())) {
                current = new TimeStampBean(label);
                groups.add(current);
            }
            current.getList().add(record);
        }
        return groups;
    }

    /** Deletes the records; returns how many rows went. */
    public int delete(List<RecordBean> records) {
        ContentResolver resolver = mContext.getContentResolver();
        int count = 0;
        for (RecordBean record : records) {
            // Makes one delete call per record, with its id as the only selection argument; the
            // result adds up the rows each call reports.
            count += resolver.delete(batchUri(), "id = ?", new String[]{String.valueOf(record.getId())});
        }
        return count;
    }

    /** Deletes the records older than {@link #OUT_OF_DATE_DAYS} days; returns how many. */
    public int deleteOutOfDate(long now) {
        // The cutoff is now minus 30 × 86,400,000 = 2,592,000,000 ms; the CAST makes updatetime
        // compare as a number rather than as text.
        return mContext.getContentResolver().delete(batchUri(), "CAST(updatetime AS INTEGER) < ?",
                new String[]{String.valueOf(now - OUT_OF_DATE_DAYS * DAY_MS)});
    }

    private Uri batchUri() {
        String table = mType == BrowseSiftActivity.INT_BROWSE ? "browse"
                : mType == BrowseSiftActivity.INT_DIAL ? "dial" : "sift";
        return Uri.withAppendedPath(DatabaseConstant.UserActionDB.BASE_URI, table + "/batch");
    }

    private static boolean matches(RecordBean record, String cateId) {
        // An empty or default category id matches every record; otherwise the id must equal the
        // record's category name or its type.
        return TextUtils.isEmpty(cateId) || BrowseSiftActivity.DEFAULT_CATE_IDS.equals(cateId)
                || cateId.equals(record.getCategoryName()) || cateId.equals(record.getType());
    }

    private static long time(RecordBean record, long now) {
        try {
            // A null or non-numeric updatetime throws NumberFormatException, and the record is
            // then dated now, so it lands under "今天".
            return Long.parseLong(record.getUpdatetime());
        } catch (RuntimeException e) {
            return now;
        }
    }

    /** "今天", "昨天", else the date, e.g. "2026-12-01". */
    static String dayLabel(long time, long now) {
        // Midnight of now's day in the device's default time zone; anything at or after it, later
        // times included, is today, and anything in the 24 hours before it is yesterday.
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        if (time >= today.getTimeInMillis()) {
            return "今天";
        }
        if (time >= today.getTimeInMillis() - DAY_MS) {
            return "昨天";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(time);
    }

    /**
     * Copies each BrowseBean field listed below; the new record's check state starts false.
     */
    private static RecordBean toRecord(BrowseBean row) {
        RecordBean record = new RecordBean();
        record.setId(row.getId());
        record.setKey(row.getKey());
        record.setUpdatetime(row.getUpdatetime());
        record.setTitle(row.getTitle());
        record.setUrl(row.getUrl());
        record.setCategoryName(row.getCategoryName());
        record.setLocalname(row.getLocalname());
        record.setShowsift(row.getShowsift());
        record.setMetaAction(row.getMetaAction());
        record.setInfoid(row.getInfoid());
        record.setPhoneNumber(row.getPhoneNumber());
        record.setType(row.getType());
        record.setSms(row.getSms());
        record.setUsername(row.getUsername());
        record.setIspic(row.getIspic());
        record.setSourceType(row.getSourceType());
        record.setTelNumber(row.getTelNumber());
        record.setTelLen(row.getTelLen());
        record.setPicUrl(row.getPicUrl());
        record.setLeftKeyword(row.getLeftKeyword());
        record.setRightKeyword(row.getRightKeyword());
        return record;
    }
}
