/*
 * Keeps the home search history in memory after a lazy first read from the private preferences,
 * and writes the whole list back as JSON after every change. All reads and changes go through
 * getMainSearchBean, so there is one in-memory bean per controller; add, remove and clear change
 * it under the object's lock and then save. toHistroy sorts a clicked item into one of the four
 * entry kinds, and toWord turns any other item into a SearchWordBean, which SearchHelper also uses
 * for its category history.
 */
package com.dortefen.activity.searcher;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dortefen.activity.searcher.SearchMainHistoryBean.Histroy;
import com.dortefen.activity.searcher.SearchTipBean.CateItemBean;
import com.dortefen.activity.searcher.SearchTipBean.PinpaiBean;
import com.dortefen.activity.searcher.SearchTipBean.StructItemBean;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.model.SearchWordBean;
import com.dortefen.utils.PrivatePreferencesUtils;

import rx.Observable;
import rx.Subscriber;

/**
 * The home search history: the items searched from the home search box (words, brands,
 * categories, structured suggestions), newest first, at most {@link #MAX_SIZE}, kept in the
 * private preferences as JSON.
 */
public class SearchHistoryMainCtrl {

    private static final String TAG = "SearchHistoryMainCtrl";

    static final String KEY_MAIN_HISTORY = "search_main_history";

    static final int MAX_SIZE = 10;

    private final Context mContext;

    private SearchMainHistoryBean mMainSearchBean;

    public SearchHistoryMainCtrl(Context context) {
        // Only the application context is kept, so a controller built from a page holds no
        // reference to that page.
        mContext = context.getApplicationContext();
    }

    /**
     * Reads the stored history once; later calls give the history kept in memory.
     */
    public Observable<SearchMainHistoryBean> initSearchHistory() {
        return Observable.create(new Observable.OnSubscribe<SearchMainHistoryBean>() {
            @Override
            public void call(Subscriber<? super SearchMainHistoryBean> subscriber) {
                // The read runs on whichever thread subscribes; the unsubscribed check skips
                // delivery when the subscriber left during the read.
                SearchMainHistoryBean bean = getMainSearchBean();
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(bean);
                    subscriber.onCompleted();
                }
            }
        });
    }

    public synchronized SearchMainHistoryBean getMainSearchBean() {
        // The lock makes two threads that both find null load once, so neither replaces a bean the
        // other has already changed.
        if (mMainSearchBean == null) {
            mMainSearchBean = load();
        }
        return mMainSearchBean;
    }

    private SearchMainHistoryBean load() {
        String json = PrivatePreferencesUtils.getString(mContext, KEY_MAIN_HISTORY);
        if (!TextUtils.isEmpty(json)) {
            try {
                // Malformed JSON is caught, and a null result or a null list falls back to an
                // empty history, so callers can use histroys without a null check.
                SearchMainHistoryBean bean = new Gson().fromJson(json, SearchMainHistoryBean.class);
                if (bean != null && bean.histroys != null) {
                    return bean;
                }
            } catch (Exception e) {
                LOGGER.e(TAG, "load main history", e);
            }
        }
        return new SearchMainHistoryBean();
    }

    private void save() {
        // The full list is written each time, and it is called only from the synchronized change
        // methods, so two saves do not interleave.
        PrivatePreferencesUtils.saveString(mContext, KEY_MAIN_HISTORY, new Gson().toJson(getMainSearchBean()));
    }

    /**
     * Puts the item first; an older entry of the same kind and key is dropped, and the oldest
     * entries beyond {@link #MAX_SIZE}.
     */
    public synchronized void addSearchMainHistroy(AbsSearchClickedItem item) {
        Histroy histroy = toHistroy(item);
        // A null item gives a null entry from toHistroy, and an entry without a key is not stored;
        // neither case saves.
        if (histroy == null || TextUtils.isEmpty(histroy.getSearchKey())) {
            return;
        }
        SearchMainHistoryBean bean = getMainSearchBean();
        for (int i = bean.histroys.size() - 1; i >= 0; i--) {
            Histroy old = bean.histroys.get(i);
            // Duplicates need the same type and the same key: the word "abc" (type 1) and a brand
            // "abc" (type 2) stay as two entries.
            if (old.type == histroy.type && TextUtils.equals(old.getSearchKey(), histroy.getSearchKey())) {
                bean.histroys.remove(i);
            }
        }
        // Insert first, then trim the tail: with 10 entries and a new key the list grows to 11 and
        // the oldest one is dropped.
        bean.histroys.add(0, histroy);
        while (bean.histroys.size() > MAX_SIZE) {
            bean.histroys.remove(bean.histroys.size() - 1);
        }
        save();
    }

    public synchronized void removeHistroyByPositon(int position) {
        SearchMainHistoryBean bean = getMainSearchBean();
        // An out-of-range position changes nothing and does not save.
        if (position < 0 || position >= bean.histroys.size()) {
            return;
        }
        bean.histroys.remove(position);
        save();
    }

    public synchronized void clearMainHistroyList() {
        getMainSearchBean().histroys.clear();
        save();
    }

    /**
     * The newest entry's item (searched when the home search box is left empty), or null.
     */
    public synchronized AbsSearchClickedItem getRecentSearchHintItem() {
        SearchMainHistoryBean bean = getMainSearchBean();
        // Entries are walked newest first, and those with no item (unknown type or empty bean) or
        // an empty key are skipped, so the first usable entry is returned.
        for (Histroy histroy : bean.histroys) {
            AbsSearchClickedItem item = histroy.getClickedItem();
            if (item != null && !TextUtils.isEmpty(item.getSearchKey())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Brands, categories and structured suggestions keep their own kind; every other item is
     * kept as a word with its jump, category and search state.
     */
    static Histroy toHistroy(AbsSearchClickedItem item) {
        if (item == null) {
            return null;
        }
        Histroy histroy = new Histroy();
        // These type numbers must match the switch in
        // SearchMainHistoryBean.Histroy.getClickedItem, or stored entries read back as null.
        if (item instanceof PinpaiBean) {
            histroy.type = 2;
            histroy.pinpaiBean = (PinpaiBean) item;
        } else if (item instanceof CateItemBean) {
            histroy.type = 3;
            histroy.cateBean = (CateItemBean) item;
        } else if (item instanceof StructItemBean) {
            histroy.type = 4;
            histroy.structBean = (StructItemBean) item;
        } else {
            histroy.type = 1;
            histroy.normalBean = toWord(item);
        }
        return histroy;
    }

    static SearchWordBean toWord(AbsSearchClickedItem item) {
        // The class check is exact: a plain SearchWordBean is stored as the same object, while any
        // other class, subclasses included, is copied field by field into a new SearchWordBean.
        if (item.getClass() == SearchWordBean.class) {
            return (SearchWordBean) item;
        }
        SearchWordBean word = new SearchWordBean(item.getSearchKey());
        word.setJumpAction(item.getJumpAction());
        word.setSearchCate(item.getSearchCate());
        word.setSwitchUrl(item.getSwitchUrl());
        word.setHasSwitch(item.getHasSwitch());
        word.setTotalNum(item.getTotalNum());
        word.setPreCateId(item.getPreCateId());
        word.setPreCateListName(item.getPreCateListName());
        word.setPreCateName(item.getPreCateName());
        word.setEcKeyWord(item.getEcKeyWord());
        word.setEcLevel(item.getEcLevel());
        return word;
    }
}
