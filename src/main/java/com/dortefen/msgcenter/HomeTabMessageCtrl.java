package com.dortefen.msgcenter;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.baseui.WubaHandler;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.views.RecycleImageView;
import com.dortefen.home.tab.view.TabView;
import com.dortefen.imsg.callback.ICallback;
import com.dortefen.imsg.msgcenter.bean.MessageBean;
import com.dortefen.mainframe.R;
import com.dortefen.msgcenter.badge.BadgeNumberManager;
import com.dortefen.msgcenter.bean.TabStateBean;
import com.dortefen.msgcenter.model.MessageModeImpl;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Keeps the message tab's IM count bubble, red dot and launcher icon badge in step with message
 * data and with UpdateTabEvent events from the Rx bus.
 */
public class HomeTabMessageCtrl implements ICallback<Observable<MessageBean>> {

    private static final String TAG = HomeTabMessageCtrl.class.getSimpleName();
    private Context mContext;
    private TextView mMessageCountView;
    private FrameLayout mMessageCountViewBG;
    View mCenterRedPoint;
    private RecycleImageView mChatImg;
    private boolean mInPaged;

    public int getmMessageCentralTabState() {
        return mMessageCentralTabState;
    }

    /**
     * 0 means nothing to show, 1 means IM unread messages, 2 means server messages only. The value
     * is set in refreshTabShow.
     */
    private int mMessageCentralTabState = 0; // 1,im;2,service
    private TabStateBean mTabStateBean;

    /**
     * The -999 start value never equals a real count, so the first updateIconBadge always writes
     * the badge.
     */
    private long mIconBageNum = -999; // 减少IconBadge操作

    private boolean mIsSupportedBadge = true;

    Subscription subscription;

    WubaHandler mHandler = new WubaHandler() {

        @Override
        public boolean isFinished() {
            return false;
        }

    };

    public HomeTabMessageCtrl() {
    }


    public void setTabView(Context context, TabView view) {
        init(context, view);
    }

    /**
     * 初始化
     *
     * @param context
     */

    public void init(Context context, TabView view) {
        // Holds the application context rather than the one passed in, so no activity is retained.
        this.mContext = context.getApplicationContext();
        mCenterRedPoint = view.tabRedImage;
        mMessageCountView = view.tabMsgCount;
        mMessageCountViewBG = view.tabMsgLayout;
        mChatImg = view.tabIcon;
        mTabStateBean = new TabStateBean();
    }


    public void onTabClick() {
        // Hides only the red dot; the IM count bubble is left as it is.
        if (mTabStateBean != null && mTabStateBean.serverMessageCount > 0) { // 后台消息有内容的时候才取消
            mCenterRedPoint.setVisibility(View.INVISIBLE);
        }
    }

    public TabStateBean getTabState() {
        return mTabStateBean;
    }

    /**
     * 消息列表数据更新
     *
     * @param messageBean
     */
    public void onDataChanged(MessageBean messageBean) {
        TabStateBean tabState = MessageModeImpl.resloveTabState(mContext, messageBean);
        updateTabState(tabState);
    }

    /**
     * 未读数更新
     *
     * @param count
     */
    public void onImMessageCountChange(int count) {
        // Call this only after init, because mTabStateBean is null before init.
        mTabStateBean.imMessageCount = count;
        updateTabState(mTabStateBean);
    }

    /**
     * 消息中心进入前台
     */
    public void onStart() {
        mInPaged = true;
        if (mTabStateBean != null && mTabStateBean.imMessageCount > 0) {
            // show 气泡
            ActionLogUtils.writeActionLogNC(mContext, "messagecenter", "jbshow");
        }
        MsgCenterDataManager.getInstance(mContext).registerMessageCallback(this);
        updateTab();
    }

    /**
     * 消息中心退出前台
     */
    public void onStop() {
        mInPaged = false;
        MsgCenterDataManager.getInstance(mContext).unregisterMessageCallback(this);
        subscription.unsubscribe();
    }


    /**
     * These are static, so the de-duplication of exposure logs is shared by every instance in the
     * process.
     */
    private static long jBConut = 0; // 气泡数
    private static boolean hasRedMainDian = false;

    /**
     * Logs "jbshow" when the IM count changes while the message center is shown. Logs "redshow"
     * once each time the red dot appears with no IM count. Both flags reset when nothing is shown.
     */
    private void mainDaian(TabStateBean tabStateBean) { // 曝光点
        if (tabStateBean.imMessageCount > 0) {
            if (jBConut != tabStateBean.imMessageCount) {
                // If the previous count was above 99 (shown as "99+"), the new count is recorded
                // without logging.
                if (jBConut > 99) {
                    jBConut = tabStateBean.imMessageCount;
                } else {
                    // 气泡数发生了变化, show 气泡
                    jBConut = tabStateBean.imMessageCount;

                    if (mInPaged) {// 当前在消息中心,点一次就show一次
                        // show 气泡
                        ActionLogUtils.writeActionLogNC(mContext, "messagecenter", "jbshow");
                    }
                }
            }
            hasRedMainDian = false;
        } else {
            // In this branch imMessageCount <= 0 already holds, so "redshow" is logged only when
            // the server count is positive and has not been logged yet.
            if (!(tabStateBean.imMessageCount <= 0) || hasRedMainDian || tabStateBean.serverMessageCount <= 0) {
                // 没有气泡，有红团子， 团子由不显示到显示后，show一次
            } else {
                ActionLogUtils.writeActionLogNC(mContext, "messagecenter", "redshow");
                hasRedMainDian = true;
            }

            if (tabStateBean.imMessageCount <= 0 && tabStateBean.serverMessageCount <= 0) {// 无气泡，无红团，标志位置false.
                hasRedMainDian = false;
            }
        }
    }

    public void updateTabState(TabStateBean tabStateBean) {
        mTabStateBean = tabStateBean;
        // Debounce: each update cancels any pending refresh and reschedules it 300 ms later. A
        // burst of updates therefore draws only the last state once.
        mHandler.removeCallbacks(refreshTabTask);
        mHandler.postDelayed(refreshTabTask, 300);
    }

    Runnable refreshTabTask = new Runnable() {
        @Override
        public void run() {
            if (mTabStateBean != null) {
                refreshTabShow(mTabStateBean);
            }
        }
    };

    /**
     * Tab展示更新
     */
    private void refreshTabShow(TabStateBean tabStateBean) {
        mainDaian(tabStateBean);
        mTabStateBean = tabStateBean;
        long imTabCount = tabStateBean.imMessageCount;
        updateIconBadge(imTabCount);// 更新badge

        if (imTabCount > 0) {
            mMessageCentralTabState = 1;
        } else if (tabStateBean.serverMessageCount > 0) {
            mMessageCentralTabState = 2;
        } else {
            mMessageCentralTabState = 0;
        }

        // With no IM unread messages, the count is hidden and notification 78 is cancelled. The
        // red dot then reflects only the server count.
        if (imTabCount <= 0) { // 没有未读数，取消通知栏并且不显示数字
            mMessageCountViewBG.setVisibility(View.INVISIBLE);
            ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(78);
            if (tabStateBean.serverMessageCount > 0) {
                mCenterRedPoint.setVisibility(View.VISIBLE);
            } else {
                mCenterRedPoint.setVisibility(View.INVISIBLE);
            }
            return;
        }

        mMessageCountViewBG.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams lp = mMessageCountViewBG.getLayoutParams();
        // The width follows the digit count: 1–9 uses px36, 10–99 uses px46, and above 99 the text
        // is "99+" with px58.
        if (imTabCount > 99) {

            mMessageCountView.setText("99+");
            mMessageCountViewBG.setBackgroundResource(R.drawable.message_count_circle_bg_58);
            lp.width = (int) mContext.getResources().getDimension(R.dimen.px58);

        } else if (imTabCount > 9) {

            mMessageCountView.setText(String.valueOf(imTabCount));
            mMessageCountViewBG.setBackgroundResource(R.drawable.message_count_circle_bg_46);
            lp.width = (int) mContext.getResources().getDimension(R.dimen.px46);

        } else if (imTabCount > 0) {

            mMessageCountView.setText(String.valueOf(imTabCount));
            mMessageCountViewBG.setBackgroundResource(R.drawable.message_count_circle_bg_36);
            lp.width = (int) mContext.getResources().getDimension(R.dimen.px36);

        }
    }


    private void updateIconBadge(long currentCount) {
        LOGGER.d(TAG, "current count: " + currentCount);
        // An unchanged count returns early, so the badge is not rewritten on every refresh.
        if (mIconBageNum == currentCount) { // 个数没有变化则不更新
            LOGGER.d(TAG, "current count equals, return ");
            return;
        }
        mIconBageNum = currentCount;
        if (mIsSupportedBadge) {
            LOGGER.d(TAG, "phone count supported");
            try {
                BadgeNumberManager.from(mContext).setBadgeNumber((int) currentCount);
            } catch (Exception e) {
                // After the first failure, this instance never tries the badge again.
                mIsSupportedBadge = false; // 如果异常，设置flag，之后不调用
                LOGGER.d(TAG, "current phone do not support icon badge!", e);
            }
        }
    }

    @Override
    public void callback(Observable<MessageBean> observable) {
        if (observable == null) {
            return;
        }
        // The data is delivered on the main thread because onDataChanged ends up touching views.
        observable.observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxWubaSubsriber<MessageBean>() {
                    @Override
                    public void onNext(MessageBean messageBean) {
                        onDataChanged(messageBean);
                    }
                });
    }


    private void updateTab() {
        // Only one bus subscription exists at a time. Repeated onStart calls keep the current one
        // until onStop unsubscribes it.
        if (subscription != null && !subscription.isUnsubscribed()) {
            return;
        }
        subscription = RxDataManager.getBus().observeEvents(MessageCenterFragment.UpdateTabEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MessageCenterFragment.UpdateTabEvent>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(MessageCenterFragment.UpdateTabEvent event) {
                        if (event != null) {
                            updateTabState(event.tabUpdateStateBean);
                        }
                    }
                });
    }
}
