/*
 * Runs a single choice through one or more dialog levels for a PublishSelectActionBean. show()
 * parses the level json on an io thread and builds the first level on the main thread. Each pick
 * is appended to a list that is passed to the next level. When a pick opens no further list, the
 * listener receives that list. The current Subscription and dialog are kept in fields so
 * unSubscript() can stop a pending parse and close whatever is showing. A later show() calls it
 * first, so an older choice never competes with a new one.
 */
package com.dortefen.activity.publish;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.parse.beans.PublishSelectActionBean;
import com.dortefen.frame.parse.beans.PublishSelectBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Single choice over one or more levels for publish pages ("selectdata", the RN industry picker).
 * The options of a level are the action bean's own data, else the list stored under the bean's
 * param name in the level json {"param": [{"text","value","paramname"}], ...}. An option whose
 * paramname has a list in that json opens that list as the next level; the choice ends at an
 * option without one, and the listener gets every option picked, top level first. With no options
 * at all the listener is asked to bring the data (notifyRequestData).
 */
public class RadioController {

    private static final String TAG = "RadioController";

    public interface OnSelectedSuccessListener {
        void onSelectedSuccess(PublishSelectActionBean actionBean, List<PublishSelectBean> selectedList);

        void notifyRequestData(PublishSelectActionBean bean, String KEY);
    }

    private final Context mContext;
    private final String mSource;
    private final OnSelectedSuccessListener mListener;
    /**
     * The running level-json parse. It is replaced by each show() and cleared by unSubscript().
     */
    private Subscription mSubscription;
    /**
     * The dialog of the level currently built. Each deeper level overwrites it.
     */
    private AlertDialog mDialog;

    public RadioController(Context context, String source, OnSelectedSuccessListener listener) {
        mContext = context;
        mSource = source;
        mListener = listener;
    }

    public void show(final PublishSelectActionBean bean, final String hjson) {
        if (bean == null) {
            return;
        }
        // Cancels any earlier parse and closes any open dialog so two choices never run at once.
        unSubscript();
        mSubscription = Observable.create(new Observable.OnSubscribe<Map<String, List<PublishSelectBean>>>() {
            @Override
            public void call(Subscriber<? super Map<String, List<PublishSelectBean>>> subscriber) {
                try {
                    // Errors from bad json are routed to onError instead of escaping the io
                    // thread.
                    subscriber.onNext(parseLevels(hjson));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Map<String, List<PublishSelectBean>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unreadable json does not end the choice. It continues with no levels, so
                        // the bean's own data can still be offered, or else the listener is asked
                        // for data.
                        LOGGER.e(TAG, "level json of " + mSource + " unreadable", e);
                        showLevels(bean, new HashMap<String, List<PublishSelectBean>>());
                    }

                    @Override
                    public void onNext(Map<String, List<PublishSelectBean>> levels) {
                        showLevels(bean, levels);
                    }
                });
    }

    private void showLevels(PublishSelectActionBean bean, Map<String, List<PublishSelectBean>> levels) {
        // The bean's own non-empty data takes precedence. Otherwise the level stored under the
        // bean's param name is used.
        List<PublishSelectBean> first = bean.getData() != null && !bean.getData().isEmpty()
                ? bean.getData() : levels.get(bean.getParamname());
        if (first == null || first.isEmpty()) {
            if (mListener != null) {
                mListener.notifyRequestData(bean, bean.getParamname());
            }
            return;
        }
        // A fresh list per show() starts the collected picks empty.
        showLevel(bean, first, levels, new ArrayList<PublishSelectBean>());
    }

    private void showLevel(final PublishSelectActionBean bean, final List<PublishSelectBean> options,
                           final Map<String, List<PublishSelectBean>> levels,
                           final ArrayList<PublishSelectBean> selected) {
        // No dialog is built for a page that is already finishing.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        String[] texts = new String[options.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = options.get(i).getText();
        }
        // Each level is a new dialog. A list dialog closes itself when an item is tapped, so only
        // one level is up at a time.
        mDialog = new AlertDialog.Builder(mContext)
                .setTitle(TextUtils.isEmpty(bean.getTitle()) ? null : bean.getTitle())
                .setItems(texts, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PublishSelectBean picked = options.get(which);
                        // The same list travels down every level. For example, picking "A" (whose
                        // paramname has a list) and then "B" (whose paramname has none) delivers
                        // [A, B].
                        selected.add(picked);
                        List<PublishSelectBean> next = picked.getParamname() == null ? null
                                : levels.get(picked.getParamname());
                        // A missing or empty list for the picked option's paramname ends the
                        // choice with this pick as the last.
                        if (next != null && !next.isEmpty()) {
                            showLevel(bean, next, levels, selected);
                        } else if (mListener != null) {
                            mListener.onSelectedSuccess(bean, selected);
                        }
                    }
                })
                .create();
        mDialog.show();
    }

    /** Reads {"param": [{"text","value","paramname"}]}; empty for no json. */
    static Map<String, List<PublishSelectBean>> parseLevels(String hjson) throws Exception {
        // Each top-level key whose value is an array becomes a level. Non-array values and
        // non-object entries are skipped. Malformed json throws here and reaches onError.
        Map<String, List<PublishSelectBean>> levels = new HashMap<String, List<PublishSelectBean>>();
        if (TextUtils.isEmpty(hjson)) {
            return levels;
        }
        JSONObject json = new JSONObject(hjson);
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONArray array = json.optJSONArray(key);
            if (array == null) {
                continue;
            }
            List<PublishSelectBean> options = new ArrayList<PublishSelectBean>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                PublishSelectBean option = new PublishSelectBean();
                // optString yields an empty string for a missing field, so every option gets all
                // three fields.
                option.setText(item.optString("text"));
                option.setValue(item.optString("value"));
                option.setParamname(item.optString("paramname"));
                options.add(option);
            }
            levels.put(key, options);
        }
        return levels;
    }

    /** Stops reading the level json and closes the dialog that is up. */
    public void unSubscript() {
        // Unsubscribing drops a parse result that has not arrived yet, so no dialog opens
        // afterwards.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        mSubscription = null;
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
