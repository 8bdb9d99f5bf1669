/*
 * Loads the page's records off the main thread and groups them into days for the current category.
 * It keeps the last result in mGroups, which drives both deleting checked records and updating the
 * list in place after a delete. Each storage call runs on the io scheduler and reports to the view
 * on the main thread. Every subscription is collected so unRegisterFilterResponse can cancel them
 * together. Check marks are saved before a reload and handed back afterwards by record id.
 */
package com.dortefen.activity.personal.record;

import android.content.Context;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.rx.utils.RxUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Reads the page's records off the main thread, shows them grouped by day under the chosen
 * category, and deletes the checked, the long-pressed or the out-of-date ones.
 */
public class BrowseRecordPresenterImpl implements BrowseSiftPresenter {

    private static final String TAG = "BrowseRecordPresenter";

    private final IBrowseSiftView mView;
    private final HistoryRecordManager mManager;
    /**
     * The category passed to grouping. setInitCateIds and filterListData replace it.
     */
    private String mCateId = "-1";
    /**
     * The object handed to showList. delete edits it in place rather than reloading.
     */
    private ArrayList<TimeStampBean> mGroups = new ArrayList<>();
    /**
     * Created on first use by add.
     */
    private CompositeSubscription mSubscriptions;

    public BrowseRecordPresenterImpl(Context context, IBrowseSiftView view, HistoryRecordManager manager) {
        mView = view;
        mManager = manager;
    }

    @Override
    public void setInitCateIds(String cateIds) {
        mCateId = cateIds;
    }

    @Override
    public void requestListData() {
        mView.showLoading();
        // Taken on the calling thread from the old groups before they are replaced, so checks
        // survive the reload.
        final HashMap<String, Boolean> checked = checkedState();
        add(Observable.fromCallable(new Callable<List<RecordBean>>() {
            @Override
            public List<RecordBean> call() {
                // Runs on an io thread because of subscribeOn below.
                return mManager.loadRecords();
            }
        }).map(new Func1<List<RecordBean>, ArrayList<TimeStampBean>>() {
            @Override
            public ArrayList<TimeStampBean> call(List<RecordBean> records) {
                // Uses the time at which grouping runs. Grouping also happens on the io thread.
                return mManager.group(records, mCateId, System.currentTimeMillis());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<TimeStampBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the view shows its error state and mGroups keeps the previous
                        // data.
                        LOGGER.e(TAG, "load records failed", e);
                        mView.showError();
                    }

                    @Override
                    public void onNext(ArrayList<TimeStampBean> groups) {
                        // Replaced before the view is updated, so later deletes see the new
                        // groups.
                        mGroups = groups;
                        mView.dismissLoading();
                        // Gives the view the snapshot keyed by String.valueOf(id).
                        mView.setRecordStateMap(checked);
                        mView.showList(groups);
                    }
                }));
    }

    @Override
    public void filterListData(String cateId) {
        // The new category applies to this reload and to every later one.
        mCateId = cateId;
        requestListData();
    }

    @Override
    public void deleteSelectedRecord() {
        // Collects checks from the data last delivered, not from the views.
        List<RecordBean> selected = new ArrayList<>();
        for (TimeStampBean group : mGroups) {
            for (RecordBean record : group.getList()) {
                if (record.isChecked()) {
                    selected.add(record);
                }
            }
        }
        // With nothing checked, only a toast is shown and storage is not touched.
        if (selected.isEmpty()) {
            mView.showToast("请选择要删除的记录");
            return;
        }
        delete(selected);
    }

    @Override
    public void deleteRecord(RecordBean bean) {
        // A one-element list reuses the same delete path and update.
        List<RecordBean> one = new ArrayList<>();
        one.add(bean);
        delete(one);
    }

    @Override
    public void deleteOutOfDate() {
        add(Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                // The current time is read on the io thread. The manager's return value is used as
                // the number removed.
                return mManager.deleteOutOfDate(System.currentTimeMillis());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(TAG, "delete out of date failed", e);
                        mView.showToast("清除失败");
                    }

                    @Override
                    public void onNext(Integer count) {
                        // Example: 3 gives a message with 3 in it and a reload. 0 gives a
                        // no-records message and no reload.
                        mView.showToast(count > 0 ? "已清除" + count + "条失效记录" : "没有失效记录");
                        if (count > 0) {
                            requestListData();
                        }
                    }
                }));
    }

    /**
     * The list is captured for the storage call and later for pruning the shown groups.
     */
    private void delete(final List<RecordBean> records) {
        add(Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                return mManager.delete(records);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(TAG, "delete failed", e);
                        mView.showToast("删除失败");
                    }

                    @Override
                    public void onNext(Integer count) {
                        // Updates the shown data without reloading from storage.
                        Iterator<TimeStampBean> groups = mGroups.iterator();
                        while (groups.hasNext()) {
                            TimeStampBean group = groups.next();
                            // removeAll matches by equals. Example: a day holding two records that
                            // were both deleted is emptied and then dropped as a whole.
                            group.getList().removeAll(records);
                            if (group.getList().isEmpty()) {
                                groups.remove();
                            }
                        }
                        // The view is notified only after mGroups is updated.
                        mView.OnDeleteNotifyChanged();
                        // The count shown is the manager's return value.
                        mView.showToast("已删除" + count + "条记录");
                    }
                }));
    }

    /** The check marks of the records shown, kept across a reload. */
    private HashMap<String, Boolean> checkedState() {
        // Only checked records are stored, so an absent key means unchecked.
        HashMap<String, Boolean> state = new HashMap<>();
        for (TimeStampBean group : mGroups) {
            for (RecordBean record : group.getList()) {
                if (record.isChecked()) {
                    // The key format must match the lookup in the adapter's setRecordStateMap.
                    state.put(String.valueOf(record.getId()), true);
                }
            }
        }
        return state;
    }

    private void add(rx.Subscription subscription) {
        // RxUtils.createCompositeSubscriptionIfNeed supplies the composite that every subscription
        // joins, so one call can cancel them all.
        mSubscriptions = RxUtils.createCompositeSubscriptionIfNeed(mSubscriptions);
        mSubscriptions.add(subscription);
    }

    @Override
    public void unRegisterFilterResponse() {
        // Hands the composite to RxUtils.unsubscribeIfNotNull, which copes with nothing having
        // been added yet.
        RxUtils.unsubscribeIfNotNull(mSubscriptions);
    }
}
