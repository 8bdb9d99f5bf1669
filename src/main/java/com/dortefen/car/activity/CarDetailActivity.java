/*
 * Shows a vehicle listing's detail page as a list of DCtrl controllers, after first asking
 * CarHttpApi.requestIfUX whether to hand off to VehicleDetailsActivity instead. If there is no
 * hand-off, goContinue sets up the player and the RecyclerView, then requestDetail starts a
 * DetailPresenter that posts parse results to mHandler. Message 2 resets the list, each message 1
 * carries one controller to showController, and message 3 adds the footer and builds the top bar.
 * showController uses getParentByCtrl to place each controller in the scrolling list, the bottom
 * bar or the top overlay, or to keep only its bean. The scroll listener then drives the mini video
 * window, the top bar offset, the back-to-top button and feed paging, and lifecycle callbacks are
 * forwarded to every live controller.
 */
package com.dortefen.car.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.google.gson.Gson;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.adapter.CarDetailAdapter;
import com.dortefen.car.cache.CarDetailCacheManager;
import com.dortefen.car.controller.CarDetailFeedCtrl;
import com.dortefen.car.controller.DBottomPhoneBubbleParamsCtrl;
import com.dortefen.car.controller.DCarContentAreaCtrl;
import com.dortefen.car.controller.DCarDragVideoCtrl;
import com.dortefen.car.controller.DCarFootCtrl;
import com.dortefen.car.controller.DCarPhoneInfoAreaCtrl;
import com.dortefen.car.controller.DCarShowLogCtrl;
import com.dortefen.car.controller.DCarTopBarCtrl;
import com.dortefen.car.controller.DCarVideoImageBrowseAreaCtrl;
import com.dortefen.car.controller.DCollectContactBarCtrl;
import com.dortefen.car.controller.DDianpingParamsCtrl;
import com.dortefen.car.controller.DEscDescInfoCtrl;
import com.dortefen.car.controller.DExtendInfoCtrl;
import com.dortefen.car.controller.DGradientTopBarCtrl;
import com.dortefen.car.controller.DMoreInfoCtrl;
import com.dortefen.car.controller.DTitleBarInfoCtrl;
import com.dortefen.car.controller.DTitleCtrl;
import com.dortefen.car.detail.BaseEvent;
import com.dortefen.car.inter.OnScrollMapVisiable;
import com.dortefen.car.model.CabbageBean;
import com.dortefen.car.model.CarVideoBean;
import com.dortefen.car.model.DBottomPhoneBubbleParamsBean;
import com.dortefen.car.model.DCarHeadVideoBean;
import com.dortefen.car.model.DCarShowLogBean;
import com.dortefen.car.model.DExtendInfoBean;
import com.dortefen.car.model.DMoreInfoBean;
import com.dortefen.car.model.DTitleBarInfoBean;
import com.dortefen.car.model.DianpingParamsBean;
import com.dortefen.car.network.CarHttpApi;
import com.dortefen.car.presenter.DetailCtrlModel;
import com.dortefen.car.presenter.DetailPresenter;
import com.dortefen.car.utils.BitmapUtils;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.CarListBusinessUtils;
import com.dortefen.car.utils.CarLogger;
import com.dortefen.car.utils.JumpBeanUtils;
import com.dortefen.car.utils.MapUtils;
import com.dortefen.car.utils.PermissionUtils;
import com.dortefen.car.utils.PrivatePreferencesUtils;
import com.dortefen.car.utils.PushLogManager;
import com.dortefen.home.utils.StatusBarUtil;
import com.dortefen.car.utils.StringsUtils;
import com.dortefen.car.view.dialog.CarDetailOperateDialog;
import com.dortefen.wplayer.widget.WPlayerVideoView;
import com.dortefen.car.youxin.YxActivityPoolManager;
import com.dortefen.car.youxin.cardetails.VehicleDetailsActivity;
import com.dortefen.car.youxin.player.DeviceUtils;
import com.dortefen.car.youxin.utils.StatusBarManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.frame.parse.beans.ShareInfoBean;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.tradeline.detail.activity.DetailBaseActivity;
import com.dortefen.tradeline.detail.adapter.DetailAdapter;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.bean.DSharedInfoBean;
import com.dortefen.tradeline.detail.bean.DTopBarBean;
import com.dortefen.tradeline.detail.controller.DBaseTopBarCtrl;
import com.dortefen.tradeline.detail.controller.DContactBarCtrl;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.detail.controller.DImageAreaCtrl;
import com.dortefen.tradeline.detail.controller.DPreLoadingCtrl;
import com.dortefen.tradeline.detail.controller.DSaveBrowseCtrl;
import com.dortefen.tradeline.detail.controller.DShareInfoCtrl;
import com.dortefen.tradeline.detail.controller.DTelFeedInfoCtrl;
import com.dortefen.tradeline.detail.controller.DTitleInfoCtrl;
import com.dortefen.tradeline.detail.controller.DTopBarCtrl;
import com.dortefen.tradeline.detail.controller.DTopInfoCtrl;
import com.dortefen.tradeline.detail.controller.DWebLogCtrl;
import com.dortefen.tradeline.detail.widget.WubaLinearLayoutManager;
import com.dortefen.tradeline.detail.xmlparser.DBaseCtrlParser;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.tradeline.searcher.utils.ScreenUtils;
import com.dortefen.tradeline.utils.DisplayUtil;
import com.dortefen.views.RequestLoadingWeb;
import com.dortefen.wplayer.player.IMediaPlayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CarDetailActivity extends DetailBaseActivity implements DCtrl.DataChangeLintener {
    /**
     * Used as the log tag and also handed to DetailPresenter.
     */
    private static final String TAG = "car_" + CarDetailActivity.class.getSimpleName();
    /**
     * Backing list handed to CarDetailAdapter at construction; showController appends to it and
     * then tells the adapter which range was inserted.
     */
    ArrayList<DCtrl> mDetailControllers = new ArrayList();
    private String mListName;
    private RecyclerView mRecyclerView;
    private DetailAdapter mAdapter;
    private View mTopBtn;

    /**
     * Replaced in setupTopBar; each add*TopBar method stops and destroys the previous controller
     * and empties top_layout before building a new one.
     */
    private DBaseTopBarCtrl mTopBarController;

    /**
     * Controller whose view fills bottom_layout. Set by showController and torn down in pause,
     * stop, destroy order when message 2 starts a new parse round.
     */
    private DCtrl mBottomBarController;

    /**
     * Beans kept from controllers that have no view: the show-log bean here and the title bar and
     * more-info beans below, which feed the gradient top bar.
     */
    private DCarShowLogBean mCarShowLogBean;

    private DTitleBarInfoBean mTitleBarInfoBean;

    private DMoreInfoBean mMoreInfoBean;

    /**
     * Extra request parameters built once in goContinue and passed to every
     * DetailPresenter.requestDetail call.
     */
    private HashMap<String, String> mParams;

    /**
     * Set through setDatatype. Message 2 and endXmlLoading compare it with DataType.RequestData to
     * decide which loading view to update.
     */
    private DetailBaseActivity.DataType mCurDataType;

    private CarDetailCacheManager mDetailCacheManager;

    /**
     * Set when a DPreLoadingCtrl passes through showController; preXmlLoading and endXmlLoading
     * update its status.
     */
    private DPreLoadingCtrl mPreLoadingCtrl;

    private DetailPresenter mPresenter;

    /**
     * Holds controllers that have no view but still need lifecycle calls; showController adds
     * DTelFeedInfoCtrl here.
     */
    private DetailBaseActivity.ViewCtrlHolder mServiceHolder = new DetailBaseActivity.ViewCtrlHolder();

    private HashMap<ViewGroup, DetailBaseActivity.ViewCtrlHolder> mCtrlMap = new HashMap<>();


    /**
     * Phone bubble settings. They may arrive before or after the bottom bar, so showController
     * applies them wherever both are present.
     */
    private DBottomPhoneBubbleParamsBean dBottomPhoneBubbleParamsBean;
    /**
     * Message code for setupStatusBar; codes 1, 2 and 3 below come from the detail parse.
     */
    private static final int WHAT_UPDATE_STATUS_BAR = 100;
    /**
     * The back-to-top button shows once the first visible adapter position is 8 or more.
     */
    private final int SHOW_TOP_BTN_POS = 8;
    /**
     * Tag put on mRequestLoadingWeb when loading fails; mAginListener retries only when this tag
     * is present.
     */
    private static final String GET_GATA_FAIL_TAG = "GET_GATA_FAIL_TAG";

    /**
     * Share data captured from DShareInfoCtrl; setupTopBar enables sharing only when it is
     * non-null.
     */
    private DSharedInfoBean mShareInfoBean;

    //处理详情数据解析过程中发来的消息
    private WubaHandler mHandler = new WubaHandler() {
        // Reports the activity's finishing state to the WubaHandler base class.
        @Override
        public boolean isFinished() {
            return isFinishing();
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after finish() are dropped, so no controller touches a closing
            // page.
            if (isFinishing() || msg == null) {
                return;
            }
            switch (msg.what) {
                case WHAT_UPDATE_STATUS_BAR:
                    setupStatusBar();
                    break;
                // Code 1 carries one parsed controller in msg.obj.
                case 1:
                    if (msg.obj != null) {
                        DCtrl ctrl = (DCtrl) msg.obj;
                        try {
                            // DExtendInfoCtrl only supplies an infolog value and is never shown;
                            // the break skips showController.
                            if (ctrl instanceof DExtendInfoCtrl) {
                                optionExtendInfoLog(((DExtendInfoCtrl) ctrl).mBean);
                                break;
                            }
                            showController(ctrl);
                        } catch (Exception e) {
                            LOGGER.e(TAG, "", e);
                            mDetailCacheManager.clearCacheFileByInfoId(mJumpDetailBean.infoID);
                            ShadowToast.show(Toast.makeText(CarDetailActivity.this, "详情页数据有误，请稍后再试~", Toast.LENGTH_SHORT));
                            finish();
                        }
                    }
                    break;
                // Code 2 starts a new parse round, with the result attributes in msg.obj. A new
                // layout manager and an emptied recycled-view pool keep view holders from the
                // previous round from being reused.
                case 2:
                    if (mAdapter != null) {
                        mAdapter.resetAdapter();
                        mRecyclerView.setLayoutManager(new WubaLinearLayoutManager(CarDetailActivity.this));
                        mRecyclerView.getRecycledViewPool().clear();
                    }
                    if (mBottomBarController != null) {
                        mBottomBarController.onPause();
                        mBottomBarController.onStop();
                        mBottomBarController.onDestroy();
                        mBottomBarController = null;
                    }
                    // The full-screen loading view is reset only for network data that is still
                    // showing its loading state.
                    if (mCurDataType == DataType.RequestData && mRequestLoadingWeb != null
                            && mRequestLoadingWeb.getStatus() == RequestLoadingWeb.STATUS_IN_LOADING) {
                        mRequestLoadingWeb.statuesToNormal();
                    }
                    // The attributes are stored before any code-1 message, because showController
                    // passes mResultAttrs to each controller it creates.
                    mResultAttrs = (HashMap) msg.obj;
                    if (mAdapter != null) {
                        mAdapter.setResultAttrs(mResultAttrs);
                    }
                    break;
                // Code 3 ends a round. The footer is appended and the top bar is built last, since
                // it needs the title-bar, more-info and share beans collected from the earlier
                // code-1 messages.
                case 3:
                    showController(new DCarFootCtrl());
                    mRecyclerView.smoothScrollToPosition(0);
                    setupTopBar();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Looked up lazily in onScrolled and kept once found.
     */
    private CarDetailFeedCtrl mDetailFeedCtrl;

    /**
     * Last top margin applied by pullDistance, used to skip repeated values.
     */
    private int olddistance = 0;

    protected FrameLayout mTopInfoParent;
    private View mTopInfoView;

    /**
     * Video state read from the protocol JSON in initVideoView. The one player view is shared by
     * the image-area controller and the drag mini-window controller.
     */
    private boolean comeFromVideoList;
    private int videoSeek;
    private boolean videoIsPlaying;
    private WPlayerVideoView wPlayerVideoView;

    private DCarVideoImageBrowseAreaCtrl carImageAreCtrl;
    private DCarDragVideoCtrl dCarDragVideoCtrl;

    private LinearLayout llShareTag, llShareRoot;
    private RelativeLayout mShareHead, mShareCode, mShareInfo;
    private WubaDraweeView mShareHeadImage, mShareCodeImage;
    private Bitmap shareHeadBitmap, shareCodeBitmap;
    private TextView mShareTitle, mPriceView, mPriceUnitView, mTimeView, mMileageView;
    private Subscription mSubscription;
    private Subscription mIfUxSubscription;
    /**
     * -1 means the top info container's original top margin has not been captured yet; see
     * addCarTopBar.
     */
    private int mTopInfoBaseTopMargin = -1;

    /**
     * Chooses between the gradient top bar and the plain car top bar in setupTopBar and
     * setupStatusBar.
     */
    protected boolean isCarGradientTitle;

    /**
     * Exposes the shared player, which getDragVideoViewCtrl passes into the mini-window
     * controller.
     */
    public WPlayerVideoView getPlayerVideoView() {
        return wPlayerVideoView;
    }

    public boolean isVideoIsPlaying() {
        return videoIsPlaying;
    }

    public boolean isComeFromVideoList() {
        return comeFromVideoList;
    }

    public int getVideoSeek() {
        return videoSeek;
    }

    /**
     * 兼容原有版本externinfo中的infolog
     *
     * @param mBean
     */
    public void optionExtendInfoLog(DExtendInfoBean mBean) {
        // Takes the value of the first item keyed "infolog" and stores it only when
        // mJumpDetailBean.infoLog is empty, so an infoLog that is already set is kept.
        if (mBean == null) return;
        if (mJumpDetailBean == null) return;
        String infolog = null;
        for (int i = 0; i < mBean.getItems().size(); i++) {
            DExtendInfoBean.Item mItem = mBean.getItems().get(i);
            if ("infolog".equals(mItem.getKey())) {
                infolog = mItem.getValue();
                break;
            }
        }

        if (TextUtils.isEmpty(mJumpDetailBean.infoLog)) {
            if (!TextUtils.isEmpty(infolog)) {
                mJumpDetailBean.infoLog = infolog;
            }
        }
    }

    /**
     * Raw protocol JSON string from the "protocol" extra; goContinue parses it again to read the
     * video fields.
     */
    private String contentProtocol = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A null window background removes the default background fill behind the layout.
        getWindow().setBackgroundDrawable(null);
        try {
            // The protocol is handed to PushLogManager before the base activity is created; any
            // parse failure here is only printed.
            contentProtocol = getIntent().getStringExtra("protocol");
            PushLogManager.getInstance().setProtocol(contentProtocol);
            JumpDetailBean mJumpDetail = JumpDetailBean.parse(contentProtocol);
            if (!TextUtils.isEmpty(mJumpDetail.full_path)) {
                mJumpDetail.full_path.contains("4,29");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The status bar is tinted with dark icons before super.onCreate.
        StatusBarManager mStatusBarManager = new StatusBarManager(this);
        mStatusBarManager.setStatusBarTint();
        mStatusBarManager.statusBarDarkFont(true);
        super.onCreate(savedInstanceState);


        // A show event is logged for every open, before the page decides whether to hand off.
        ActionLogUtils.writeActionLog(this, "sdetail", "show", "4,29");


        // The Youxin page is the one the check below leads to: it loads its own rows (and falls
        // back to this page's build when they cannot be had).
        if (this instanceof VehicleDetailsActivity) {
            ((VehicleDetailsActivity) this).requestUxDetail();
            // Returning here means the subclass never runs the check below, which could otherwise
            // open another VehicleDetailsActivity from itself.
            return;
        }
        // mJumpDetailBean, inherited from the base class, must be non-null here because its infoID
        // is read without a check. The request runs on the io scheduler and delivers on the main
        // thread so callbacks can touch views; the subscription is kept for onDestroy to cancel.
        mIfUxSubscription = CarHttpApi.requestIfUX(mJumpDetailBean.infoID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onStart() {
                        // Shows the loading view when the request starts, unless it is already
                        // loading.
                        if (mRequestLoadingWeb != null && mRequestLoadingWeb.getStatus() != RequestLoadingWeb.STATUS_IN_LOADING) {
                            mRequestLoadingWeb.statuesToInLoading();
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed check falls back to building this page.
                        goContinue();
                    }

                    @Override
                    public void onNext(String mResponse) {
                        if (!TextUtils.isEmpty(mResponse)) {
                            try {
                                JSONObject mIfYXJSONObj = new JSONObject(mResponse);
                                // A "data" of 1 starts VehicleDetailsActivity with car_id plus
                                // every original extra, with no transition, and finishes this page
                                // 300 ms later, also with no transition. Any other value builds
                                // this page.
                                if (mIfYXJSONObj.optInt("data") == 1) {
                                    Intent mIntent = new Intent(CarDetailActivity.this, VehicleDetailsActivity.class);
                                    mIntent.putExtra("car_id", mJumpDetailBean.infoID);
                                    mIntent.putExtras(getIntent());
                                    startActivity(mIntent);
                                    overridePendingTransition(0, 0);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                            overridePendingTransition(0, 0);
                                        }
                                    }, 300);
                                } else {
                                    goContinue();
                                }
                                // A monitoring log is written on both branches. For example, a
                                // code of 500 gives type "error_request" with infoID, code=500,
                                // the message and the current time; 200 gives "normal_request"
                                // with infoID only.
                                HashMap<String, String> montirMap = new HashMap<>();
                                montirMap.put("infoID", mJumpDetailBean.infoID);
                                String montir_type;
                                int code = mIfYXJSONObj.optInt("code");
                                if (code != 200) {
                                    montir_type = "error_request";

                                    montirMap.put("code", "" + code);
                                    montirMap.put("msg", mIfYXJSONObj.optString("message"));
                                    montirMap.put("time", "" + System.currentTimeMillis());
                                } else {
                                    montir_type = "normal_request";
                                }

                                CarActionLogUtils.writeActionLog(CarDetailActivity.this, "detail_ifyx_montior", montir_type, mJumpDetailBean.full_path, "-", null, montirMap.toString());
                            } catch (JSONException mE) {
                                // Malformed JSON also falls back to building this page.
                                mE.printStackTrace();
                                goContinue();
                            }
                        } else {
                            // An empty response also falls back.
                            goContinue();
                        }

                    }
                });

    }

    @Override
    protected ViewGroup getBottomView() {
        return (ViewGroup) findViewById(R.id.bottom_layout);
    }


    /**
     * Builds the normal page once the redirect check declines or fails. It writes a pending link
     * log, rebuilds the protocol, prepares parameters, player and list, starts the detail request,
     * registers the page and checks for the dialog offer.
     */
    protected void goContinue() {
        // A stored pgId and clickId are logged together only when both are present, with 0 meaning
        // no click id. They are then removed, so each pair is logged once.
        String pgId = PrivatePreferencesUtils.getStringWithValue(this, "pgId", null);
        long clickId = PrivatePreferencesUtils.getLong(this, "clickId", 0);

        if (pgId != null && 0 != clickId) {
            CarActionLogUtils.writeActionLogWithTid(this, "detail", "idguanlian", mJumpDetailBean.full_path, JumpBeanUtils.getTID(mJumpDetailBean), "-", null, pgId, clickId + "");
            PrivatePreferencesUtils.removePreference(this, "pgId");
            PrivatePreferencesUtils.removePreference(this, "clickId");
        }

        try {
            // If the protocol cannot be rebuilt from the extras, the page shows a toast and
            // closes; the return skips the rest of the setup.
            mJumpDetailBean.jump_detail_action = PageTransferManager.getCompleteProtocol(getIntent().getExtras()).toString();
            mListName = mJumpDetailBean.list_name;
            super.setInfoId(mJumpDetailBean.infoID);

        } catch (Exception e) {
            LOGGER.e(TAG, "", e);
            ShadowToast.show(Toast.makeText(this, "跳转到详情页的协议格式有问题", Toast.LENGTH_SHORT));
            finish();
            return;
        }

        mTopInfoParent = (FrameLayout) findViewById(R.id.top_info_parent);

        // The cache manager must exist before requestDetail, which hands it to the presenter.
        mDetailCacheManager = CarDetailCacheManager.getInstance(this);


        // Retry taps on the full-screen loading view go to mAginListener.
        if (mRequestLoadingWeb != null)
            mRequestLoadingWeb.setAgainListener(mAginListener);
        mParams = new HashMap<String, String>();
        // For example, dataType "A" and list_pos 3 give "A_l3".
        mParams.put("typos", mJumpDetailBean.dataType + "_l" + mJumpDetailBean.list_pos);
        mParams.put("locationcity", MapUtils.getCityId());
        JSONObject mJSONObject = null;
        // If the protocol does not parse, mJSONObject stays null and initVideoView keeps its
        // default video state.
        try {
            mJSONObject = new JSONObject(contentProtocol);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The player is created before the list and the list before the request, because handler
        // messages from the presenter use mAdapter and mRecyclerView.
        initVideoView(mJSONObject);
        initRecyclerView();

        requestDetail();

        YxActivityPoolManager.getDefault().registerActivityIffullFinishFirst(this);
        // Only logged-in users are checked. The dialog shows when the response has status 0 and
        // isDisplay 1, and request errors are ignored.
        if (LoginClient.isLogin(this)) {
            mSubscription = CarHttpApi.getCabbage(LoginClient.getUserID(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CabbageBean>() {
                        @Override
                        public void call(CabbageBean cabbageBean) {
                            if (cabbageBean.getStatus() == 0 && cabbageBean.getIsDisplay() == 1) {
                                showCabbageDialog(cabbageBean);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
        }

        //二手车和货运隐藏模块底部分割线
        showDivider = CarListBusinessUtils.isErShouFromFullPath(mJumpDetailBean.full_path) ||
                (CarListBusinessUtils.isHuoCheFromFullPath(mJumpDetailBean.full_path)) ? false : true;
    }

    /**
     * Set at the end of goContinue: false when the full path matches either business check there,
     * true otherwise. showController inserts a divider controller before each list controller only
     * when it is true.
     */
    private boolean showDivider = false;

    /**
     * Builds and shows the offer dialog. The button dismisses it and, when an action exists, jumps
     * with that action serialized by Gson and logs a click. Close dismisses and logs a cancel, and
     * the show itself is logged once.
     */
    private void showCabbageDialog(final CabbageBean cabbageBean) {
        final CarDetailOperateDialog detailOoperateDialog = new CarDetailOperateDialog(this);
        detailOoperateDialog.setBtnText(cabbageBean.getData().getButton())
                .setContent(cabbageBean.getData().getCongratdetail())
                .setTitle(cabbageBean.getData().getCongrattitle())
                .setImg(cabbageBean.getData().getPic())
                .btnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        detailOoperateDialog.dismiss();
                        if (cabbageBean.getData() != null) {
                            if (cabbageBean.getData().getAction() != null) {
                                PageTransferManager.jump(CarDetailActivity.this, new Gson().toJson(cabbageBean.getData().getAction()));
                                CarActionLogUtils.writeActionLogWithTid(CarDetailActivity.this, "detail", "baicaizsclick", mJumpDetailBean.full_path, JumpBeanUtils.getTID(mJumpDetailBean), "-", null);
                            }
                        }
                    }
                })
                .closeClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        detailOoperateDialog.dismiss();
                        CarActionLogUtils.writeActionLogWithTid(CarDetailActivity.this, "detail", "baicaizscancel", mJumpDetailBean.full_path, JumpBeanUtils.getTID(mJumpDetailBean), "-", null);
                    }
                }).show();
        CarActionLogUtils.writeActionLogWithTid(CarDetailActivity.this, "detail", "baicaizsshow", mJumpDetailBean.full_path, JumpBeanUtils.getTID(mJumpDetailBean), "-", null);
    }

    /**
     * Creates the single player view and fans its completion and error events out to both the
     * mini-window and image-area controllers, whichever exist.
     */
    private void initVideoView(JSONObject mJSONObject) {
        wPlayerVideoView = new WPlayerVideoView(this);
        wPlayerVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                if (dCarDragVideoCtrl != null) {
                    dCarDragVideoCtrl.onVideoPlayComplete();
                }
                if (carImageAreCtrl != null) {
                    carImageAreCtrl.onVideoPlayComplete();
                }
            }
        });

        wPlayerVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                //开始渲染视频画面
                if (3 == i) {
                    if (carImageAreCtrl != null) {
                        carImageAreCtrl.onVideoRenderingStart();
                    }
                }
                // Returning false leaves the info event unconsumed by this listener.
                return false;
            }
        });

        wPlayerVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                // On error the player is released and stopped before both controllers are told,
                // and returning true marks the error as handled.
                if (wPlayerVideoView != null) {
                    wPlayerVideoView.release(true);
                    wPlayerVideoView.stopPlayback();
                }

                if (dCarDragVideoCtrl != null) {
                    dCarDragVideoCtrl.onVideoPlayError();
                }
                if (carImageAreCtrl != null) {
                    carImageAreCtrl.onVideoPlayError();
                }
                return true;
            }
        });

        if (mJSONObject != null) {
            // Defaults when a key is missing: seek 0, playing true, not from the video list.
            videoSeek = mJSONObject.optInt("seek", 0);
            videoIsPlaying = mJSONObject.optBoolean("isVideoPlaying", true);
            comeFromVideoList = mJSONObject.optBoolean("comeFromVideoList", false);

        }

        // The buffering size passed is 1024 * 10 = 10240. Sound is muted unless the page was
        // opened from the video list.
        wPlayerVideoView.setUserMeidacodec(true);
        wPlayerVideoView.setIsUseBuffing(true, 1024 * 10);
        wPlayerVideoView.setVolumeSilence(!comeFromVideoList);
    }

    /**
     * On KitKat and above with the gradient title, replaces the top info container's layout params
     * with full-size ones whose top margin is statusBarH, which is 0 here. This discards any
     * margin addCarTopBar set.
     */
    public void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarH = 0;
            if (isCarGradientTitle) {
                RelativeLayout.LayoutParams mRLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                mRLayoutParams.setMargins(0, statusBarH, 0, 0);
                mTopInfoParent.setLayoutParams(mRLayoutParams);
            }
        }
    }

    public void setCarGradientTitle(boolean carGradientTitle) {
        isCarGradientTitle = carGradientTitle;
    }

    /**
     * Runs on message 3. The gradient branch takes its title from carImageAreCtrl, so that
     * controller must already be set through setCarImageAreCtrl. Because the bar is created after
     * the activity has started, it is started and resumed by hand here.
     */
    private void setupTopBar() {
        // 添加TopBar
        if (isCarGradientTitle) {
            mTopBarController = addGradientTopBar(mJumpDetailBean, mTitleBarInfoBean, mMoreInfoBean);
            mTopBarController.setTitle(carImageAreCtrl.getTitle());

        } else {
            mTopBarController = addCarTopBar(mJumpDetailBean);
            mTopBarController.setTitle(mJumpDetailBean.title);
            if (mShareInfoBean != null) {
                mTopBarController.initShareFunc(mShareInfoBean);
            } else {
                mTopBarController.hideShareBtn();
            }

        }

        mTopBarController.initInfoId(mJumpDetailBean.infoID);
        mTopBarController.onStart();
        mTopBarController.onResume();
        mTopBarController.initResultAttrs(mResultAttrs);
    }


    /**
     * Builds a plain DTopBarCtrl into top_layout after tearing down any current top bar.
     */
    @Override
    protected DTopBarCtrl addTopBar(JumpDetailBean jumpDetailBean) {
        ViewGroup topLayout = (ViewGroup) findViewById(R.id.top_layout);
        if (mTopBarController != null) {
            topLayout.removeAllViews();
            mTopBarController.onStop();
            mTopBarController.onDestroy();
            mTopBarController = null;
        }
        DTopBarCtrl mCtrl = new DTopBarCtrl();
        mCtrl.attachBean(new DTopBarBean());


        mCtrl.createView(this, topLayout, jumpDetailBean, mResultAttrs);

        return mCtrl;
    }

    /**
     * Pads top_layout by the status bar height and pushes the top info container down by the same
     * amount. The original margin is captured once, so repeated calls do not add up: with a base
     * of 0 and a 63 px bar, the margin is 63 each time rather than 126 on the second call.
     */
    private DCarTopBarCtrl addCarTopBar(JumpDetailBean jumpDetailBean) {
        ViewGroup topLayout = (ViewGroup) findViewById(R.id.top_layout);
        if (mTopBarController != null) {
            topLayout.removeAllViews();
            mTopBarController.onStop();
            mTopBarController.onDestroy();
            mTopBarController = null;
        }
        DCarTopBarCtrl mCtrl = new DCarTopBarCtrl();
        mCtrl.attachBean(new DTopBarBean());
        mCtrl.createView(this, topLayout, jumpDetailBean, mResultAttrs);
        topLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) mTopInfoParent.getLayoutParams();
        if (mTopInfoBaseTopMargin < 0) {
            mTopInfoBaseTopMargin = mLayoutParams.topMargin;
        }
        mLayoutParams.topMargin = mTopInfoBaseTopMargin + StatusBarUtil.getStatusBarHeight(this);
        mTopInfoParent.setLayoutParams(mLayoutParams);
        return mCtrl;
    }

    /**
     * Builds the gradient bar with the title-bar and more-info beans. Unlike addCarTopBar, it adds
     * no status bar padding.
     */
    protected DGradientTopBarCtrl addGradientTopBar(JumpDetailBean jumpDetailBean, DTitleBarInfoBean mTitleBarInfoBean, DMoreInfoBean mMoreInfoBean) {
        ViewGroup topLayout = (ViewGroup) findViewById(R.id.top_layout);
        if (mTopBarController != null) {
            topLayout.removeAllViews();
            mTopBarController.onStop();
            mTopBarController.onDestroy();
            mTopBarController = null;
        }
        DGradientTopBarCtrl mCtrl = new DGradientTopBarCtrl(mTitleBarInfoBean, mMoreInfoBean);
        mCtrl.attachBean(new DTopBarBean());


        mCtrl.createView(this, topLayout, jumpDetailBean, mResultAttrs);
        return mCtrl;
    }

    private void initRecyclerView() {
        mRecyclerView = findViewById(R.id.content_layout);
        // Keeps up to 10 off-screen item views attached to the list before they are recycled.
        mRecyclerView.setItemViewCacheSize(10);
        WubaLinearLayoutManager wubaLinearLayoutManager = new WubaLinearLayoutManager(this);
        mRecyclerView.setLayoutManager(wubaLinearLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // The last position visible on the first screen, taken from the first scroll callback
            // where it is positive.
            private int firstPageLastVisibleItemPost = -1;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, the map is resumed only if the content-area controller's
                // position lies within the visible range. If that controller is absent, the
                // instanceof check fails and nothing happens.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    DCtrl contentCtrl = getCtrl(DCarContentAreaCtrl.class);
                    int index = mAdapter.getData().indexOf(contentCtrl);
                    if (contentCtrl instanceof DCarContentAreaCtrl) {
                        if (layoutManager.findFirstVisibleItemPosition() <= index &&
                                layoutManager.findLastVisibleItemPosition() >= index) {
                            ((DCarContentAreaCtrl) contentCtrl).resumeMap();
                        }
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                try {
                    // If the last visible controller implements OnScrollMapVisiable, it is cast to
                    // DCarContentAreaCtrl to show its map. Exceptions, such as an index of -1 on
                    // an empty list, are logged so the rest of the callback still runs.
                    int endItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    DCtrl mDCtrl = mAdapter.getData().get(endItem);
                    if (mDCtrl instanceof OnScrollMapVisiable) {//显示地图
                        DCarContentAreaCtrl mDCarContentAreaCtrl = (DCarContentAreaCtrl) mDCtrl;
                        mDCarContentAreaCtrl.onShowMap();
                    }

                } catch (Exception e) {
                    CarLogger.e(e);
                }

                // For example, if the first screen shows items 0 to 4, the value is 4, and the
                // call tips appear whenever item 4 becomes the first visible item.
                if (firstPageLastVisibleItemPost <= 0) {
                    firstPageLastVisibleItemPost = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                }
                if (firstPageLastVisibleItemPost > 0) {
                    if (firstVisibleItem == firstPageLastVisibleItemPost) {
                        needShowPhoneTips();
                    }
                }

                // Once position 6 or beyond is visible, the safeguard bubble is requested, but
                // only for a bubble bean whose delayTime is empty.
                if (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() >= 6) {
                    if (dBottomPhoneBubbleParamsBean != null && TextUtils.isEmpty(dBottomPhoneBubbleParamsBean.delayTime)) {
                        needShowSafeguardTips();
                    }
                }

                // While item 0 is first, the gradient bar gets how far it has scrolled up, for
                // example 120 for a top of -120. Past item 0 it gets a fixed 181 dp in pixels. The
                // early return when no child exists ends the whole callback.
                if (mTopBarController != null && mTopBarController instanceof DGradientTopBarCtrl) {
                    DGradientTopBarCtrl gradientTopBarCtrl = (DGradientTopBarCtrl) mTopBarController;
                    if (firstVisibleItem == 0) {
                        if (recyclerView.getChildAt(0) == null) return;
                        int mTop = recyclerView.getChildAt(0).getTop();
                        gradientTopBarCtrl.scrollYChanged(-mTop);
                    } else {
                        gradientTopBarCtrl.scrollYChanged(DisplayUtil.dip2px(CarDetailActivity.this, 181f));
                    }
                    gradientTopBarCtrl.hideMorePop();
                }

                //视频相关开始
                DCtrl contentControl = mAdapter.getData().isEmpty() ? null : mAdapter.getData().get(0);
                if (contentControl instanceof DCarVideoImageBrowseAreaCtrl) {
                    DCarVideoImageBrowseAreaCtrl dContentControl = (DCarVideoImageBrowseAreaCtrl) contentControl;
                    dispatchDragVideoView(firstVisibleItem, recyclerView, dContentControl);
                }


                // The overlay follows item 0's top edge; once item 0 has scrolled off, it is laid
                // out just above the screen. For example, with a height of 120 and a top of -50,
                // it spans -50 to 70. Here childCount holds the width.
                if (mTopInfoView != null) {
                    if (firstVisibleItem == 0) {
                        if (recyclerView.getChildAt(0) == null) return;
                        int mTop = recyclerView.getChildAt(0).getTop();
                        int childCount = mTopInfoView.getMeasuredWidth();
                        int childMaxHeight = recyclerView.getChildAt(0).getTop() + mTopInfoView.getMeasuredHeight();
                        mTopInfoView.layout(0, mTop, childCount, childMaxHeight);
                    } else {
                        int childMaxHeight = mTopInfoView.getMeasuredHeight();
                        int childCount = mTopInfoView.getMeasuredWidth();
                        mTopInfoView.layout(0, -childMaxHeight, childCount, 0);
                    }
                }
                // The button's visibility is changed only when it differs, so a scroll does not
                // repeat the call.
                if (firstVisibleItem >= SHOW_TOP_BTN_POS) {
                    if (mTopBtn.getVisibility() == View.GONE) {
                        mTopBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mTopBtn.getVisibility() == View.VISIBLE) {
                        mTopBtn.setVisibility(View.GONE);
                    }
                }

                if (mDetailFeedCtrl == null) {
                    mDetailFeedCtrl = (CarDetailFeedCtrl) getCtrl(CarDetailFeedCtrl.class);
                }

                // Within 5 items of the end the next feed page is requested; with 30 items that
                // means a last visible position of 25 or more. This runs on every scroll event in
                // that range.
                int mLastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                if (mDetailFeedCtrl != null && mLastItemPosition >= (mAdapter.getItemCount() - 5)) {
                    mDetailFeedCtrl.requestFeed(DeviceUtils.getVersionName(CarDetailActivity.this));
                }
            }
        });

        // The adapter wraps mDetailControllers, so it must exist before any handler message
        // reaches showController.
        mAdapter = new CarDetailAdapter(mDetailControllers, this, mJumpDetailBean);
        mRecyclerView.setAdapter(mAdapter);

        mTopBtn = findViewById(R.id.btn_top);
        mTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecyclerView != null) {
                    // getChildCount counts attached child views, not adapter items. With more than
                    // 3 attached, the list first jumps to position 3 so the smooth scroll to the
                    // top covers only a short distance.
                    if (mRecyclerView.getChildCount() > 3) {
                        mRecyclerView.scrollToPosition(3);//先跳到靠前的位置，再平滑滚动到顶部
                    }
                    mRecyclerView.smoothScrollToPosition(0);
                }
            }
        });
    }

    /**
     * Call tips are shown only when the bottom bar is the collect-and-contact bar.
     */
    private void needShowPhoneTips() {
        if (mBottomBarController != null && mBottomBarController instanceof DCollectContactBarCtrl) {
            ((DCollectContactBarCtrl) mBottomBarController).showCallPhoneTips();
        }
    }

    /**
     * Needs both the bubble bean and a collect-and-contact bottom bar; otherwise it does nothing.
     */
    private void needShowSafeguardTips() {
        if (dBottomPhoneBubbleParamsBean != null) {
            if (mBottomBarController != null && mBottomBarController instanceof DCollectContactBarCtrl) {
                ((DCollectContactBarCtrl) mBottomBarController).showPhoneBubble(dBottomPhoneBubbleParamsBean, mTopBtn);
            }
        }
    }

    /**
     * 滚动视频窗口
     *
     * @param firstVisibleItem      第一个可见item的索引
     * @param recyclerView
     * @param dContentControl
     */
    private void dispatchDragVideoView(int firstVisibleItem, RecyclerView recyclerView, DCarVideoImageBrowseAreaCtrl dContentControl) {
        // Nothing happens without a first child or without head video data. getDragVideoViewCtrl
        // creates the mini-window controller on first use.
        if (recyclerView.getChildAt(0) == null) return;

        int cardHeight = DisplayUtil.dip2px(this, 55f);
        int mTop = recyclerView.getChildAt(0).getTop();
        DCarHeadVideoBean headVideoData = dContentControl.getHeadVideoData();
        if (headVideoData == null) {
            return;
        }
        DCarDragVideoCtrl dCarDragVideoCtrl = getDragVideoViewCtrl(headVideoData, dContentControl.getVideoDetailBean());

        // Only while item 0 is first and the area wants playback. For example, with a 1080 px wide
        // screen and 55 dp = 165 px, a top of -950 gives -950 - 165 + 1080 = -35, so the mini
        // window shows if the player is playing; a top of -800 gives 115, so it hides.
        if (firstVisibleItem == 0 && dContentControl.needPlay()) {
            if ((mTop - cardHeight) + ScreenUtils.widthPixels(CarDetailActivity.this) < 0) {
                if (wPlayerVideoView != null && wPlayerVideoView.isPlaying()) {
                    dContentControl.onMiniWindowShow();
                    dCarDragVideoCtrl.show();
                }
            } else {
                dContentControl.onMiniWindowDismiss();
                dCarDragVideoCtrl.hide();
            }
        }
    }

    /**
     * Moves the top info view down by the pull distance via its top margin. Negative values and a
     * distance equal to the last one are ignored.
     */
    @Override
    public void pullDistance(int distance) {
        if (mTopInfoView == null) return;
        if (olddistance == distance) return;
        if (distance < 0) return;
        olddistance = distance;


        FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) mTopInfoView.getLayoutParams();
        mLayoutParams.setMargins(mLayoutParams.leftMargin, distance, mLayoutParams.rightMargin, mLayoutParams.bottomMargin);
        mTopInfoView.setLayoutParams(mLayoutParams);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.car_detail_layout;
    }

    /**
     * Answers from the collect-and-contact bar when that is the bottom bar; otherwise the base
     * class decides.
     */
    @Override
    protected boolean isCurrentColleted() {
        if (mBottomBarController instanceof DCollectContactBarCtrl) {
            return ((DCollectContactBarCtrl) mBottomBarController).isCollected();
        } else {
            return super.isCurrentColleted();
        }
    }

    /**
     * Cancels any presenter still running before starting a new one, so two parses never post to
     * mHandler at once. It is also called by the retry listeners, so each retry also counts as a
     * browse in updateBrowseCnt.
     */
    private void requestDetail() {

        if (mPresenter != null && mPresenter.getStatus() != ConcurrentAsyncTask.Status.FINISHED) {
            mPresenter.cancel(true);
            mPresenter = null;
        }


        mPresenter = new DetailPresenter(this, TAG, mDetailCacheManager, mCurDataType, mJumpDetailBean, new DetailCtrlModel(this));
        mPresenter.requestDetail(mJumpDetailBean, mListName, mHandler, mParams);

        updateBrowseCnt();
    }

    /**
     * Null controllers are ignored.
     */
    public void showController(final DCtrl ctrl) {
        if (ctrl == null) {
            return;
        }
        // When infoLog is empty, it becomes a fresh JSON object holding infoid, userid and cateid,
        // the last set to the full path.
        if (TextUtils.isEmpty(mJumpDetailBean.infoLog)) {
            String infoLogStr = "";
            if (!TextUtils.isEmpty(mJumpDetailBean.infoLog)) {
                infoLogStr = mJumpDetailBean.infoLog;
            }
            JSONObject mJson = null;
            try {
                if (!TextUtils.isEmpty(infoLogStr)) {
                    mJson = new JSONObject(infoLogStr);
                } else {
                    mJson = new JSONObject();
                }
                mJson.put("infoid", mJumpDetailBean.infoID);
                mJson.put("userid", mJumpDetailBean.userID);
                mJson.put("cateid", mJumpDetailBean.full_path);
                mJumpDetailBean.infoLog = mJson.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Every controller gets the list and the change listener before it is routed, whatever its
        // destination.
        ctrl.setRecyclerView(mRecyclerView);
        ctrl.setDataChangeLintener(this);
        ViewGroup parent = getParentByCtrl(ctrl);
        // List placement. With 10 items already present, a divider, the controller and 2 sub-items
        // fill positions 10 to 13, and the adapter is told of an insert and a change over start
        // 10, count 4.
        if (parent == getScrollView()) {
            int indexFrom = mDetailControllers.size();
            int indexTo = indexFrom;
            // A pre-loading controller's retry button re-runs the whole detail request.
            if (ctrl instanceof DPreLoadingCtrl) {
                LOGGER.d(TAG, "DPreLoadingCtrl init");
                mPreLoadingCtrl = (DPreLoadingCtrl) ctrl;
                mPreLoadingCtrl.setAgainListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        requestDetail();
                    }
                });
            }
            //加间隔线
            if (showDivider) {
                DCtrl dividerCtrl = createDividerCtrl(ctrl);
                if (dividerCtrl != null) {
                    dividerCtrl.setRecyclerView(mRecyclerView);
                    dividerCtrl.setDataChangeLintener(this);
                    mDetailControllers.add(dividerCtrl);
                    indexTo++;
                }
            }

            mDetailControllers.add(ctrl);
            indexTo++;
            List<DCtrl> subItemList = ctrl.getSubItemCtrl(this, mJumpDetailBean, mResultAttrs);
            if (subItemList != null) {
                //设置RecyclerView
                for (DCtrl dCtrl : subItemList) {
                    dCtrl.setRecyclerView(mRecyclerView);
                    dCtrl.setDataChangeLintener(this);
                }
                indexTo += subItemList.size();
                mDetailControllers.addAll(subItemList);
            }

            int rangeSize = indexTo - indexFrom;
            mAdapter.notifyItemRangeInserted(indexFrom, rangeSize);
            mAdapter.notifyItemRangeChanged(indexFrom, rangeSize);

        } else if (parent == getBottomView()) {
            parent.removeAllViews();
            ctrl.createView(this, parent, mJumpDetailBean, mResultAttrs);
            ctrl.onStart();
            mBottomBarController = ctrl;
            if (mBottomBarController instanceof DCollectContactBarCtrl) {
                if (dBottomPhoneBubbleParamsBean != null) {
                    ((DCollectContactBarCtrl) mBottomBarController).showPhoneBubble(dBottomPhoneBubbleParamsBean, mTopBtn);
                }
            }
        } else if (parent == null) {
            if (ctrl instanceof DShareInfoCtrl) {
                DShareInfoCtrl mDShareInfoCtrl = (DShareInfoCtrl) ctrl;
                mShareInfoBean = mDShareInfoCtrl.mShareInfoBean;

            } else if (ctrl instanceof DWebLogCtrl) {
                handleWebLog(((DWebLogCtrl) ctrl).mWebLogBean, mCurDataType);
            } else if (ctrl instanceof DTelFeedInfoCtrl) {
                DTelFeedInfoCtrl dTelFeedInfoCtrl = (DTelFeedInfoCtrl) ctrl;
                // Feedback dialog data goes to the base class, and the controller is kept for
                // lifecycle calls.
                super.setFeedBackDialogData(dTelFeedInfoCtrl.getmBean());
                mServiceHolder.ctrls.add(ctrl);
            } else if (ctrl instanceof DSaveBrowseCtrl) {
                // DSaveBrowseCtrl is driven through onCreateView with a null parent; it adds
                // nothing to the screen here.
                ctrl.onCreateView(this, parent, mJumpDetailBean, mResultAttrs);
            } else if (ctrl instanceof DTitleBarInfoCtrl) {
                DTitleBarInfoCtrl mDTitleBarInfoCtrl = (DTitleBarInfoCtrl) ctrl;
                mTitleBarInfoBean = mDTitleBarInfoCtrl.mTitleBarInfoBean;
            } else if (ctrl instanceof DMoreInfoCtrl) {
                DMoreInfoCtrl mDMoreInfoCtrl = (DMoreInfoCtrl) ctrl;
                mMoreInfoBean = mDMoreInfoCtrl.mMoreInfoBean;
            } else if (ctrl instanceof DDianpingParamsCtrl) {
                DDianpingParamsCtrl mDDianpingParamsCtrl = (DDianpingParamsCtrl) ctrl;
                DianpingParamsBean bean = mDDianpingParamsCtrl.bean;
                // contentMap is created on demand. userID and infoSource are filled only when
                // empty, and the userid inside infoLog is refreshed to match.
                if (mJumpDetailBean.contentMap == null) {
                    mJumpDetailBean.contentMap = new HashMap<>();
                }
                mJumpDetailBean.contentMap.put("isbizType", bean.isbiztype);
                mJumpDetailBean.contentMap.put("isbiz", bean.isbiz);
                if (TextUtils.isEmpty(mJumpDetailBean.userID)) {
                    mJumpDetailBean.userID = bean.userid;
                }
                if (!TextUtils.isEmpty(mJumpDetailBean.infoLog)) {
                    String infoLog = mJumpDetailBean.infoLog;
                    try {
                        JSONObject mJson = new JSONObject(infoLog);
                        mJson.put("userid", mJumpDetailBean.userID);
                        mJumpDetailBean.infoLog = mJson.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (TextUtils.isEmpty(mJumpDetailBean.infoSource)) {
                    mJumpDetailBean.infoSource = bean.source;
                }
            } else if (ctrl instanceof DBottomPhoneBubbleParamsCtrl) {
                DBottomPhoneBubbleParamsCtrl mBottomPhoneBubbleParamsCtrl = (DBottomPhoneBubbleParamsCtrl) ctrl;
                // A bubble bean arriving after the bottom bar is applied here; if it comes first,
                // the bottom-bar branch applies it.
                dBottomPhoneBubbleParamsBean = mBottomPhoneBubbleParamsCtrl.bean;
                if (mBottomBarController != null && mBottomBarController instanceof DCollectContactBarCtrl) {
                    if (dBottomPhoneBubbleParamsBean != null) {
                        ((DCollectContactBarCtrl) mBottomBarController).showPhoneBubble(dBottomPhoneBubbleParamsBean, mTopBtn);
                    }
                }
            } else if (ctrl instanceof DCarShowLogCtrl) {     //详情卡片展示上报
                // The show-log bean goes as event code 1 to the contact bar and then to the phone
                // info area, and onEvent skips either target if it is missing. Its map entries are
                // then merged into infoLog, overwriting equal keys, before a carshow event is
                // logged.
                mCarShowLogBean = (DCarShowLogBean) ((DCarShowLogCtrl) ctrl).getBean();

                BaseEvent event = new BaseEvent<>();
                event.setData(mCarShowLogBean);
                event.EVENT_ODE = 1;

                event.destCtrl = getCtrl(DCollectContactBarCtrl.class);
                onEvent(event);

                event.destCtrl = getCtrl(DCarPhoneInfoAreaCtrl.class);
                onEvent(event);

                if (!TextUtils.isEmpty(mJumpDetailBean.infoLog)) {
                    try {
                        JSONObject mJson = new JSONObject(mJumpDetailBean.infoLog);

                        if (mCarShowLogBean != null) {
                            if (mCarShowLogBean.map != null) {
                                for (String key : mCarShowLogBean.map.keySet()) {
                                    mJson.put(key, (String) mCarShowLogBean.map.get(key));
                                }
                                mJumpDetailBean.infoLog = mJson.toString();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The tid is read from the merged infoLog string.
                CarActionLogUtils.writeActionLogWithTid(CarDetailActivity.this, "detail", "carshow",
                        mJumpDetailBean.full_path, JumpBeanUtils.getTID(mJumpDetailBean.infoLog),
                        "-", null, mJumpDetailBean.infoLog);
            }
        } else if (ctrl instanceof DTopInfoCtrl) {
            // A new top info view replaces the previous one in its parent, and the field keeps the
            // latest view for scrolling and pullDistance.
            if (mTopInfoView != null) {
                parent.removeView(mTopInfoView);
            }
            View mTopInfoView = ctrl.createCtrlView(this, parent, mJumpDetailBean, mResultAttrs);
            parent.addView(mTopInfoView);
            this.mTopInfoView = mTopInfoView;
        }
    }

    /**
     * Divider controllers come from the presenter, so none are created while it is null.
     */
    private DCtrl createDividerCtrl(DCtrl ctrl) {
        return mPresenter != null ? mPresenter.createDividerCtrl(ctrl) : null;
    }

    /**
     * The listed data-only types get a null parent and are never drawn. Both contact bar types go
     * to the bottom view, and everything else goes where the base class places it.
     */
    @Override
    protected ViewGroup getParentByCtrl(DCtrl dCtrl) {
        if (dCtrl instanceof DTitleBarInfoCtrl || dCtrl instanceof DDianpingParamsCtrl ||
            dCtrl instanceof DMoreInfoCtrl || dCtrl instanceof DBottomPhoneBubbleParamsCtrl ||
            dCtrl instanceof DCarShowLogCtrl) {
            return null;
        }
        ViewGroup mViewGroup = super.getParentByCtrl(dCtrl);
        return (dCtrl instanceof DContactBarCtrl
                || dCtrl instanceof DCollectContactBarCtrl) ? getBottomView() : mViewGroup;
    }

    /**
     * Same container as the RecyclerView, so showController's identity check sends list
     * controllers there.
     */
    @Override
    protected ViewGroup getScrollView() {
        return (ViewGroup) findViewById(R.id.content_layout);
    }

    /**
     * Starts the service holder controllers, then the adapter, bottom bar and top bar; the other
     * lifecycle methods follow the same order.
     */
    @Override
    protected void onStart() {
        super.onStart();
        for (DCtrl ctrl : mServiceHolder.ctrls) {
            ctrl.onStart();
        }

        if (mAdapter != null) {
            mAdapter.onStart();
        }

        if (mBottomBarController != null) {
            mBottomBarController.onStart();
        }

        if (mTopBarController != null) {
            mTopBarController.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (DCtrl ctrl : mServiceHolder.ctrls) {
            ctrl.onResume();
        }

        if (mAdapter != null) {
            mAdapter.onResume();
        }
        // Only onResume forwards to the mini-window video controller.
        if (dCarDragVideoCtrl != null) {
            dCarDragVideoCtrl.onResume();
        }


        if (mBottomBarController != null) {
            mBottomBarController.onResume();
        }

        if (mTopBarController != null) {
            mTopBarController.onResume();
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        for (DCtrl ctrl : mServiceHolder.ctrls) {
            ctrl.onPause();
        }

        if (mAdapter != null) {
            mAdapter.onPause();
        }

        if (mBottomBarController != null) {
            mBottomBarController.onPause();
        }
        if (mTopBarController != null) {
            mTopBarController.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (DCtrl ctrl : mServiceHolder.ctrls) {
            ctrl.onStop();
        }

        if (mAdapter != null) {
            mAdapter.onStop();
        }
        if (mBottomBarController != null) {
            mBottomBarController.onStop();
        }
        if (mTopBarController != null) {
            mTopBarController.onStop();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            // On low memory, logs the event and clears Fresco's in-memory image caches; any
            // exception is swallowed.
            CarLogger.e("@@@", "onLowMemory: 出发了内存回收");
            CarActionLogUtils.writeActionLog(this, "detail", "memory_cache_clear", "4,29", "-", null);
            ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
        } catch (Exception e) {

        }


    }

    @Override
    protected void onDestroy() {
        // Logs the exit, destroys every controller, cancels the presenter so no late parse posts
        // to the handler, stops the player and cancels both pending network subscriptions.
        super.onDestroy();
        CarActionLogUtils.writeActionLogWithTid(CarDetailActivity.this, "list", "exitDetail", mJumpDetailBean.full_path, JumpBeanUtils.getTID(mJumpDetailBean), "-", null);
        for (DCtrl ctrl : mServiceHolder.ctrls) {
            ctrl.onDestroy();
        }

        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
        if (mBottomBarController != null) {
            mBottomBarController.onDestroy();
        }
        if (mTopBarController != null) {
            mTopBarController.onDestroy();
        }

        if (mPresenter != null) {
            mPresenter.cancel(true);
            mPresenter = null;
        }

        if (wPlayerVideoView != null) {
            wPlayerVideoView.stopPlayback();
            wPlayerVideoView = null;
        }

        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }

        if (mIfUxSubscription != null) {
            mIfUxSubscription.unsubscribe();
        }
    }

    /**
     * Every finish, including the delayed one after a hand-off, removes the page from the activity
     * pool.
     */
    @Override
    public void finish() {
        super.finish();
        YxActivityPoolManager.getDefault().unRegisterActivity(this);
    }


    /**
     * The presenter's parsers, which post to mHandler, take priority; the base class handles any
     * type the presenter does not match.
     */
    @Override
    public DBaseCtrlParser matchCtrlParser(String mType) {
        if (mPresenter != null) {
            DBaseCtrlParser mBaseCtrlParser = mPresenter.matchCtrlParser(mType, mHandler);
            if (mBaseCtrlParser != null) {
                return mBaseCtrlParser;
            }
        }

        return super.matchCtrlParser(mType);
    }

    /**
     * Returns null for a null context, and an intent without the protocol extra for a null
     * protocol string.
     */
    public static Intent getIntentByProtocol(Context mContext, String mJumpDetailActionStr) {
        Intent mIntentReturn = null;
        if (mContext != null) {
            mIntentReturn = new Intent(mContext, CarDetailActivity.class);
        }
        if (mIntentReturn != null && mJumpDetailActionStr != null) {
            mIntentReturn.putExtra("protocol", mJumpDetailActionStr);
        }
        return mIntentReturn;
    }


    /**
     * Position must fall within 0 to size - 1, so this cannot append at the end. For example, with
     * 5 items, inserting 3 at position 2 makes 2 to 4 new, and the old item 2 moves to 5.
     */
    @Override
    public void addCtrl(int position, List<DCtrl> mDCtrlList) {
        if (mAdapter == null) return;

        int mSize = mAdapter.getData() == null ? 0 : mAdapter.getData().size();
        if (position >= mSize || position < 0) {
            return;
        }

        mAdapter.getData().addAll(position, mDCtrlList);
        mAdapter.notifyItemChanged(position);
        mAdapter.notifyItemRangeInserted(position, mDCtrlList.size());
    }

    /**
     * subList excludes endPosition, so start 2 and end 5 remove items 2, 3 and 4, and equal
     * positions remove nothing. The adapter is then told of a change at endPosition and a removal
     * of endPosition - startPosition items from startPosition.
     */
    @Override
    public void removeCtrl(int startPosition, int endPosition) {
        if (mAdapter == null) return;

        int mSize = mAdapter.getData() == null ? 0 : mAdapter.getData().size();
        if (startPosition > endPosition || startPosition < 0 || startPosition >= mSize || endPosition < 0 || endPosition >= mSize) {
            return;
        }

        mAdapter.getData().subList(startPosition, endPosition).clear();
        mAdapter.notifyItemChanged(endPosition);
        mAdapter.notifyItemRangeRemoved(startPosition, endPosition - startPosition);
    }


    /**
     * Dispatch matches exact classes, so a subclass of a listed controller receives nothing.
     */
    public void onEvent(BaseEvent event) {
        if (event == null) {
            return;
        }
        if (event.destCtrl == null) {
            return;
        }

        if (event.destCtrl.getClass() == DGradientTopBarCtrl.class) {
            ((DGradientTopBarCtrl) event.destCtrl).onEvent(event);
        } else if (event.destCtrl.getClass() == DCollectContactBarCtrl.class) {
            ((DCollectContactBarCtrl) event.destCtrl).onEvent(event);
        } else if (event.destCtrl.getClass() == DCarPhoneInfoAreaCtrl.class) {
            ((DCarPhoneInfoAreaCtrl) event.destCtrl).onEvent(event);
        }

    }


    /**
     * Three data beans are returned directly. Otherwise the controller is looked up, and only the
     * four listed exact classes yield a bean; every other case returns null.
     */
    public DBaseCtrlBean getBean(Class mClass) {
        if (mClass == DShareInfoCtrl.class) {
            return mShareInfoBean;
        } else if (mClass == DBottomPhoneBubbleParamsCtrl.class) {
            return dBottomPhoneBubbleParamsBean;
        } else if (mClass == DCarShowLogCtrl.class) {
            return mCarShowLogBean;
        }


        DCtrl mCtrl = getCtrl(mClass);
        if (mCtrl == null) return null;

        if (mCtrl.getClass() == DTitleCtrl.class) {
            return ((DTitleCtrl) mCtrl).getBean();

        } else if (mCtrl.getClass() == DEscDescInfoCtrl.class) {
            return ((DEscDescInfoCtrl) mCtrl).getBean();

        } else if (mCtrl.getClass() == DImageAreaCtrl.class) {
            return ((DImageAreaCtrl) mCtrl).getBean();
        } else if (mCtrl.getClass() == DTitleInfoCtrl.class) {
            return ((DTitleInfoCtrl) mCtrl).getBean();
        }

        return null;
    }

    /**
     * Checks the top bar, then the bottom bar, then the list, and returns the first exact class
     * match. It reads mAdapter without a null check, so it needs initRecyclerView to have run.
     */
    public DCtrl getCtrl(Class mClass) {
        if (mTopBarController != null && mClass == mTopBarController.getClass()) {
            return mTopBarController;
        }
        if (mBottomBarController != null && mClass == mBottomBarController.getClass()) {
            return mBottomBarController;
        }

        for (DCtrl mCtrl : mAdapter.getData()) {
            if (mClass == mCtrl.getClass()) {
                return mCtrl;
            }
        }
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are also forwarded to the PermissionUtils singleton.
        PermissionUtils.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Created once with the first beans passed in, and later arguments are ignored. Its view is
     * added to detail_base_relative_layout and bound immediately.
     */
    public DCarDragVideoCtrl getDragVideoViewCtrl(DCarHeadVideoBean headVideoBean, final CarVideoBean videoDetailBean) {
        if (dCarDragVideoCtrl == null) {
            dCarDragVideoCtrl = new DCarDragVideoCtrl(getPlayerVideoView(), videoDetailBean, comeFromVideoList);
            dCarDragVideoCtrl.attachBean(headVideoBean);
            dCarDragVideoCtrl.createView(this, (ViewGroup) findViewById(R.id.detail_base_relative_layout), mJumpDetailBean, null);
            dCarDragVideoCtrl.bindView(this, mJumpDetailBean, null, dCarDragVideoCtrl.getRootView(), null, -1, null, null);
        }
        return dCarDragVideoCtrl;
    }


    /**
     * Stores the data type that message 2 and endXmlLoading compare with DataType.RequestData.
     */
    public void setDatatype(DataType type) {
        mCurDataType = type;
    }

    public void setCarImageAreCtrl(DCarVideoImageBrowseAreaCtrl carImageAreCtrl) {
        this.carImageAreCtrl = carImageAreCtrl;
    }

    /**
     * Cached data with a stored copy needs no indicator. A pre-request shows only the pre-loading
     * controller's loading state; otherwise the full-screen loading view is shown unless it is
     * already loading.
     */
    public void preXmlLoading(boolean isCache, String infoId, boolean isPreRequest, boolean isRefresh) {

        if (isCache && (mDetailCacheManager.hasCacheByInfoId(infoId))) {
            return;
        } else if (isPreRequest) {
            if (mPreLoadingCtrl != null) {
                mPreLoadingCtrl.statuesToInLoading();
            }
            return;
        }

        if (mRequestLoadingWeb != null && mRequestLoadingWeb.getStatus() != RequestLoadingWeb.STATUS_IN_LOADING) {
            mRequestLoadingWeb.statuesToInLoading();
        }
    }

    public void endXmlLoading(boolean request, boolean error, Exception err, String infoid) {

        // With an exception, the top bar is built at once, because message 3 may never arrive.
        if (isFinishing()) return;
        if (err != null) {
            setupTopBar();
        }

        // For network data from a request, only the pre-loading controller changes, to status 2 on
        // failure; the full-screen view is left alone.
        if (mCurDataType == DataType.RequestData && request) {
            if (error || err != null) {
                if (mPreLoadingCtrl != null) {
                    mPreLoadingCtrl.setStatus(2);
                }
            }
            return;
        }

        // A plain error shows the deleted-info text with no retry listener, so mAginListener
        // cannot retry, and hides the share and favourite buttons.
        if (error) {
            if (mRequestLoadingWeb != null) {
                mRequestLoadingWeb.setTag(GET_GATA_FAIL_TAG);
                mRequestLoadingWeb.statuesToError("");
                mRequestLoadingWeb.setDeletedErrorText();
                mRequestLoadingWeb.setRetryText("");
                mRequestLoadingWeb.setAgainListener(null);

                if (mTopBarController != null) {
                    mTopBarController.hideShareBtn();
                    mTopBarController.hideFavBtn();
                }
            }
            return;
        }

        // An exception drops the cached copy and shows the error; the retry listener from
        // goContinue stays, and the tag lets it re-run requestDetail.
        if (err != null) {
            mDetailCacheManager.clearCacheFileByInfoId(infoid);
            if (mRequestLoadingWeb != null) {
                mRequestLoadingWeb.setTag(GET_GATA_FAIL_TAG);
                mRequestLoadingWeb.statuesToError(err);
            }
            return;
        }
        mRequestLoadingWeb.statuesToSuccess();
    }

    /**
     * Retries only from the error state with the failure tag, so taps at other times are ignored.
     */
    private View.OnClickListener mAginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mRequestLoadingWeb != null && mRequestLoadingWeb.getStatus() == RequestLoadingWeb.STATUS_ERROR) {
                if (GET_GATA_FAIL_TAG.equals(mRequestLoadingWeb.getTag())) {
                    requestDetail();
                }
            }
        }
    };

    /**
     * Counts detail opens per day in private preferences. If the current year, month, date and
     * weekday are each less than or equal to the stored ones, the count goes up by 1, for example
     * 3 to 4 on the same day. Otherwise it resets to 1, as for a stored March 10 against April 10
     * or a time never saved. The current time is then stored.
     */
    private void updateBrowseCnt() {
        int mVisitCnt = PrivatePreferencesUtils.getInt(this,"sp_detail_browse_cnt");
        long mVisitTime = PrivatePreferencesUtils.getLong(this,"sp_detail_browse_time");
        Date mSpDate = new Date(mVisitTime);
        Date mCurrentDate = new Date(System.currentTimeMillis());
        int value = 0;
        int daySpace = mCurrentDate.getYear() - mSpDate.getYear();
        int monthSpace = mCurrentDate.getMonth() - mSpDate.getMonth();
        int dateSpace = mCurrentDate.getDate() - mSpDate.getDate();
        int dayOfWeekSpace = mCurrentDate.getDay() - mSpDate.getDay();
        if (daySpace <= 0 && monthSpace <= 0 && dateSpace <= 0 && dayOfWeekSpace <= 0) {    //同一天内累加
            value = mVisitCnt + 1;
        }else {
            value = 1;
        }

        PrivatePreferencesUtils.saveInt(this,"sp_detail_browse_cnt",value);
        PrivatePreferencesUtils.saveLong(this,"sp_detail_browse_time",System.currentTimeMillis());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // The returned seek is applied to the shared player whatever the request code. 1001 then
        // informs the image area and 1002 the mini window; each also receives the play flag, which
        // defaults to true.
        boolean isVideoPlaying = data.getBooleanExtra("isVideoPlaying", true);
        int seek = data.getIntExtra("seek", 0);
        if (wPlayerVideoView != null) {
            wPlayerVideoView.seekTo(seek);
        }

        if (requestCode == 1001) {
            if (carImageAreCtrl != null) {
                carImageAreCtrl.onActivityResult(isVideoPlaying, seek);
            }
        }
        if (requestCode == 1002) {
            if (dCarDragVideoCtrl != null) {
                dCarDragVideoCtrl.onActivityResult(isVideoPlaying, seek);
            }
        }
    }

    /**
     * Binds the share poster views from both beans and hides the tag row; board time and mileage
     * pass through StringsUtils.checkNum. Both beans must be non-null.
     */
    public void initShare(ShareInfoBean shareInfoBean, DSharedInfoBean dSharedInfoBean) {
        if (shareInfoBean == null || dSharedInfoBean == null) {
            return;
        }

        mShareHead = (RelativeLayout) findViewById(R.id.rl_share_haibao_head);
        mShareTitle = (TextView) findViewById(R.id.tv_share_title);
        mShareHeadImage = (WubaDraweeView) findViewById(R.id.share_imageView);
        mShareCode = (RelativeLayout) findViewById(R.id.rl_share_code_iv);
        mShareCodeImage = (WubaDraweeView) findViewById(R.id.share_code_iv);
        llShareRoot = (LinearLayout) findViewById(R.id.ll_share_haibao_root);
        llShareTag = (LinearLayout) findViewById(R.id.ll_haibao_tag);


        llShareTag.setVisibility(View.GONE);
        mShareTitle.setText(shareInfoBean.getTitle());
        mPriceView = (TextView) findViewById(R.id.tv_share_price);
        mPriceUnitView = (TextView) findViewById(R.id.tv_share_price_unit);
        mTimeView = (TextView) findViewById(R.id.tv_share_time);
        mMileageView = (TextView) findViewById(R.id.tv_share_mileage);
        mPriceView.setText(dSharedInfoBean.price);
        mPriceUnitView.setText(dSharedInfoBean.priceUnit);
        mTimeView.setText(StringsUtils.checkNum(dSharedInfoBean.boardtime));
        mMileageView.setText(StringsUtils.checkNum(dSharedInfoBean.mileage));

        mShareInfo = (RelativeLayout) findViewById(R.id.rl_share_info);
    }

    /**
     * Ignored before initShare has found the view; the image is set through a posted Runnable on
     * the view's queue.
     */
    public void setShareMianBitmap(final Bitmap shareMianBitmap) {
        if (shareMianBitmap == null) {
            return;
        }
        if (mShareHeadImage == null) {
            return;
        }
        mShareHeadImage.post(new Runnable() {
            @Override
            public void run() {
                mShareHeadImage.setImageBitmap(shareMianBitmap);
            }
        });

    }

    public void setShareCodeBitmap(final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (mShareCodeImage == null) {
            return;
        }
        mShareCodeImage.post(new Runnable() {
            @Override
            public void run() {
                mShareCodeImage.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * The root poster is rendered anew on each call, while the head and code bitmaps are rendered
     * once and reused, so later changes to those views are not picked up.
     */
    public Bitmap getShareRootBitmap() {
        return BitmapUtils.getBitmapFromView(llShareRoot);
    }

    public Bitmap getShareHeadBitmap() {
        if (shareHeadBitmap == null) {
            shareHeadBitmap = BitmapUtils.getBitmapFromView(mShareHead);
        }
        return shareHeadBitmap;
    }

    public Bitmap getShareCodeBitmap() {
        if (shareCodeBitmap == null) {
            shareCodeBitmap = BitmapUtils.getBitmapFromView(mShareCode);
        }
        return shareCodeBitmap;
    }

    /**
     * Both accessors have SplitInstallHelper load the installed split modules' resources into this
     * context on every call before returning.
     */
    @Override
    public AssetManager getAssets() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
