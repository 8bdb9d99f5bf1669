package com.dortefen.fragment.personal.datamanager;

import android.content.Context;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.fragment.personal.bean.UserInfoBaseBean;
import com.dortefen.fragment.personal.paser.UserInfoParser;
import com.dortefen.rx.RxDataManager;

import org.json.JSONException;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The logged-in user's profile for the profile pages. rxAsyncRequestUserInfo asks the server and
 * hands the areas (or the error) to every observer as a RefreshUserInfoEvent. After an edit the
 * profile is marked stale: it is asked again at once while a profile page shows
 * (setUserInfoUIEnabled), otherwise when one shows next.
 */
public class UserInfoDataManager {

    private static final String TAG = "UserInfoDataManager";
    private static volatile UserInfoDataManager sInstance;

    private boolean mUserInfoUIEnabled;
    private boolean mNeedRefresh;
    private boolean mOnresumeNeedRefreshUserInfo;

    /** The profile areas of one answer, or the error that stopped it. */
    public static class RefreshUserInfoEvent {
        public List<UserInfoBaseBean> mUserInfoList;
        public Throwable error;
    }

    public static UserInfoDataManager getInstance() {
        if (sInstance == null) {
            synchronized (UserInfoDataManager.class) {
                if (sInstance == null) {
                    sInstance = new UserInfoDataManager();
                }
            }
        }
        return sInstance;
    }

    static String userInfoUrl() {
        return WubaSettingCommon.HTTP_API_DOMAIN + "api/usercenter/userinfo";
    }

    /** Asks the server for the profile; the answer reaches the observers. */
    public void rxAsyncRequestUserInfo(Context context) {
        mNeedRefresh = false;
        RxRequest<List<UserInfoBaseBean>> request = new RxRequest<List<UserInfoBaseBean>>()
                .setUrl(userInfoUrl())
                .setParser(new AbstractParser<List<UserInfoBaseBean>>() {
                    @Override
                    public List<UserInfoBaseBean> parse(String content) throws JSONException {
                        return new UserInfoParser().parse(content);
                    }
                });
        RxDataManager.getHttpEngine().exec(request)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<List<UserInfoBaseBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(TAG, "user info request failed", e);
                        RefreshUserInfoEvent event = new RefreshUserInfoEvent();
                        event.error = e;
                        RxDataManager.getBus().post(event);
                    }

                    @Override
                    public void onNext(List<UserInfoBaseBean> list) {
                        RefreshUserInfoEvent event = new RefreshUserInfoEvent();
                        event.mUserInfoList = list;
                        RxDataManager.getBus().post(event);
                    }
                });
    }

    /** Hands every later answer to the subscriber, on the main thread. */
    public Subscription observableUerInfoData(Subscriber<RefreshUserInfoEvent> subscriber) {
        return RxDataManager.getBus().observeEvents(RefreshUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /** A profile page shows (true) or hides; showing asks again for a profile marked stale. */
    public void setUserInfoUIEnabled(Context context, boolean enabled) {
        mUserInfoUIEnabled = enabled;
        if (enabled && mNeedRefresh) {
            rxAsyncRequestUserInfo(context);
        }
    }

    /** The profile changed: asked again now while a profile page shows, else on its next showing. */
    public void setUserinfoUINeedRefresh(Context context) {
        mNeedRefresh = true;
        if (mUserInfoUIEnabled) {
            rxAsyncRequestUserInfo(context);
        }
    }

    /** Whether a page showing the profile should ask for it again when it resumes. */
    public void setOnresumeNeedRefreshUserInfo(boolean needRefresh) {
        mOnresumeNeedRefreshUserInfo = needRefresh;
    }

    public boolean isOnresumeNeedRefreshUserInfo() {
        return mOnresumeNeedRefreshUserInfo;
    }
}
