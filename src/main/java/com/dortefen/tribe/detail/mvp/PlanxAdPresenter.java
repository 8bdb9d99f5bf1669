package com.dortefen.tribe.detail.mvp;

import android.app.Activity;

import com.dortefen.tribe.TribeApi;
import com.dortefen.tribe.detail.adapter.TribeDetailAdapter;
import com.dortefen.tribe.detail.entity.IDetailItemBean;
import com.dortefen.tribe.detail.entity.PlanxADInfo;
import com.dortefen.tribe.detail.entity.PlanxADItemBean;
import com.dortefen.tribe.platformservice.logger.LOGGER;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The adverts shown under the last reply of a post: loaded once when the page opens, added to the
 * end of the list when the replies have no more pages; each advert's show links are requested when
 * it is added, its click links when it is tapped (PlanxADDelegate).
 */
public class PlanxAdPresenter {

    private static final String TAG = "PlanxAdPresenter";

    private final ArrayList<PlanxADItemBean> mADItems = new ArrayList<>();
    private final List<String> mShowLinks = new ArrayList<>();
    private Subscription mSubscription;
    private boolean mShown;

    /**
     * Requests a tracking link; its answer is not used.
     */
    public static Observable<String> doADRequest(String url) {
        return TribeApi.doPlanxADRequest(url);
    }

    public void loadPlanxData(Activity activity) {
        mSubscription = TribeApi.getPlanxAD(activity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    mADItems.clear();
                    mShowLinks.clear();
                    if (response == null || response.getData() == null || response.getData().getAdInfos() == null) {
                        return;
                    }
                    for (PlanxADInfo info : response.getData().getAdInfos()) {
                        String pic = info.getPics() == null || info.getPics().isEmpty() ? "" : info.getPics().get(0);
                        mADItems.add(new PlanxADItemBean(info.getTitle(), pic, info.getUrl(), info.getClickLink()));
                        if (info.getShowLink() != null) {
                            mShowLinks.addAll(info.getShowLink());
                        }
                    }
                }, throwable -> LOGGER.e(TAG, "loadPlanxData", throwable));
    }

    public int getADCount() {
        return mADItems.size();
    }

    /**
     * Adds the adverts after the last row once (when the replies have ended) and requests their
     * show links.
     */
    public void refreshADView(TribeDetailAdapter adapter, ArrayList<IDetailItemBean> list) {
        if (mShown || mADItems.isEmpty() || list == null) {
            return;
        }
        mShown = true;
        int start = list.size();
        list.addAll(mADItems);
        if (adapter != null) {
            adapter.notifyItemRangeInserted(start, mADItems.size());
        }
        for (String url : mShowLinks) {
            doADRequest(url).subscribe(result -> {
            }, throwable -> LOGGER.e(TAG, "show " + url, throwable));
        }
    }

    public void quit() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }
}
