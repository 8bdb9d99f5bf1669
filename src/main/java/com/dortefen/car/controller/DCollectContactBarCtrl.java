/*
 * Builds the bottom contact bar of a car detail page from a DCollectContactBarBean and wires each
 * of its buttons to logging, login and navigation. onCreateView inflates the bar, writes display
 * logs, and adds one item per entry in the bean's item list: collect, video call, bargain or floor
 * price, phone, chat or merchant. The last two items may get larger layouts. Chat and video clicks
 * first call login(), which can register a receiver whose callback resumes the action that asked
 * for login, matched by request code. Two event-bus subscriptions keep the collect button in step
 * with other screens, and the public bubble methods move a caller-supplied top button while a tip
 * popup shows.
 */
package com.dortefen.car.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.activity.CarDetailActivity;
import com.dortefen.car.detail.BaseEvent;
import com.dortefen.car.detail.CollectController;
import com.dortefen.car.im.CarIMUtils;
import com.dortefen.car.model.DBottomPhoneBubbleParamsBean;
import com.dortefen.car.model.DCarShowLogBean;
import com.dortefen.car.model.DCollectContactBarBean;
import com.dortefen.car.utils.CallPhoneManager;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.CarJsonUtils;
import com.dortefen.car.utils.DetailActionLogUtils;
import com.dortefen.car.utils.FloorPriceManager;
import com.dortefen.car.utils.JumpBeanUtils;
import com.dortefen.car.utils.MapUtils;
import com.dortefen.car.utils.PrivatePreferencesUtils;
import com.dortefen.car.utils.PushLogManager;
import com.dortefen.car.utils.TimeUtils;
import com.dortefen.car.view.CarDetailCallPhoneTipsPopView;
import com.dortefen.car.view.CarDetailPhonePopView;
import com.dortefen.car.view.CarDetailPopView;
import com.dortefen.car.view.CarDetailSafeguardTipsPopView;
import com.dortefen.car.view.CarDetailVideoToastView;
import com.dortefen.car.view.CarDialog;
import com.dortefen.car.youxin.cardetails.VehicleDetailsActivity;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.utils.ThreadPoolManager;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.im.client.engine.IMRemindUtils;
import com.dortefen.im.client.entity.IMRemindActionBean;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.detail.mode.CollectEvent;
import com.dortefen.tradeline.detail.mode.CollectStateEvent;
import com.dortefen.tradeline.model.DContactBarBean;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.tradeline.utils.DisplayUtil;
import com.dortefen.utils.DensityUtil;
import com.dortefen.views.RequestLoadingDialog;
import com.dortefen.walle.Request;
import com.dortefen.walle.Walle;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import rx.Subscription;

/**
 * The generic type is DContactBarBean, but attachBean casts to DCollectContactBarBean, so only
 * that subclass can be attached.
 */
public class DCollectContactBarCtrl extends DCtrl<DContactBarBean> {

    /**
     * Also the name given to the CollectController built here, so collect-state events carrying
     * this tag are known to come from this bar and are ignored.
     */
    private static final String TAG = "DCollectContactBarCtrl";
    public static final String TAG_NAME = "car_collect_linkman_area";
    public static final String TAG_NAME_YX = "ux_bottom_bar";

    /**
     * Login request codes, one per action waiting on login; the login receiver matches on them to
     * resume the right action once login succeeds.
     */
    private static final int REQUEST_CODE_IM_LOGIN = 105;

    private static final int REQUEST_CODE_IM_VIDEO_LOGIN = 106;
    private static final int REQUEST_CODE_PHONE_CHECK_LOGIN = 107;
    private static final int REQUEST_CODE_KANJIA_LOGIN = 108;
    /**
     * Set in onCreateView from the package name and read only in initBottomItemViews.
     */
    private boolean isMaJia = false;
    private JumpDetailBean mJumpBean;
    private DCollectContactBarBean mBean;
    private Context mContext;
    private LinearLayout mBottomContainer;
    private HashMap<String, String> mResultAttrs;
    /**
     * Stays "" when there are no result attributes, but becomes null when the map exists without a
     * "sidDict" key, because HashMap.get returns null.
     */
    private String mSidDict = "";
    /**
     * Created only when a collect item is built; every use checks for null, so bars without a
     * collect item simply skip collect handling.
     */
    private CollectController mCollectController;
    private Subscription mEventSubscription;
    private Subscription mCollectStateSubscription;
    private Subscription mCarShowLogSubscription;
    /**
     * Created only when the concern count is between 1 and 20.
     */
    private CarDetailPopView mBottomPopView;
    /**
     * Created lazily, either by call400 or after a phone-check login, and then reused for later
     * clicks.
     */
    private CallPhoneManager callPhoneManager;
    /**
     * 保存电话按钮的
     */
    private View mPhoneLayout;
    /**
     * Entries are copied, as strings, into the one-off carshow log written by initLogMap.
     */
    private JSONObject mCarshowlog;
    /**
     * Also the anchor view for the video toast, so it must be set before initVideoPopView runs.
     */
    private View mVideoLayout;
    private CarDetailVideoToastView mVideoToastView;

    private RequestLoadingDialog mLoadingDialog = null;
    private LoginPreferenceUtils.Receiver mReceiver;
    /**
     * Built by initLogMap; setCarshowlog later adds abtest225 and each chat click overwrites
     * carinfolog, so later logs carry those keys.
     */
    private HashMap<String, Object> mLogMap;
    private CarDetailCallPhoneTipsPopView callPhoneTipsPopView; // 气泡
    private boolean mPostCollectEvent; // 是否需要抛收藏成功事件,主要针对收藏后弹层
    /**
     * Read from the listing's info log in initLogMap when that JSON has the key.
     */
    private String discityid;

    /**
     * With this constructor mCarshowlog stays null, so the carshow log gets no extra entries.
     */
    public DCollectContactBarCtrl(){

    }
    public DCollectContactBarCtrl(JSONObject carshowlog){
        mCarshowlog = carshowlog;
    }

    /**
     * Must be called before onCreateView; otherwise onCreateView returns null and builds no view.
     */
    @Override
    public void attachBean(DBaseCtrlBean bean) {
        mBean = (DCollectContactBarBean) bean;
    }

    /**
     * The order matters: mJumpBean and mSidDict are set before initLogMap reads them, and mLogMap
     * exists before any chat click can write to it.
     */
    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap resultAttrs) {
        mContext = context;
        // When the package name is exactly "com.norsafen", the collect and chat items are not
        // built.
        isMaJia = this.mContext.getPackageName().equals("com.norsafen");
        if (mBean == null) {
            return null;
        }
        mJumpBean = jumpDetailBean;
        mResultAttrs = resultAttrs;
        // Reads from the caller's own map, not a copy, so showActionLog's writes to mResultAttrs
        // are seen by the caller.
        mSidDict = mResultAttrs == null ? "" : mResultAttrs.get("sidDict");
        //初始化LogMap
        initLogMap();
        final View rooView = super.inflate(context, R.layout.car_detail_collect_contact_bar_layout, parent);
        mBottomContainer = (LinearLayout) rooView.findViewById(R.id.bottom_container);
        initBottomItemViews(rooView);
        showActionLog();
        // A CollectEvent posted on the bus toggles collection through the controller; without a
        // collect item the event does nothing.
        mEventSubscription = RxDataManager.getBus().observeEvents(CollectEvent.class).subscribe(new RxWubaSubsriber<CollectEvent>() {
            @Override
            public void onNext(CollectEvent event) {
                if (mCollectController != null) {
                    mCollectController.collect();
                }
            }
        });
        // Mirrors collect state changes made elsewhere on the button shown here.
        mCollectStateSubscription = RxDataManager.getBus().observeEvents(CollectStateEvent.class).subscribe(new RxWubaSubsriber<CollectStateEvent>() {
            @Override
            public void onNext(CollectStateEvent event) {
                if (mCollectController == null) {
                    return;
                }

                // Skips events tagged with this bar's own name and events for other listings, so
                // only changes from other places for this same infoID repaint the button.
                if (!TAG.equals(event.tag) && mJumpBean.infoID.equals(event.infoId)) {
                    if (event.collect) {
                        mCollectController.showCollectedView();
                    } else {
                        mCollectController.showNormalView();
                    }
                }
            }
        });
        return rooView;
    }

    /**
     * The type of each list entry only picks the builder; every builder reads its data from
     * mBean's own fields and returns without adding a view when that field is null, so fewer
     * children than entries may appear.
     */
    private void initBottomItemViews(View rootView) {
        // 添加item
        int size = mBean.collectItemBeans == null ? 0 : mBean.collectItemBeans.size();
        if (mBean.collectItemBeans != null && size > 0) {
            String cateId = getCateId();
            int tag;
            for (int i = 0; i < size; i++) {
                DBaseCtrlBean bean = mBean.collectItemBeans.get(i);
                // the last two items may use the big button layouts
                if (i == size - 2) {
                    // Tag 1 marks the second-to-last entry and tag 2 the last. With four entries,
                    // indexes 0 and 1 get 0, index 2 gets 1 and index 3 gets 2; with a single
                    // entry, index 0 gets 2.
                    tag = 1;
                } else if (i == size - 1) {
                    tag = 2;
                } else {
                    tag = 0;
                }
                if (bean instanceof DCollectContactBarBean.CollectInfo) {
                    if (!isMaJia) {
                        initCollectView(rootView, mBottomContainer);
                    }

                } else if (bean instanceof DCollectContactBarBean.VideoInfo) {
                    initVideoInfoView(rootView, mBottomContainer);
                    initVideoPopView(rootView);
                } else if ((bean instanceof DCollectContactBarBean.Bargaining) || (bean instanceof DCollectContactBarBean.FloorPrice)) {
                    // Bargaining and floor-price entries share one builder, which prefers the
                    // bargaining data when both are set.
                    initBarginView(rootView, mBottomContainer, tag);
                } else if (bean instanceof DCollectContactBarBean.TelInfo) {
                    initPhoneView(rootView, cateId, mBottomContainer, tag);
                    // Must follow initPhoneView, because the concern popup anchors to
                    // mPhoneLayout, which that call sets.
                    initTelPopView(rootView);
                } else if (bean instanceof DCollectContactBarBean.BangBangInfo) {
                    if (!isMaJia) {
                        initChatView(rootView, cateId, mBottomContainer, tag);
                    }
                } else if (bean instanceof DCollectContactBarBean.DBottomMerchantBean) {
                    initMerchantView();
                }
            }
        }

        // The 15dp side padding is applied only when exactly one child ended up in the container,
        // whatever the list size was.
        final int padding = DisplayUtil.dip2px(mContext, 15);

        mBottomContainer.setGravity(Gravity.CENTER);

        if (mBottomContainer.getChildCount() == 1) {

            mBottomContainer.setPadding(padding, 0, padding, 0);
        }
    }

    /**
     * Writes a show log at build time, then on click writes two click logs and jumps with the
     * merchant's action.
     */
    private void initMerchantView() {
        DCollectContactBarBean.DBottomMerchantBean dBottomMerchantBean = mBean.dBottomMerchantBean;

        if (dBottomMerchantBean == null) {
            return;
        }
        CarActionLogUtils.writeActionLogWithTid(mContext, "detail", "detail_shangjiadianpunewshow", getFull_path(), JumpBeanUtils.getTID(mJumpBean), "",null);
        View merchantItem = LayoutInflater.from(mContext).inflate(R.layout.car_detail_bottom_merchant_item, mBottomContainer, false);

        mBottomContainer.addView(merchantItem);

        TextView tv_title = merchantItem.findViewById(R.id.title_tv);
        WubaDraweeView merchant_icon = merchantItem.findViewById(R.id.merchant_icon);

        tv_title.setText(dBottomMerchantBean.name);
        merchant_icon.setImageWithDefaultId(Uri.parse(dBottomMerchantBean.icon), R.drawable.car_detail_contact_bar_merchant);

        merchantItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CarActionLogUtils.writeActionLogWithTid(mContext, "detail", "shangjiadianpu", getFull_path(), JumpBeanUtils.getTID(mJumpBean), "",null);

                CarActionLogUtils.writeActionLogWithTid(mContext, "detail", "detail_shangjiadianpunew", getFull_path(), JumpBeanUtils.getTID(mJumpBean), "", null);

                PageTransferManager.jump(mContext, dBottomMerchantBean.merchant_action);

            }
        });
    }

    /**
     * The sidDict entry goes into the shared mLogMap, while the carshow payload is built in a
     * separate c4Map and written only once. Without an info log the method returns early and no
     * carshow event is written.
     */
    private void initLogMap() {
        mLogMap = new HashMap<>();
        if (!TextUtils.isEmpty(mSidDict)) {
            org.json.JSONObject mapValue = CarJsonUtils.getMapValue(mSidDict);
            mLogMap.put("sidDict", mapValue);
        }
        if (mJumpBean == null || TextUtils.isEmpty(mJumpBean.infoLog)) {
            return;
        }
        HashMap<String, Object> c4Map = new HashMap<>();
        if (!TextUtils.isEmpty(mJumpBean.infoLog)) {
            try {
                JSONArray jsonArray = new JSONArray();
                org.json.JSONObject mapValue = CarJsonUtils.getMapValue(mJumpBean.infoLog);
                // The info log is wrapped as the only element of a JSON array under "carinfolog".
                jsonArray.put(mapValue);
                c4Map.put("carinfolog", jsonArray);
                if (mapValue.has("discityid")) {
                    discityid = mapValue.getString("discityid");
                }

                String protocol = PushLogManager.getInstance().getProtocol();
                if (!TextUtils.isEmpty(protocol)) {
                    c4Map.put("origin", protocol);
                }
                // Copied after carinfolog and origin, so a carshowlog entry with either key
                // replaces it; every value is stored as its toString.
                if (mCarshowlog != null){
                    for (Map.Entry<String, Object> entry : mCarshowlog.entrySet()){
                        c4Map.put(entry.getKey().toString(),entry.getValue().toString());
                    }

                }
                //初始化时写carshow的上报
                CarActionLogUtils.writeActionLogWithTid(mContext, "detail",
                        "carshow", getFull_path(), JumpBeanUtils.getTID(mJumpBean.infoLog), "-", c4Map);
            } catch (Exception e) {
                // Any parsing or logging failure is printed and swallowed, so view creation goes
                // on without the carshow log.
                e.printStackTrace();
            }
        }
    }

    /**
     * Only event code 1 is handled; it triggers the carshow2 log.
     */
    public void onEvent(BaseEvent baseEvent) {
        if (baseEvent.EVENT_ODE == 1) {
            setCarshowlog(baseEvent);
        }
    }

    /**
     * 接手事件，打carshow2上报
     *
     * @param baseEvent
     */
    private void setCarshowlog(BaseEvent baseEvent) {
        // Assumes mContext is a CarDetailActivity; any other context throws ClassCastException
        // here.
        DCarShowLogBean carshowBackData = (DCarShowLogBean) ((CarDetailActivity) mContext).getBean(DCarShowLogCtrl.class);
        if (carshowBackData != null && carshowBackData.map != null && carshowBackData.map.containsKey("abtest225")) {
            // Kept in mLogMap, so the later chat-click log also carries abtest225. carshow2 is
            // written only when the key is present.
            mLogMap.put("abtest225", carshowBackData.map.get("abtest225"));
            CarActionLogUtils.writeActionLogWithTid(mContext, "detail", "carshow2", getFull_path(), JumpBeanUtils.getTID(mJumpBean.infoLog), "-", mLogMap);
        }
    }

    /**
     * A non-zero flag swaps in a big layout through setBigUI and adds 5dp margins on all sides;
     * flag 0 keeps the small bargain layout.
     */
    private void initBarginView(View rooView, LinearLayout container, int flag) {
        if (mBean.bargaining == null && mBean.floorprice == null) {
            return;
        }
        int layout = R.layout.car_detail_bottom_bargain_item;
        if (flag != 0) {
            layout = setBigUI(layout, flag);
        }
        View bargainItemView = LayoutInflater.from(mContext).inflate(layout, container, false);
        container.addView(bargainItemView);
        if (flag != 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bargainItemView.getLayoutParams();
            int i = DensityUtil.dip2px(mContext, 5);
            layoutParams.setMargins(i, i, i, i);
        }
        TextView tv_title = (TextView) bargainItemView.findViewById(R.id.tv_title);
        WubaDraweeView icon_view = (WubaDraweeView) bargainItemView.findViewById(R.id.icon_view);

        if (mBean.bargaining == null && mBean.floorprice == null) {
            bargainItemView.setVisibility(View.GONE);
            return;
        } else {
            try {
                // parseBoolean is true only for "true" in any case. A missing floorprice throws
                // here, the exception is swallowed, and the corner badge stays hidden.
                if (Boolean.parseBoolean(mBean.floorprice.showcorner)) {
                    TextView tv_corner = (TextView) bargainItemView.findViewById(R.id.bargin_corner);
                    if (tv_corner != null) {
                        tv_corner.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
            }
            CarActionLogUtils.writeActionLogWithTid(mContext, "detail", "woyaokanjiashow", getFull_path(), JumpBeanUtils.getTID(mJumpBean), "", null);

            bargainItemView.setVisibility(View.VISIBLE);
            bargainItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click log is written only inside CarDetailActivity, with abtest225 added
                    // when the carshow data has it; the jump below runs in every context.
                    if (mContext instanceof CarDetailActivity) {
                        DCarShowLogBean carshowBackData = (DCarShowLogBean) ((CarDetailActivity) mContext).getBean(DCarShowLogCtrl.class);
                        HashMap mapLog = new HashMap<>();
                        if (carshowBackData != null && carshowBackData.map != null && carshowBackData.map.containsKey("abtest225")) {
                            mapLog.put("abtest225", carshowBackData.map.get("abtest225"));
                        }
                        CarActionLogUtils.writeActionLogWithTid(mContext, "detail", "woyaokanjiaclick", getFull_path(), JumpBeanUtils.getTID(mJumpBean), "", mapLog);
                    }
                    // Passes the current login state; the flow itself is decided inside
                    // FloorPriceManager.
                    gotoKanJia(LoginPreferenceUtils.isLogin());
                }
            });
            // The bargaining title wins when both are present; the custom icon is set only for
            // floor price, with a built-in drawable as fallback.
            if (mBean.bargaining != null) {
                tv_title.setText(mBean.bargaining.title);
            } else if (mBean.floorprice != null) {
                tv_title.setText(mBean.floorprice.title);
                if (icon_view != null) {
                    icon_view.setImageWithDefaultId(Uri.parse(mBean.floorprice.icon), R.drawable.car_detail_bottom_floorprice_icon);
                }
            }
        }
    }

    /**
     * 底价的大按钮
     */
    private int setBigUI(int layout, int flag) {
        // Flag 1 returns the chat item layout and flag 2 the phone item layout; any other value
        // returns the given layout unchanged.
        switch (flag) {
            case 1:
                layout = R.layout.car_detail_bottom_chat_item;
                break;
            case 2:
                layout = R.layout.car_detail_bottom_tel_item;
                break;
        }
        return layout;
    }

    /**
     * 跳转砍价
     */
    private void gotoKanJia(boolean isLogin) {
        // Either bargaining or floorprice may be null here; both are passed as they are.
        FloorPriceManager.gotoKanJia(mContext, mJumpBean, getCateId(), mBean.bargaining, mBean.floorprice, isLogin);
    }

    /**
     * 跳转对比页面
     */
    private void jumpCompareActivity(Context context) {
        // Needs mBean.compareInfo to be set, because its transfer bean is read right after the
        // log.
        CarActionLogUtils.writeActionLogWithTid(mContext, "detail", "detail_duibiclick", getFull_path(), JumpBeanUtils.getTID(mJumpBean), "",null);
        PageTransferManager.jump(context, mBean.compareInfo.transferBean);
    }

    /**
     * Marks the page in the caller's result map: is_person when the chat action JSON has isbiz
     * "0", is_vip when the listing's infoSource is "6". Each case writes its own show log.
     */
    private void showActionLog() {
        String action = "";
        if (mBean != null && mBean.bangBangInfo != null && mBean.bangBangInfo.transferBean != null) {
            action = mBean.bangBangInfo.transferBean.getAction();
        }
        //不为空，用于统计是否是C端
        if (!TextUtils.isEmpty(action)) {
            org.json.JSONObject mapValue;
            try {
                mapValue = new org.json.JSONObject(action);
                if ("0".equals(mapValue.optString("isbiz"))) {
                    ActionLogUtils.writeActionLog(mContext, "detail", "gerentiezishow", getFull_path());
                    if (mResultAttrs != null) {
                        mResultAttrs.put("is_person", "1");
                    }
                }
            } catch (JSONException e) {
                // Malformed action JSON is printed and skipped, so is_person stays unset while the
                // VIP check below still runs.
                e.printStackTrace();
            }
        }

        if (mJumpBean != null && "6".equals(mJumpBean.infoSource)) {
            if (mResultAttrs != null) {
                mResultAttrs.put("is_vip", "1");
            }
            ActionLogUtils.writeActionLog(mContext, "detail", "viptiezishow", getFull_path());
        }
    }

    /**
     * 浮层的显示初始化
     */
    private void initTelPopView(View view) {
        // The concern count must be all digits and in the range 1 to 20. For example, "5" creates
        // the popup while "0", "25" or "" do not.
        if (mBean.telInfo == null || mBean.concernInfo == null || TextUtils.isEmpty(mBean.concernInfo.concerns) || !TextUtils.isDigitsOnly(mBean.concernInfo.concerns) || Integer.parseInt(mBean.concernInfo.concerns) <= 0 || Integer.parseInt(mBean.concernInfo.concerns) > 20) {
            return;
        }
        // Anchored to the phone item with an x offset of -45 + 15 = -30.
        mBottomPopView = new CarDetailPopView(mPhoneLayout, -45 + 15, 0, Gravity.TOP, mBean.concernInfo, mJumpBean);
    }

    private void initVideoPopView(View view) {
        // Duration and delay must both be positive integers, or no toast is prepared.
        if (mBean.videoInfo == null
                || mBean.videoInfo.toastInfo == null
                || TextUtils.isEmpty(mBean.videoInfo.toastInfo.duration)
                || TextUtils.isEmpty(mBean.videoInfo.toastInfo.delay)
                || Integer.parseInt(mBean.videoInfo.toastInfo.duration) <= 0
                || Integer.parseInt(mBean.videoInfo.toastInfo.delay) <= 0) {
            return;
        }

        // The daily cap reads two stored values: the time of the last show and that day's show
        // count.
        long lastShowData = PrivatePreferencesUtils.getLong(mContext, "videoTipDate");
        boolean dateToday = TimeUtils.isDateToday(new Date(lastShowData));
        if (dateToday) {
            int lastShowTime = PrivatePreferencesUtils.getInt(mContext, "videoTip");
            // 当日已经弹出2次
            if (lastShowTime >= 2) {
                return;
            }
        }
        DCollectContactBarBean.VideoToastInfo toastInfo = mBean.videoInfo.toastInfo;
        // 是否在自己的小区内
        if (TextUtils.isEmpty(toastInfo.lat) || TextUtils.isEmpty(toastInfo.lon)) {
            return;
        }
        // The toast is prepared only when the distance is above 10000. For example, a distance of
        // 8000 returns here and no toast is made.
        int distance = MapUtils.getDistance(mContext,
                Double.valueOf(toastInfo.lat), Double.valueOf(toastInfo.lon));
        if (distance <= 10000) {
            return;
        }

        // Anchored to mVideoLayout, which initVideoInfoView set just before this call.
        mVideoToastView = new CarDetailVideoToastView(mVideoLayout, 0, 0, Gravity.TOP, toastInfo, mJumpBean);
    }

    // 收藏视图
    private void initCollectView(View rootView, LinearLayout container) {
        if (mBean.collectInfo == null) {
            return;
        }
        final View collectLayout = LayoutInflater.from(mContext).inflate(R.layout.car_detail_bottom_collect_item, container, false);
        container.addView(collectLayout);

        // These views are looked up from the whole root view, so they resolve to the first view in
        // the tree with each id.
        TextView collectText = (TextView) rootView.findViewById(R.id.collectText);

        final ImageView collectImg = (ImageView) rootView.findViewById(R.id.collect_img);

        View collectDivider = rootView.findViewById(R.id.collectDivider);

        if (mBean.collectInfo == null) {
            collectLayout.setVisibility(View.GONE);
            collectDivider.setVisibility(View.GONE);
            return;
        }

        collectText.setText(TextUtils.isEmpty(mBean.collectInfo.title) ? "收藏" : mBean.collectInfo.title);
        // Constructed with the same name as TAG, which is what the collect-state subscription uses
        // to ignore this bar's own events.
        mCollectController = new CollectController(mContext, mJumpBean, mResultAttrs, "DCollectContactBarCtrl");
        mCollectController.attachCollectView(new CollectController.CollectView() {
            @Override
            public void setEnabled(boolean enabled) {
                collectLayout.setEnabled(enabled);
            }

            @Override
            public void setCollected(boolean collected) {
                // Only the first state callback after a click here posts the follow-up: an event
                // aimed at DGradientTopBarCtrl in CarDetailActivity, or the collect popup in
                // VehicleDetailsActivity.
                if (collected) {
                    collectImg.setImageResource(R.drawable.car_detail_contact_bar_collect_pressed);
                    if (mPostCollectEvent) {
                        if (mContext instanceof CarDetailActivity) {
                            BaseEvent base = new BaseEvent();
                            base.eventCode = 0;
                            base.destCtrl = ((CarDetailActivity) mContext).getCtrl(DGradientTopBarCtrl.class);
                            ((CarDetailActivity) mContext).onEvent(base);
                        } else if (mContext instanceof VehicleDetailsActivity) {
                            ((VehicleDetailsActivity) mContext).showCollectPop();
                        }
                    }
                } else {
                    collectImg.setImageResource(R.drawable.car_detail_contact_bar_collect);
                }
                // Cleared after every callback, collected or not, so later state refreshes don't
                // repeat the follow-up.
                mPostCollectEvent = false;
            }
        });

        collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCollectController.changeState();
                // Set after changeState returns, so it applies to the next setCollected callback.
                mPostCollectEvent = true;
            }
        });
    }

    // 视频视图
    private void initVideoInfoView(View rooView, LinearLayout container) {
        if (mBean.videoInfo == null) {
            return;
        }
        mVideoLayout = LayoutInflater.from(mContext).inflate(R.layout.car_detail_bottom_video_item, container, false);
        container.addView(mVideoLayout);
        TextView tv_video_text = (TextView) rooView.findViewById(R.id.video_text);

        if (mBean.videoInfo == null) {
            mVideoLayout.setVisibility(View.GONE);
            return;
        }
        CarActionLogUtils.writeActionLogWithTid(mContext, "detail", "shipinkancheshow", getFull_path(), JumpBeanUtils.getTID(mJumpBean), "-", null);
        tv_video_text.setText(mBean.videoInfo.title);
        try {
            // Shows the corner badge only when showcorner is "true" in any case; a missing view
            // throws, and the error is swallowed.
            if (Boolean.parseBoolean(mBean.videoInfo.showcorner)) {
                View tv_corner = rooView.findViewById(R.id.video_corner);
                tv_corner.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
        mVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the user is not logged in, login() starts a login with the video code and
                // the receiver calls startVideoIM on success, so nothing more happens here.
                if (!login(REQUEST_CODE_IM_VIDEO_LOGIN)) {
                    return;
                }
                CarActionLogUtils.writeActionLogWithTid(mContext, "detail", "shipinkanche", getFull_path(), JumpBeanUtils.getTID(mJumpBean), "",null);
                DCollectContactBarBean.VideoDialogInfo dialogInfo = mBean.videoInfo.dialogInfo;
                if (dialogInfo == null) {
                    return;
                }
                String title = dialogInfo.title;
                // 非wifi环境
                if (!NetUtils.isWifi(mContext)) {
                    startVideoIM();
                    return;
                }
                String wificontent = dialogInfo.wificontent;

                CarDialog dialog = new CarDialog(mContext, title, wificontent, "拨打", "取消", new CarDialog.OnclickCallBack() {
                    @Override
                    public void onPositive() {
                        // The call starts only if the network is still connected when the positive
                        // button is pressed.
                        if (NetUtils.isConnect(mContext)) {
                            startVideoIM();
                            CarActionLogUtils.writeActionLogWithTid(mContext, "detail", "shipinqueren", getFull_path(), JumpBeanUtils.getTID(mJumpBean), "-", null);
                        }
                    }

                    @Override
                    public void onNegative() {
                        ActionLogUtils.writeActionLog(mContext, "detail", "shipincancel", getFull_path());
                    }
                });
                dialog.show();
                ActionLogUtils.writeActionLog(mContext, "detail", "shipinquerenshow", getFull_path());
            }
        });
    }

    /**
     * Returns "" when there is no jump bean, so logs can still be written.
     */
    private String getFull_path() {
        return mJumpBean == null ? "" : mJumpBean.full_path;
    }

    /**
     * Builds {"invitation": {...}, "transfer_info": infoLog} and passes it as a string to the
     * video IM call. rootcateid and cateid are added only when they are present; role and scene
     * are fixed.
     */
    private void startVideoIM() {
        try {
            // 开始跳转
            org.json.JSONObject targetContent = new org.json.JSONObject();
            org.json.JSONObject invContent = new org.json.JSONObject();
            invContent.put("id", mJumpBean.infoID);
            if (mBean.bangBangInfo != null) {
                invContent.put("rootcateid", mBean.bangBangInfo.rootcateid);
            }
            invContent.put("role", "2");
            String cateId = getCateId();
            if (!TextUtils.isEmpty(cateId)) {
                invContent.put("cateid", cateId);
            }
            invContent.put("scene", "listing");

            targetContent.put("invitation", invContent);
            targetContent.put("transfer_info", mJumpBean.infoLog);

            CarIMUtils.startVideoIM(mContext, mBean.videoInfo.userid, mBean.videoInfo.usersource, targetContent.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    private String getCateId() {
        return JumpBeanUtils.getCateId(mJumpBean);
    }

    // 拨打视图
    private void initPhoneView(View rooView, String cateId, LinearLayout container, int flag) {
        if (mBean.telInfo == null) {
            return;
        }
        mPhoneLayout = LayoutInflater.from(mContext).inflate(R.layout.car_detail_bottom_tel_item, container, false);
        container.addView(mPhoneLayout);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mPhoneLayout.getLayoutParams();
        int i = DensityUtil.dip2px(mContext, 5);
        layoutParams.setMargins(i, i, i, i);
        TextView tv_title = (TextView) mPhoneLayout.findViewById(R.id.tv_title);
        WubaDraweeView icon_view = (WubaDraweeView) mPhoneLayout.findViewById(R.id.icon_view);
        if (mBean.telInfo == null) {
            mPhoneLayout.setVisibility(View.GONE);
            return;
        }
        // Shows the phone number when there is one, otherwise the title; the icon falls back to a
        // built-in drawable when no URL is given.
        if (TextUtils.isEmpty(mBean.telInfo.phonenum)) {
            tv_title.setText(mBean.telInfo.title);
        } else {
            tv_title.setText(mBean.telInfo.phonenum);
        }
        if (icon_view != null) {
            if (!TextUtils.isEmpty(mBean.telInfo.icon)) {
                icon_view.setImageURI(UriUtil.parseUri(mBean.telInfo.icon));
            } else {
                icon_view.setImageURI(UriUtil.parseUriFromResId(R.drawable.car_detail_bar_tel_icon));
            }
        }

        mPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出弹窗
                call400();
            }
        });
    }

    /**
     * Public, so other code can start the same call flow. The manager is built once from the
     * current sidDict, which may be "" or null, and reused. Each call writes the phone click log.
     */
    public void call400() {
        if (callPhoneManager == null) {
            String sidDict = "";
            if (mResultAttrs != null) {
                sidDict = mResultAttrs.get("sidDict");
            }
            callPhoneManager = new CallPhoneManager(mContext, sidDict, mJumpBean);
        }
        callPhoneManager.phoneClick(mJumpBean.infoID);
        DetailActionLogUtils.phoneClickActionLog(mResultAttrs,mContext);
    }

    // 聊天视图
    private void initChatView(View rootView, String cateId, LinearLayout container, int flag) {

        if (mBean.bangBangInfo == null) {
            return;
        }

        int layout = R.layout.car_detail_bottom_chat_new_item;
        if (flag != 0) {
            layout = setBigUI(layout, flag);
        }
        View chatLayout = LayoutInflater.from(mContext).inflate(layout, container, false);
        container.addView(chatLayout);
        if (flag != 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) chatLayout.getLayoutParams();
            int i = DensityUtil.dip2px(mContext, 5);
            layoutParams.setMargins(i, i, i, i);
        }
        WubaDraweeView icon_view = (WubaDraweeView) chatLayout.findViewById(R.id.icon_view);
        TextView tv_title = (TextView) chatLayout.findViewById(R.id.tv_title);

        if (mBean.bangBangInfo == null) {
            if (icon_view != null) {
                icon_view.getDrawable().setAlpha(102);
            }
            tv_title.setTextColor(Color.argb(102, 255, 255, 255));
            chatLayout.setEnabled(false);
        } else {
            if (!TextUtils.isEmpty(mBean.bangBangInfo.title)) {
                tv_title.setText(mBean.bangBangInfo.title);
            }

            // The IM reminder is sent, and imshow logged, only when there is a non-empty transfer
            // action and the IM JSON is present.
            if (mBean.bangBangInfo.transferBean != null && !TextUtils.isEmpty(mBean.bangBangInfo.transferBean.getAction())) {
                if (mBean.bangBangInfo.imJson != null) {
                    sendIMRemind(mBean.bangBangInfo.imJson);
                    ActionLogUtils.writeActionLog(mContext, "detail", "imshow", getFull_path(), mBean.bangBangInfo.status, mBean.bangBangInfo.usertype, mBean.bangBangInfo.rootcateid);
                }
            }
            if (icon_view != null) {
                if (!TextUtils.isEmpty(mBean.bangBangInfo.icon)) {
                    icon_view.setImageURI(UriUtil.parseUri(mBean.bangBangInfo.icon));
                } else {
                    icon_view.setImageURI(UriUtil.parseUriFromResId(flag == 0 ? R.drawable.car_detail_bar_im_dark_icon : R.drawable.car_detail_bar_im_icon));
                }
            }
        }

        chatLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The info log is wrapped into a one-element array under carinfolog in the shared
                // mLogMap, replacing any earlier value, before the im click log is written. The
                // log is written even when login is still needed.
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(CarJsonUtils.getMapValue(mJumpBean.infoLog));
                mLogMap.put("carinfolog", jsonArray);
                CarActionLogUtils.writeActionLogWithTid(mContext, "detail", "im", getFull_path(), JumpBeanUtils.getTID(mJumpBean), "-", mLogMap, mJumpBean.infoID, mJumpBean.countType,
                        mBean.bangBangInfo.uid, String.valueOf(System.currentTimeMillis()), "bar",mJumpBean.recomLog);
                if (!login(REQUEST_CODE_IM_LOGIN)) {
                    return;
                }
                startIM();
            }
        });
    }

    /**
     * Passes when the user is logged in, or else when the router reports that anonymous IM is
     * allowed; the route is queried only for users who are not logged in.
     */
    private boolean login(final int requestCode) {

        boolean isLogin = LoginPreferenceUtils.isLogin()
                || Walle.route(Request
                .obtain()
                .setPath("im/getAnomyFlag"))
                .getBoolean("im_can_anomy");

        // Registers the receiver before starting login, so the finish callback can resume the
        // action that matches requestCode. Returns false so the caller stops here.
        if (!isLogin) {
            initLoginReceiver();
            LoginPreferenceUtils.login(requestCode);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Parsing and handling of the reminder run on the thread pool; failures are logged and do not
     * reach the UI thread.
     */
    private void sendIMRemind(final org.json.JSONObject object) {

        ThreadPoolManager.newInstance();
        ThreadPoolManager.addExecuteTask(new Runnable() {

            @Override
            public void run() {
                try {
                    IMRemindActionBean parseRemindjson = IMRemindUtils.parseRemindjson(object);
                    IMRemindUtils.handleIMRemindBean(mContext, parseRemindjson);
                } catch (Exception e) {
                    LOGGER.e("TAG", e.toString());
                }

            }
        });
    }

    /**
     * One receiver instance is created and reused, and registered again on each login() call. Each
     * branch acts only on success, so a failed login does nothing.
     */
    private void initLoginReceiver() {
        if (mReceiver == null) {
            mReceiver = new LoginPreferenceUtils.Receiver(REQUEST_CODE_IM_LOGIN) {
                @Override
                public void onLoginSuccess(int requestCode, Intent data) {

                }

                @Override
                public void onLoginFinishReceived(int requestCode, boolean success, Intent data) {
                    super.onLoginFinishReceived(requestCode, success, data);

                    try {
                        if (requestCode == REQUEST_CODE_IM_LOGIN && success) {
                            startIM();
                        } else if (requestCode == REQUEST_CODE_IM_VIDEO_LOGIN && success) {
                            startVideoIM();
                        } else if (requestCode == REQUEST_CODE_PHONE_CHECK_LOGIN && success) {
                            // 登录完毕需要去调用拨打电话的操作
                            if (callPhoneManager == null) {
                                String sidDict = "";
                                if (mResultAttrs != null) {
                                    sidDict = mResultAttrs.get("sidDict");
                                }
                                callPhoneManager = new CallPhoneManager(mContext, sidDict, mJumpBean);
                            }
                            callPhoneManager.phoneClick(mJumpBean.infoID);
                        } else if (requestCode == REQUEST_CODE_KANJIA_LOGIN && success) {
                            gotoKanJia(true);
                        }
                    } catch (Exception e) {
                        LOGGER.e(TAG, "onLoginFinishReceived", e);
                    } finally {
                        // Runs after every finish callback, success or failure, so the next login
                        // attempt must register the receiver again.
                        LoginPreferenceUtils.unregisterReceiver(mReceiver);
                    }
                }
            };
        }
        LoginPreferenceUtils.registerReceiver(mReceiver);
    }

    /**
     * Without a chat action a toast is shown instead; otherwise IM opens with the action, sidDict
     * and jump bean.
     */
    private void startIM() {
        if (mBean.bangBangInfo == null
                || mBean.bangBangInfo.transferBean == null
                || TextUtils.isEmpty(mBean.bangBangInfo.transferBean.getAction())) {
            ToastUtils.showToast(mContext, "啊喔，网络有点儿堵呢，不要着急点人家啦~");
            return;
        }
        String action = mBean.bangBangInfo.transferBean.getAction();
        CarIMUtils.startIMWithNet(mContext, action, mSidDict, mJumpBean);
    }

    /**
     * Returns null for an empty string or malformed JSON instead of throwing.
     */
    private org.json.JSONObject getMapValue(String json) {
        if (!TextUtils.isEmpty(json)) {
            org.json.JSONObject jsonObject = null;
            try {
                jsonObject = new org.json.JSONObject(json);
            } catch (JSONException e) {
                return null;
            }
            return jsonObject;
        }
        return null;
    }

    /**
     * Forwards onStart only to the helpers that were created; each of them is optional.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mCollectController != null) {
            mCollectController.onStart();
        }

        if (callPhoneManager != null) {
            callPhoneManager.onStart();
        }

        if (mBottomPopView != null) {
            mBottomPopView.onStart();
        }

        if (mVideoToastView != null) {
            mVideoToastView.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCollectController != null) {
            mCollectController.onResume();
        }
    }

    /**
     * Also stops the three bubble popups, which are created only by the public bubble methods.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mBottomPopView != null) {
            mBottomPopView.onStop();
        }

        if (mVideoToastView != null) {
            mVideoToastView.onStop();
        }

        if (callPhoneTipsPopView != null) {
            callPhoneTipsPopView.onStop();
        }

        if (carDetailSafeguardTipsPopView != null) {
            carDetailSafeguardTipsPopView.onStop();
        }

        if (mDetailPhoneTipsView != null) {
            mDetailPhoneTipsView.onStop();
        }
    }

    /**
     * Unregisters the login receiver and both bus subscriptions, so no callback reaches this
     * controller after destruction, then releases the collect and phone helpers. FloorPriceManager
     * is released through a static call.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            LoginPreferenceUtils.unregisterReceiver(mReceiver);
            mReceiver = null;
        }

        if (mCollectController != null) {
            mCollectController.onDestroy();
        }

        if (mEventSubscription != null && !mEventSubscription.isUnsubscribed()) {
            mEventSubscription.unsubscribe();
        }
        if (mCollectStateSubscription != null && !mCollectStateSubscription.isUnsubscribed()) {
            mCollectStateSubscription.unsubscribe();
        }
        if (callPhoneManager != null) {
            callPhoneManager.onDestroy();
        }
        FloorPriceManager.onDestroy();
    }

    /**
     * 当前车源是否被收藏
     */
    public boolean isCollected() {
        // false when no collect item was built.
        return mCollectController != null && mCollectController.isCollected();
    }

    /**
     * Replaced by each showPhoneTips call that shows a tip, and stopped in onStop.
     */
    private CarDetailPhonePopView mDetailPhoneTipsView;
    private CarDetailSafeguardTipsPopView carDetailSafeguardTipsPopView;

    /**
     * The button whose bottom margin setTopBtnBottom changes; it is stored by the bubble methods.
     */
    private View mTopBtn;

    /**
     * 电话按钮下的引导气泡
     * 显示气泡
     */
    public void showPhoneTips(DBottomPhoneBubbleParamsBean dBottomPhoneBubbleParamsBean, View topBtn) {
        // Needs the phone item to exist, since the popup anchors to it.
        if (mBean == null || mPhoneLayout == null || dBottomPhoneBubbleParamsBean == null) {
            return;
        }

        mDetailPhoneTipsView = new CarDetailPhonePopView(mPhoneLayout, 4, 0, Gravity.TOP, mJumpBean, dBottomPhoneBubbleParamsBean);

        // When the popup decides to show, the top button is stored and lifted to px250 while the
        // tip is up, then dropped back to px160 on dismiss. When it decides not to, it is stopped
        // and dropped.
        if (mDetailPhoneTipsView.isPop()) {
            mTopBtn = topBtn;
            mDetailPhoneTipsView.onStart();
            mDetailPhoneTipsView.setListener(new CarDetailPhonePopView.OnShowAndDismissListener() {
                @Override
                public void onTipsShow() {
                    setTopBtnBottom(mContext.getResources().getDimension(R.dimen.px250));
                }

                @Override
                public void onTipsDismiss() {
                    setTopBtnBottom(mContext.getResources().getDimension(R.dimen.px160));
                }
            });
        } else {
            mDetailPhoneTipsView.onStop();
            mDetailPhoneTipsView = null;
        }
    }

    /**
     * 电话按钮下的引导气泡
     * 显示气泡
     */
    public void showCallPhoneTips() {
        // Shows at most once per TelInfo: isShowTips is cleared before showing, so later calls
        // return early. The popup and its text are set up only on the first creation.
        if (mBean == null) {
            return;
        }
        final DCollectContactBarBean.TelInfo telInfo = mBean.telInfo;
        View rooView = getRootView();

        if (rooView == null || telInfo == null || !telInfo.isShowTips) {
            return;
        }

        telInfo.isShowTips = false;
        if (callPhoneTipsPopView == null) {
            callPhoneTipsPopView = new CarDetailCallPhoneTipsPopView(rooView.findViewById(R.id.tel_area), mJumpBean);
            //文案
            callPhoneTipsPopView.setTipsText(telInfo.showTips);
        }
        callPhoneTipsPopView.onStart();
    }

    /**
     * 切换
     */
    public void showPhoneBubble(DBottomPhoneBubbleParamsBean bubbleBean, View topBtn) {
        // Type "B" picks the safeguard tip; any other type, null included, picks the phone tip.
        if (bubbleBean == null) {
            return;
        }
        String type = bubbleBean.type;

        if ("B".equals(type)) {//保障
            showSafeguardTips(bubbleBean, topBtn);
        }else {
            showPhoneTips(bubbleBean, topBtn);
        }
    }

    /**
     * 保障气泡
     */
    public void showSafeguardTips(DBottomPhoneBubbleParamsBean bubbleBean, View topBtn) {
        // Only one safeguard popup per controller: the instance is kept even when isToPop is
        // false, so every later call returns here.
        if (carDetailSafeguardTipsPopView != null) {
            return;
        }

        // Skipped while the video toast is showing. The top button is stored before the phone-item
        // check, even when no popup follows.
        if (mVideoToastView != null && mVideoToastView.isShow()) {
            return;
        }
        mTopBtn = topBtn;

        if (mPhoneLayout == null) {
            return;
        }

        carDetailSafeguardTipsPopView = new CarDetailSafeguardTipsPopView(mPhoneLayout, mJumpBean, bubbleBean);

        carDetailSafeguardTipsPopView.setTipsConfigs(bubbleBean);

        carDetailSafeguardTipsPopView.setListener(new CarDetailSafeguardTipsPopView.OnShowAndDismissListener() {
            @Override
            public void onTipsShow() {
                setTopBtnBottom(mContext.getResources().getDimension(R.dimen.px250));
            }

            @Override
            public void onTipsDismiss() {
                setTopBtnBottom(mContext.getResources().getDimension(R.dimen.px160));
            }
        });

        // Stops the video toast before showing the safeguard tip, so the two are not shown
        // together.
        if (carDetailSafeguardTipsPopView.isToPop()) {
            if (mVideoToastView != null) {
                mVideoToastView.onStop();
            }

            carDetailSafeguardTipsPopView.onStart();
        }
    }

    public void setTopBtnBottom(float value) {
        // Changes the margin only when a top button was given and the context is not a finishing
        // Activity; contexts that are not activities pass. The button must have RelativeLayout
        // params, and the value is truncated, e.g. 250.7 becomes 250.
        if (mTopBtn != null && (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing())) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTopBtn.getLayoutParams();
            layoutParams.bottomMargin = (int) value;
            mTopBtn.setLayoutParams(layoutParams);
        }
    }
}
