/*
 * Renders one advertisement inside a RelativeLayout and reports its impression and clicks over
 * HTTP. A caller builds the view with a layout type, which inflates one of several layouts and
 * binds the title, description and image children, then passes an AdvertisementInfo to fill them.
 * Filling the view fires an impression request once per position recorded by AdvertisementUtil.
 * Touches are turned into a click. The press and release coordinates, with the requested and
 * measured image size, are put into the ad's target URL, which opens an in-app page, and into its
 * click link, which is requested in the background.
 */
package com.dortefen.tradeline.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.tradeline.R;
import com.dortefen.tradeline.model.AdvertisementInfo;
import com.dortefen.tradeline.utils.AdvertisementUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AdvertisementView extends RelativeLayout {

    private final static String TAG = "AdvertisementView";

    private Context mContext;
    /**
     * Coordinates of the last ACTION_DOWN, relative to this view. They are reset to 0 after
     * ACTION_UP or ACTION_CANCEL so a stale press is not reused.
     */
    private int mDownX, mDownY;
    private AdvertisementInfo mAdvertisementInfo;
    private int mPosition;
    private boolean mIsList;
    /**
     * When true, the click is reported on press instead of on release. It is set through
     * setClickEventOnlyByDownEvent.
     */
    private boolean mOnlyUseDownEvent;
    /**
     * Each holds the latest request of its kind, so that a new request can cancel the previous
     * one.
     */
    private Subscription mSendClickEventSub, mSendShowEventSub;

    /**
     * Bound by initContentView. Any of them stays null when the chosen layout lacks it or no
     * layout was inflated, so every use checks for null.
     */
    TextView title;
    ImageView image;
    TextView describe;

    /**
     * The only constructor that inflates a layout. The other constructors need a later
     * initContentView call before the children exist.
     */
    public AdvertisementView(Context context, int type) {
        super(context);
        mContext = context;
        initContentView(type);
    }

    public AdvertisementView(Context context) {
        super(context);
        mContext = context;
    }

    public AdvertisementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public AdvertisementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * @param isList 未被使用
     */
    public void setAdvertisementInfo(AdvertisementInfo info, int position, boolean isList) {
        mAdvertisementInfo = info;
        mPosition = position;

        // The position is stored even when info is null, but nothing is bound or reported then.
        if (mAdvertisementInfo == null) {
            LOGGER.e(TAG, "setAdvertisementInfo() advertisementInfo==null");
            return;
        }
        if (title != null) {
            title.setText(mAdvertisementInfo.title);
        }
        if (describe != null) {
            describe.setText(mAdvertisementInfo.desc);
        }
        loadNetworkPic(mAdvertisementInfo.iconUrl, image);
        // The impression is sent before the position is recorded. A view bound again to the same
        // position, as in a reused list row, reports it only the first time.
        if (AdvertisementUtil.getInstance().isAdRecord(mPosition, mIsList) == false) {
            sendShowEvent();
            AdvertisementUtil.getInstance().recodrAd(mPosition, mIsList);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action consumes the gesture. A view that declines ACTION_DOWN
        // would not receive the later ACTION_UP that reports the click.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) event.getX();
                mDownY = (int) event.getY();
                if (mOnlyUseDownEvent) {
                    // No release point exists yet, so one is made by offsetting the press. A press
                    // at (40, 60) reports an up point of (41, 62).
                    sendClickEvent(mDownX, mDownY, mDownX + 1, mDownY + 2);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mOnlyUseDownEvent) {
                    sendClickEvent(mDownX, mDownY, (int) event.getX(), (int) event.getY());
                }
                mDownX = 0;
                mDownY = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDownX = 0;
                mDownY = 0;
                break;
        }
        return true;
    }

    private void handleClickEvent(String url) {
        if (mAdvertisementInfo == null) {
            return;
        }
        Uri uri = null;
        // APK ads open no page here. For other ads, the target URL and title travel as a JSON
        // string in the jump entity's params.
        if(!mAdvertisementInfo.isAPK){
            try {
              uri = new JumpEntity().setTradeline("core")
                        .setPagetype("common")
                        .setParams(new JSONObject()
                            .put("url", url)
                            .put("title", mAdvertisementInfo.title)
                            .toString())
                        .toJumpUri();
            } catch (JSONException e) {
                LOGGER.e(TAG, "handleClickEvent"+e.getMessage());
            }
            PageTransferManager.jump(mContext, uri);
        }
    }

    private void sendClickEvent(int downX, int downY, int upX, int upY) {
        if (mAdvertisementInfo != null) {
            // Measured image size. It stays 0 when the layout has no image or before the image is
            // laid out.
            int realWidth = 0, realHeight = 0;
            if (image != null) {
                realWidth = image.getWidth();
                realHeight = image.getHeight();
            }
            //target_url
            String AdMonitorUrl = mAdvertisementInfo.target_url;
            // Each placeholder is replaced with a decimal value: with downX 40, __DOWN_X__ becomes
            // 40. The target URL is opened as a page rather than requested.
            if (!TextUtils.isEmpty(AdMonitorUrl)) {
                AdMonitorUrl = AdMonitorUrl.replace("__REQ_WIDTH__", "" + mAdvertisementInfo.width);
                AdMonitorUrl = AdMonitorUrl.replace("__REQ_HEIGHT__", "" + mAdvertisementInfo.height);
                AdMonitorUrl = AdMonitorUrl.replace("__WIDTH__", "" + realWidth);
                AdMonitorUrl = AdMonitorUrl.replace("__HEIGHT__", "" + realHeight);
                AdMonitorUrl = AdMonitorUrl.replace("__DOWN_X__", "" + downX);
                AdMonitorUrl = AdMonitorUrl.replace("__DOWN_Y__", "" + downY);
                AdMonitorUrl = AdMonitorUrl.replace("__UP_X__", "" + upX);
                AdMonitorUrl = AdMonitorUrl.replace("__UP_Y__", "" + upY);
                handleClickEvent(AdMonitorUrl);
                LOGGER.d(TAG, "sendClickEvent()==urlByParams" + AdMonitorUrl + "downX:" + downX + "downY" + downY + "upX" + upX + "upY" + upY + "realWidth" + realWidth + "realHeight" + realHeight);
            }

            //click_link
            AdMonitorUrl = mAdvertisementInfo.click_link;
            // The click link gets the same substitutions but is only requested in the background.
            // When both URLs are present, both are handled.
            if (!TextUtils.isEmpty(AdMonitorUrl)) {
                AdMonitorUrl = AdMonitorUrl.replace("__REQ_WIDTH__", "" + mAdvertisementInfo.width);
                AdMonitorUrl = AdMonitorUrl.replace("__REQ_HEIGHT__", "" + mAdvertisementInfo.height);
                AdMonitorUrl = AdMonitorUrl.replace("__WIDTH__", "" + realWidth);
                AdMonitorUrl = AdMonitorUrl.replace("__HEIGHT__", "" + realHeight);
                AdMonitorUrl = AdMonitorUrl.replace("__DOWN_X__", "" + downX);
                AdMonitorUrl = AdMonitorUrl.replace("__DOWN_Y__", "" + downY);
                AdMonitorUrl = AdMonitorUrl.replace("__UP_X__", "" + upX);
                AdMonitorUrl = AdMonitorUrl.replace("__UP_Y__", "" + upY);
                rxSendClickEvent(AdMonitorUrl);
                LOGGER.d(TAG, "sendClickEvent()==urlByParams" + AdMonitorUrl + "downX:" + downX + "downY" + downY + "upX" + upX + "upY" + upY + "realWidth" + realWidth + "realHeight" + realHeight);
            }
        }
    }

    /**
     * Types 0 and 1 use the list item ids. Types 3 and 6 take the image and description from other
     * ids, and type 5 binds only the image. Any other type, such as 2 or 4, falls back to the
     * default layout.
     */
    public void initContentView(int type) {
        switch (type) {
            case 0:
                inflate(mContext, R.layout.ad_type_0, this);
                title = (TextView) findViewById(R.id.list_item_title);
                image = (ImageView) findViewById(R.id.list_item_img);
                describe = (TextView) findViewById(R.id.list_item_second_title);
                break;
            case 1:
                inflate(mContext, R.layout.ad_type_1, this);
                title = (TextView) findViewById(R.id.list_item_title);
                image = (ImageView) findViewById(R.id.list_item_img);
                describe = (TextView) findViewById(R.id.list_item_second_title);
                break;
            case 3:
                inflate(mContext, R.layout.ad_type_3, this);
                title = (TextView) findViewById(R.id.list_item_title);
                describe = (TextView) findViewById(R.id.list_item_area);
                image = (ImageView) findViewById(R.id.list_item_check);
                break;
            case 5:
                inflate(mContext, R.layout.ad_type_only_image, this);
                image = (ImageView) findViewById(R.id.list_item_check);
                break;
            case 6:
                inflate(mContext, R.layout.ad_type_6, this);
                title = (TextView) findViewById(R.id.list_item_title);
                describe = (TextView) findViewById(R.id.list_item_area);
                image = (ImageView) findViewById(R.id.list_item_check);
                break;
            default:
                inflate(mContext, R.layout.tradeline_detail_gdt_ad_item, this);
                title = (TextView) findViewById(R.id.ad_info_title);
                describe = (TextView) findViewById(R.id.ad_info_describe);
                image = (ImageView) findViewById(R.id.list_item_img);
                break;
        }

    }

    private void loadNetworkPic(String imgUrl, ImageView image) {
        // An empty URL, or a hidden or missing image, leaves the current picture unchanged.
        if (image != null && image.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(imgUrl)) {
                image.setImageURI(UriUtil.parseUri(imgUrl));
            }
        }
    }

    /**
     * 第一次展示广告的曝光时调用
     */
    private void sendShowEvent() {
        LOGGER.d(TAG, "sendShowEvent()");
        // The impression link is sent without extra parameters.
        rxSendShowEvent(mAdvertisementInfo.impression_link, null);
    }

    /**
     * 发送show事件
     *
     * @param actionUrl 请求链接
     * @param params    请求参数 Map<String,String>类型
     */
    public void rxSendShowEvent(final String actionUrl, final HashMap<String, String> params) {
        //如果一个请求开始执行单又被执行了一次，则取消上次请求，执行本次请求;
        RxUtils.unsubscribeIfNotNull(mSendShowEventSub);

        // The raw RxRequest type is used so that the optional parameter map can be attached before
        // execution.
        RxRequest rxRequest = new RxRequest<>().setUrl(actionUrl);
        if (params != null) {
            rxRequest.addParamMap(params);
        }

        // The request runs on the IO scheduler and reports back on the main thread. Results are
        // ignored and failures are only logged, so a lost impression is not retried.
        mSendShowEventSub = RxDataManager.getHttpEngine()
                .exec(rxRequest)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        LOGGER.d(TAG, "rxSendEvent onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.d(TAG, "rxSendEvent onError" + e);
                    }

                    @Override
                    public void onNext(Object o) {
                    }
                });
    }

    public void rxSendClickEvent(final String actionUrl) {
        // Cancels a click request that is still running, so rapid taps leave only the latest one
        // in flight.
        RxUtils.unsubscribeIfNotNull(mSendClickEventSub);

        RxRequest rxRequest = new RxRequest<>().setUrl(actionUrl);

        // This uses the same scheduling as the show request and likewise only logs completion or
        // failure.
        mSendClickEventSub = RxDataManager.getHttpEngine()
                .exec(rxRequest)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        LOGGER.d(TAG, "rxSendClickEvent onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.d(TAG, "rxSendClickEvent onError" + e);
                    }

                    @Override
                    public void onNext(Object o) {
                    }
                });
    }

    /**
     * The flag is read on each touch event. Switching it between a press and its release can
     * therefore report that gesture twice or not at all.
     */
    public void setClickEventOnlyByDownEvent(boolean clickEventOnlyByDownEvent) {
        mOnlyUseDownEvent = clickEventOnlyByDownEvent;
    }
}
