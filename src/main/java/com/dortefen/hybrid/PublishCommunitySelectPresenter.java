/*
 * Validates the text typed into the community search field and passes the outcome to a bound
 * IPublishCommunityActivity view. Each input goes into a PublishSubject created in the
 * constructor. A mapping step replaces text that fails the allowed character check with a marker
 * string, and the subscriber, on the main thread, shows the invalid input dialog when it sees that
 * marker. The view is held from bindView until unbindView, and callbacks check it for null, so
 * calls made while unbound reach no view. A selected community is posted on the RxDataManager bus
 * before the view is closed.
 */
package com.dortefen.hybrid;

import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.hybrid.beans.PublishCommunityBean;
import com.dortefen.rx.RxDataManager;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class PublishCommunitySelectPresenter {
    /**
     * Returned by the mapping step for text that fails validation; it cannot match accepted text,
     * because the underscore is not among the allowed characters.
     */
    private static final String INVALIDATE_INPUT = "INVALIDATE_INPUT_";
    private IPublishCommunityActivity mICommunityActivity;
    private PublishSubject<String> mTextWatcherSubject;
    /**
     * While true, textInEtChanged drops input without validating it.
     */
    private boolean mInterrupted = false;

    public PublishCommunitySelectPresenter() {
        mTextWatcherSubject = PublishSubject.create();

        mTextWatcherSubject.map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                // Allows only Latin letters, digits, hyphen, dot, middle dot, CJK ideographs and
                // whitespace, from start to end. Example: "A座 3-2" passes unchanged, while "A#1"
                // becomes INVALIDATE_INPUT.
                String REGEX = "^[A-Za-z0-9-.·\\u4e00-\\u9fa5\\s]+$";
                Pattern p = Pattern.compile(REGEX);
                Matcher m = p.matcher(s);

                if (!m.find()) {
                    return INVALIDATE_INPUT;
                }

                return s;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String s) {
                        // Valid input passes through unchanged and causes no view call here; only
                        // the marker triggers the dialog.
                        if (mICommunityActivity == null || TextUtils.isEmpty(s)) {
                            return;
                        }

                        if (s.equals(INVALIDATE_INPUT)) {
                            mICommunityActivity.showInvalidateInputDialog();
                        }
                    }
                });
    }

    public void bindView(IPublishCommunityActivity view) {
        this.mICommunityActivity = view;
    }

    public void unbindView() {
        this.mICommunityActivity = null;
    }

    public void textInEtChanged(String input) {
        if (mInterrupted) {
            return;
        }

        mTextWatcherSubject.onNext(input);
    }


    public void interruptTextInEtChanged(boolean interrupt) {
        mInterrupted = interrupt;
    }

    public void returnCommunitySelectedResult2Js(PublishCommunityBean communityBean) {
        // Posted whether or not a view is bound; the view is finished only when one is bound.
        RxDataManager.getBus().post(communityBean);

        if (mICommunityActivity != null) {
            mICommunityActivity.finishView();
        }
    }

    public void showViewByData(List<PublishCommunityBean> keyValueBeans) {
        if (mICommunityActivity != null) {
            LOGGER.d("WubaRN", "mICommunityActivity != null");
            // A null or empty list shows the empty state; otherwise the content view is shown
            // before the list is refreshed.
            if (keyValueBeans == null || keyValueBeans.isEmpty()) {
                mICommunityActivity.showEmptyView();
            } else {
                mICommunityActivity.showContentView();
                LOGGER.d("WubaRN", "mICommunityActivity.refreshList" + keyValueBeans.size());
                mICommunityActivity.refreshList(keyValueBeans);
            }
        }
        LOGGER.d("WubaRN", "mICommunityActivity == null");
    }
}
