/*
 * Shows a centered share sheet for a car detail screen, with a four-column grid of share targets,
 * a cancel button and a loading overlay. Each grid tap rewrites the shared ShareInfoBean (target,
 * type, URL) and then does one of four things: routes the bean to "share/shareOne" through Walle,
 * copies the link, opens CarShareImgActivity for a long image, or takes an image path. The image
 * paths fetch pictures through Fresco. One builds a poster from the host activity's head, tag and
 * QR-code bitmaps, saves it to the gallery and routes it. The other sends a WeChat mini-program
 * card directly, with a thumbnail squeezed toward 32 KB. The host should call setJumpDetailBean
 * before taps and onDestory when it goes away, so that late image callbacks stop.
 */
package com.dortefen.car.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.activity.CarDetailActivity;
import com.dortefen.car.activity.CarShareImgActivity;
import com.dortefen.car.adapter.ShareAdapter;
import com.dortefen.car.controller.CarMerchantInfoCtrl;
import com.dortefen.car.controller.DCarCardHeadAreaCtrl;
import com.dortefen.car.controller.DCarContentAreaCtrl;
import com.dortefen.car.controller.DMerchantDescAreaCtrl;
import com.dortefen.car.controller.DMerchantDescNewAreaCtrl;
import com.dortefen.car.controller.DMiddleBigPicCtrl;
import com.dortefen.car.controller.DMiddlerBigPicNewCtrl;
import com.dortefen.car.model.DCarShareTitlebean;
import com.dortefen.car.model.LongCutShareBean;
import com.dortefen.car.utils.BitmapUtils;
import com.dortefen.car.utils.CarListBusinessUtils;
import com.dortefen.car.utils.PermissionUtils;
import com.dortefen.car.utils.SchemUtils;
import com.dortefen.car.utils.ShareItemDecoration;
import com.dortefen.car.youxin.cardetails.VehicleDetailsActivity;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.frame.parse.beans.ShareInfoBean;
import com.dortefen.tradeline.detail.bean.DSharedInfoBean;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.tradeline.searcher.utils.ScreenUtils;
import com.dortefen.tradeline.utils.DetailImageDownloadUtil;
import com.dortefen.tradeline.utils.DisplayUtil;
import com.dortefen.walle.Request;
import com.dortefen.walle.Walle;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;
import com.dortefen.walle.util.WalleBeanUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles View clicks only for the cancel button; taps on grid items arrive through
 * onItemClickListener instead.
 */
public class CarShareDialog implements View.OnClickListener {

    private ShareAdapter mAdapter;

    private RecyclerView mRecyclerView;

    private final Context mContext;

    /**
     * Final and created in the first constructor, so the null checks in show and dismiss never see
     * null.
     */
    private final Dialog dialog;

    /**
     * Recreated and registered on each mini-program send in shareToWeiXinCard.
     */
    private IWXAPI mApi;

    /**
     * Shared by every tap. Each tap not blocked by the loading view first resets its type and
     * extshareto, then sets target, type or URL for the chosen channel.
     */
    private ShareInfoBean mShareInfoBean;

    /**
     * Set only through setJumpDetailBean. It feeds the action logs, the user id appended to WeChat
     * links and the infoid in the QR-code URL.
     */
    private JumpDetailBean mJumpBean;

    /**
     * Passed on to CarShareImgActivity when setHcLongCutShareInfo has stored it.
     */
    private LongCutShareBean mLongCtShareBean;

    /**
     * mTitle through mPriceUnit come from the DSharedInfoBean constructor. With the two-argument
     * constructor they stay null unless setHcLongCutShareInfo fills the list name and price.
     */
    private String mTitle;

    private String mBoardTime;

    private String mMileage;

    private String mListName;

    private String mPrice;

    private String mPriceUnit;

    /**
     * These controller fields are fetched from CarDetailActivity in getShareCtrl and stay null for
     * any other host; shareCut forwards each bean that is present.
     */
    private DMerchantDescAreaCtrl mDescCtrl;

    private DMerchantDescNewAreaCtrl mDescNewAreaCtrl;

    private DCarContentAreaCtrl mCarContentAreaCtrl;

    private CarMerchantInfoCtrl mCarMerchantInfoCtrl;

    private DMiddleBigPicCtrl mMidImgCtrl;

    private DMiddlerBigPicNewCtrl mMidImgNewCtrl;

    private DCarCardHeadAreaCtrl mCardHeadCtrl;

    /**
     * At most one of the two activity fields is set, chosen by the host's class in the
     * constructor. Both stay null for other hosts, which disables the controller lookups and both
     * poster paths.
     */
    private CarDetailActivity mDetailActivity;

    private VehicleDetailsActivity mYxDetailActivity;

    /**
     * Bitmap this dialog owns for the mini-program thumbnail: a copy of the fetched picture,
     * swapped for the labelled composite when needed, and recycled by compressImage or onDestory.
     */
    private Bitmap mHeadBitmap;

    /**
     * Shown while an image fetch runs. While it is visible it swallows grid taps, and the dismiss
     * listener hides it again.
     */
    private LinearLayout loading_view;

    /**
     * Label text drawn by compositeImageWithInfo; setPreTitle replaces it only with non-empty
     * text.
     */
    private String preTitle = "白菜价好车";

    /**
     * Set by onDestory. Async image callbacks check it before building, sending or toasting
     * anything.
     */
    private boolean destory = false;

    /**
     * Non-null only with the three-argument constructor; the poster path and the
     * labelled-thumbnail path both require it.
     */
    private DSharedInfoBean infoBean;

    /**
     * Share type captured at construction. It is restored at the start of each tap because the
     * WEIXIN and poster paths overwrite the type.
     */
    private String defaultType = "";

    public CarShareDialog(Context context, ShareInfoBean shareInfoBean) {
        mContext = context;
        // The host class decides the feature set. The context must also be an Activity, since the
        // permission requests and failDismiss cast it.
        if (mContext instanceof CarDetailActivity) {
            mDetailActivity = (CarDetailActivity) context;
        } else if (mContext instanceof VehicleDetailsActivity) {
            mYxDetailActivity = (VehicleDetailsActivity) context;
        }
        mShareInfoBean = shareInfoBean;
        defaultType = mShareInfoBean.getType();
        dialog = new Dialog(context, R.style.CarShareDialog);
        View rootView = LayoutInflater.from(context).inflate(R.layout.car_detail_share_layout, null);
        // initView runs setJieTu while mJumpBean is still null, so setJumpDetailBean repeats that
        // step later.
        initView(context, shareInfoBean, rootView);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        // Hides the overlay on every dismiss, so a dialog shown again does not start out blocking
        // taps.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (loading_view != null) {
                    loading_view.setVisibility(View.GONE);
                }
            }
        });
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.car_share_animate_dialog);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        // The window spans the screen width minus the 20-dp dimension. For example, with that
        // dimension at 60 px on a 1080-px-wide screen, the dialog is 1020 px wide.
        wl.width = ScreenUtils.displayMetrics(mContext).widthPixels - mContext.getResources().getDimensionPixelOffset(R.dimen.car_detail_dp_20);
        wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }

    /**
     * Runs the first constructor, then copies the display fields. infoBean must not be null,
     * because its fields are read directly.
     */
    public CarShareDialog(Context context, ShareInfoBean shareInfoBean, DSharedInfoBean infoBean) {
        this(context, shareInfoBean);
        this.infoBean = infoBean;
        mTitle = infoBean.title;
        mBoardTime = infoBean.boardtime;
        mMileage = infoBean.mileage;
        mListName = infoBean.listname;
        mPrice = infoBean.price;
        mPriceUnit = infoBean.priceUnit;
    }

    private void initView(Context context, ShareInfoBean shareInfoBean, View rootView) {
        mRecyclerView = rootView.findViewById(R.id.recyclerview);
        mAdapter = new ShareAdapter(context);
        // Four share targets per row; the item spacing reuses the same 20-dp dimension as the
        // dialog margin.
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        mRecyclerView.addItemDecoration(new ShareItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.car_detail_dp_20)));
        mRecyclerView.setAdapter(mAdapter);
        setJieTu();
        mAdapter.setData(shareInfoBean);
        mAdapter.setOnItemClickListener(onItemClickListener);
        rootView.findViewById(R.id.cancel_btn).setOnClickListener(this);
        loading_view = rootView.findViewById(R.id.loading_view);
    }

    /**
     * Looks up the detail-page controllers and enables the long-image item only when the host is
     * CarDetailActivity. It then rebinds the adapter so the grid reflects that flag.
     */
    private void setJieTu() {
        isHuoche();
        if (mDetailActivity != null) {
            getShareCtrl();
        }
        if (mDetailActivity != null) {
            mAdapter.setLongCutEnable(true);
        }
        mAdapter.setData(mShareInfoBean);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Always replaces the list name. Price and unit are taken from this bean only when mPrice is
     * still empty, so a price from DSharedInfoBean wins over this one.
     */
    public void setHcLongCutShareInfo(LongCutShareBean longCutShareInfo) {
        mLongCtShareBean = longCutShareInfo;
        mListName = mLongCtShareBean.listname;
        if (TextUtils.isEmpty(mPrice)) {
            mPrice = longCutShareInfo.price;
            mPriceUnit = longCutShareInfo.priceUnit;
        }
    }

    /**
     * Classifies by the second comma-separated entry of full_path: "a,b,c" checks "b", and a
     * one-entry path checks an empty id. Returns false when there is no jump bean or no path.
     */
    private boolean isHuoche() {
        if (mJumpBean == null || TextUtils.isEmpty(mJumpBean.full_path)) return false;
        String[] paths = mJumpBean.full_path.split(",");
        String id = "";
        if (paths != null && paths.length >= 2) {
            id = paths[1];
        }
        return CarListBusinessUtils.isHuoche(id);
    }

    /**
     * Same parsing as isHuoche, but checked with CarListBusinessUtils.isErShou; it gates the
     * used-car poster and the labelled thumbnail.
     */
    private boolean isErShou() {
        if (mJumpBean == null || TextUtils.isEmpty(mJumpBean.full_path)) return false;
        String[] paths = mJumpBean.full_path.split(",");
        String id = "";
        if (paths != null && paths.length >= 2) {
            id = paths[1];
        }
        return CarListBusinessUtils.isErShou(id);
    }

    private boolean isDescEnable() {
        if (mDescNewAreaCtrl != null && mDescNewAreaCtrl.getBean() != null) {
            return true;
        } else if (mDescCtrl != null && mDescCtrl.getBean() != null) {
            return true;
        } else if (mCarMerchantInfoCtrl != null && mCarMerchantInfoCtrl.getBean() != null) {
            return true;
        }
        return false;
    }

    /**
     * Any getCtrl result may be null, and every later use of these fields checks for that.
     */
    private void getShareCtrl() {
        mDescNewAreaCtrl = (DMerchantDescNewAreaCtrl) mDetailActivity.getCtrl(DMerchantDescNewAreaCtrl.class);
        mDescCtrl = (DMerchantDescAreaCtrl) mDetailActivity.getCtrl(DMerchantDescAreaCtrl.class);
        mCarMerchantInfoCtrl = (CarMerchantInfoCtrl) mDetailActivity.getCtrl(CarMerchantInfoCtrl.class);
        mCarContentAreaCtrl = (DCarContentAreaCtrl) mDetailActivity.getCtrl(DCarContentAreaCtrl.class);
        mMidImgNewCtrl = (DMiddlerBigPicNewCtrl) mDetailActivity.getCtrl(DMiddlerBigPicNewCtrl.class);
        mMidImgCtrl = (DMiddleBigPicCtrl) mDetailActivity.getCtrl(DMiddleBigPicCtrl.class);
        mCardHeadCtrl = (DCarCardHeadAreaCtrl) mDetailActivity.getCtrl(DCarCardHeadAreaCtrl.class);
    }

    private boolean isMidImgEnable() {
        if (mMidImgNewCtrl != null && mMidImgNewCtrl.getBean() != null) {
            return true;
        } else if (mMidImgCtrl != null && mMidImgCtrl.getBean() != null) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is wired here. It logs the cancel when a jump bean exists and
        // then closes the dialog.
        int id = v.getId();
        if (id == R.id.cancel_btn) {
            if (mJumpBean != null) {
                ActionLogUtils.writeActionLog(mContext, "detail", "shrecancel", mJumpBean.full_path, mJumpBean.infoID, mJumpBean.recomLog);
            }
            dismiss();
            return;
        }
    }

    /**
     * Dispatches a grid tap by item key. Most branches fall through to one Walle route, then
     * dismiss, then an action log named after the channel. COPY, the long-image keys and any
     * handled image path return early with their own logging.
     */
    ShareAdapter.OnItemClickListener onItemClickListener = new ShareAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(String item, int position) {
            // 如果在加载中就直接拦截点击事件
            if (loading_view != null && loading_view.getVisibility() == View.VISIBLE) {
                return;
            }
            // Stays empty for an unknown item key, so the final log then carries an empty action
            // name.
            String actionName = "";
            // URL captured before any branch rewrites it, so the appended query is built from the
            // bean's current URL.
            String url = mShareInfoBean.getUrl();
            String extShareTo = mShareInfoBean.getExtshareto();
            // extshareto is cleared for every known channel and put back only in the final else
            // branch for unknown keys.
            mShareInfoBean.setExtshareto(null);
            mShareInfoBean.setType(defaultType);
            if ("QQ".equals(item)) {
                mShareInfoBean.setShareto("QQ");
                actionName = "sharetoqq";
            } else if ("SINA".equals(item)) {
                mShareInfoBean.setShareto("SINA");
                actionName = "sharetowb";
            } else if ("WEIXIN".equals(item)) {
                actionName = "sharetowxfriend";
                Map<String, String> params = new HashMap<>();
                params.put("imei", DeviceInfoUtils.getImei(mContext));
                // mJumpBean must already be set here and in the FRIENDS branch, because userID is
                // read without a null check.
                params.put("userid", mJumpBean.userID);
                mShareInfoBean.setShareto("WEIXIN");
                // In the com.norsafen package the mini-program type is cleared, so WEIXIN takes the
                // plain route with the device and user params appended.
                if (TextUtils.equals("com.norsafen", mContext.getPackageName()) && "wxminipro".equals(mShareInfoBean.getType())) {
                    mShareInfoBean.setType("");
                }
                // Plain WeChat share: when the type is empty or anything but "wxminipro", the
                // device and user params are appended and the bean takes the common route.
                if (TextUtils.isEmpty(mShareInfoBean.getType()) || !"wxminipro".equals(mShareInfoBean.getType())) {
                    mShareInfoBean.setUrl(SchemUtils.append(url, params));
                } else {
                    // handlerWechatMiniProShareEvent returns false only when no picture URL
                    // exists. In that case the tap falls through to the common route with the URL
                    // left unappended.
                    if (handlerWechatMiniProShareEvent("sharetowxfriend")) {
                        return;
                    }
                }
            } else if ("FRIENDS".equals(item)) {
                Map<String, String> params = new HashMap<>();
                params.put("imei", DeviceInfoUtils.getImei(mContext));
                params.put("userid", mJumpBean.userID);
                params.put("comefrom", "appsharem");
                actionName = "sharetopyq";
                mShareInfoBean.setShareto("FRIENDS");
                // A VehicleDetailsActivity host with infoBean tries the poster first. A false
                // result (no mini-program picture) continues to the check below, where the null
                // mDetailActivity leads to the appended-URL route.
                if (mYxDetailActivity != null && !mYxDetailActivity.isFinishing() && infoBean != null && shareHaibao("sharetopyq")) {
                    return;
                }
                // With CarDetailActivity the poster is tried only for isErShou paths. If no
                // picture is found there, the bean is routed with the original URL and no appended
                // params.
                if (isErShou() && mDetailActivity != null && !mDetailActivity.isFinishing() && infoBean != null) {
                    if (shareHaibao("sharetopyq")) return;
                } else {
                    mShareInfoBean.setUrl(SchemUtils.append(url, params));
                }
            } else if ("COPY".equals(item)) {
                // Copies the bean's URL without the device and user params, logs two events and
                // returns without routing.
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                cmb.setText(url);
                ToastUtils.showToast(mContext, "复制成功");
                if (mJumpBean != null) {
                    ActionLogUtils.writeActionLog(mContext, "detail", "fenxiangfzcg", mJumpBean.full_path, mJumpBean.infoID, mJumpBean.recomLog);
                }
                dismiss();
                if (mJumpBean != null) {
                    ActionLogUtils.writeActionLog(mContext, "detail", "fuzhilianjie", mJumpBean.full_path, mJumpBean.infoID, mJumpBean.recomLog);
                }
                return;
            } else if ("FRIENDS_LONG".equals(item) || "LONGCUT".equals(item)) {
                // shareCut only asks for permission here. The activity starts later from its
                // callback, after this dialog has already been dismissed.
                shareCut();
                dismiss();
                if (mJumpBean != null) {
                    ActionLogUtils.writeActionLog(mContext, "detail", "changtushare", mJumpBean.full_path, mJumpBean.infoID, mJumpBean.recomLog);
                }
                return;
            } else {
                // Unknown key: the external target is restored, and shareto keeps whatever value
                // an earlier tap set.
                mShareInfoBean.setExtshareto(extShareTo);
            }
            if (mShareInfoBean != null) {
                Walle.route(mContext, Request.obtain().setPath("share/shareOne").addQuery(WalleBeanUtils.beanToWalleData(mShareInfoBean)));
            }
            dismiss();
            if (mJumpBean != null) {
                ActionLogUtils.writeActionLog(mContext, "detail", actionName, mJumpBean.full_path, mJumpBean.infoID, mJumpBean.recomLog);
            }
        }
    };

    /**
     * Logs the share-sheet exposure only when a jump bean is set, so setJumpDetailBean must come
     * before show to record it.
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
            if (mJumpBean != null) {
                ActionLogUtils.writeActionLog(mContext, "detail", "sharefcshow", mJumpBean.full_path, mJumpBean.infoID, mJumpBean.recomLog);
            }
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Stores the jump bean and reruns setJieTu so the adapter is bound again. It is also required
     * before WeChat or Moments taps.
     */
    public void setJumpDetailBean(JumpDetailBean bean) {
        mJumpBean = bean;
        setJieTu();
    }

    public byte[] getBitmpBytes(Bitmap bitmap) {
        return BitmapUtils.getBitmpBytes(bitmap);
    }

    /**
     * 分享图+二维码
     *
     * @param actionName
     */
    private boolean shareHaibao(String actionName) {
        // The type is set only once a picture exists, so a plain share that follows a false
        // return keeps its own type.
        final String shareUrl = mShareInfoBean.getWxMiniProPic();
        if (TextUtils.isEmpty(shareUrl)) {
            return false;
        }
        // From here the bean is marked as an image share and handed to the host activity together
        // with infoBean, before any picture is fetched.
        mShareInfoBean.setType("imageshare");
        if (mDetailActivity != null) {
            mDetailActivity.initShare(mShareInfoBean, infoBean);
        }
        if (mYxDetailActivity != null) {
            mYxDetailActivity.initShare(mShareInfoBean, infoBean);
        }
        // The method returns true before the permission result and both downloads arrive; true
        // only tells the caller not to route the bean itself. If permission is denied, a toast is
        // shown and the dialog stays open.
        PermissionUtils.getInstance().requestStoryPermission((Activity) mContext, new PermissionUtils.PermissionCallBack() {
            @Override
            public void onPermissionResult(String[] permissions, int[] grantResults) {
                // Expects at least two results and requires both of them granted.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // The QR-code image URL carries the list name and info id. The hc variant
                    // differs only in appToken and is chosen when isHuoche holds for the current
                    // full_path.
                    String path = "http://share.example/wx/ap/wxaCode/detail?appToken=xcx&city=" + mListName + "&infoid=" + mJumpBean.infoID + "&laiyuan=7";
                    String hcPath = "http://share.example/wx/ap/wxaCode/detail?appToken=hc&city=" + mListName + "&infoid=" + mJumpBean.infoID + "&laiyuan=7";
                    final String shareCodeUrl = isHuoche() ? hcPath : path;
                    // The overlay blocks further taps until dismiss hides it.
                    loading_view.setVisibility(View.VISIBLE);
                    // Evicting first makes the fetch below decode a fresh copy rather than reuse a
                    // memory-cached image of the same URL.
                    cleanCache(Uri.parse(shareUrl));
                    // Two chained fetches: the main picture, then the QR code. Each success stores
                    // its bitmap on the host activity, and either failure ends in failDismiss.
                    // With CallerThreadExecutor the callbacks run on whichever thread completes
                    // the request.
                    FrescoWubaCore.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(Uri.parse(shareUrl)), mContext).subscribe(new BaseBitmapDataSubscriber() {
                        @Override
                        protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                            if (bitmap == null) {
                                return;
                            }
                            if (mDetailActivity != null) {
                                mDetailActivity.setShareMianBitmap(bitmap);
                            }
                            if (mYxDetailActivity != null) {
                                mYxDetailActivity.setShareMianBitmap(bitmap);
                            }
                            //请求二维码
                            FrescoWubaCore.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(Uri.parse(shareCodeUrl)), mContext).subscribe(new BaseBitmapDataSubscriber() {
                                @Override
                                protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                                    if (bitmap == null) {
                                        return;
                                    }
                                    if (mDetailActivity != null) {
                                        mDetailActivity.setShareCodeBitmap(bitmap);
                                    }
                                    if (mYxDetailActivity != null) {
                                        mYxDetailActivity.setShareCodeBitmap(bitmap);
                                    }
                                    // Both bitmaps now sit on the host, so the poster can be
                                    // assembled; dismiss follows and hides the overlay.
                                    toShareHaibao();
                                    dismiss();
                                }

                                @Override
                                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                                    failDismiss();
                                }
                            }, CallerThreadExecutor.getInstance());
                        }

                        @Override
                        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                            failDismiss();
                        }
                    }, CallerThreadExecutor.getInstance());
                } else {
                    PermissionUtils.getInstance().showStoryToast(mContext);
                }
            }
        });
        // Logged here because the caller returns early on true and so skips its own log.
        if (mJumpBean != null) {
            ActionLogUtils.writeActionLog(mContext, "detail", actionName, mJumpBean.full_path, mJumpBean.infoID, mJumpBean.recomLog);
        }
        return true;
    }

    /**
     * 拼接海报图片并分享
     */
    private void toShareHaibao() {
        if (destory) {
            //已销毁
            return;
        }
        Bitmap headBitmap = null;
        Bitmap codeBitmap = null;
        Bitmap tagsBitmap = null;
        //二手车头部
        if (mDetailActivity != null) {
            // Head and QR bitmaps are read back from the host activity, where shareHaibao's
            // fetches stored them; tags come from the card head controller when it exists.
            headBitmap = mDetailActivity.getShareHeadBitmap();
            codeBitmap = mDetailActivity.getShareCodeBitmap();
            if (mCardHeadCtrl != null) {
                tagsBitmap = mCardHeadCtrl.getShareCardTapsBitmap();
            }
        }
        // For VehicleDetailsActivity all three bitmaps, tags included, come from that activity.
        if (mYxDetailActivity != null) {
            headBitmap = mYxDetailActivity.getShareHeadBitmap();
            codeBitmap = mYxDetailActivity.getShareCodeBitmap();
            tagsBitmap = mYxDetailActivity.getTagBitmap();
        }
        //先拼接标签部分
        if (tagsBitmap != null) {
            // Tags are joined to the head with a 12-dp gap, and the result is then joined to the
            // QR code with no gap. Without tags, the head joins the code directly.
            headBitmap = BitmapUtils.collapseBitmapLeft(headBitmap, tagsBitmap, DisplayUtil.dip2px(mContext, 12f));
        }
        //再和二维码拼接
        Bitmap groudBitmap = BitmapUtils.collapseBitmapLeft(headBitmap, codeBitmap, 0);
        // When saving fails or the file already exists, no local URL is set and the bean is routed
        // with whatever local URL it already held.
        String url = saveImageToDCIM(mContext, groudBitmap);
        if (!TextUtils.isEmpty(url)) {
            mShareInfoBean.setLocalUrl(url);
        }
        if (mShareInfoBean != null) {
            Walle.route(mContext, Request.obtain().setPath("share/shareOne").addQuery(WalleBeanUtils.beanToWalleData(mShareInfoBean)));
        }
    }

    /**
     * 处理微信小程序分享事件
     *
     * @param actionName
     * @return 是否已经处理了小程序分享事件
     */
    private boolean handlerWechatMiniProShareEvent(String actionName) {
        // Prefers the mini-program picture and falls back to the general picture. With neither,
        // the method returns false and the caller shares the plain way.
        String shareUrl = mShareInfoBean.getWxMiniProPic();
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = mShareInfoBean.getPicUrl();
        }
        if (StringUtils.isEmpty(shareUrl)) {
            return false;
        }
        // Same overlay and cache eviction as the poster path, so a stale cached picture is not
        // reused.
        loading_view.setVisibility(View.VISIBLE);
        cleanCache(Uri.parse(shareUrl));
        // The fetch runs asynchronously and true is returned at once. A successful result sends
        // the WeChat card and dismisses; a failure goes to failDismiss.
        FrescoWubaCore.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(Uri.parse(shareUrl)), mContext).subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                // A copy of its own, as the pipeline's bitmap stays in its cache and this one may be
                // recycled.
                mHeadBitmap = bitmap.copy(bitmap.getConfig(), false);

                //在图片上额外拼接一个标签
                if (isErShou() && mDetailActivity != null && !mDetailActivity.isFinishing() && infoBean != null) {
                    shareToWeiXinCard(true);
                } else {
                    shareToWeiXinCard(false);
                }
                dismiss();
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                failDismiss();
            }
        }, CallerThreadExecutor.getInstance());

        // Logged once here, since the WEIXIN branch returns on true and writes no log of its own.
        if (mJumpBean != null) {
            ActionLogUtils.writeActionLog(mContext, "detail", actionName, mJumpBean.full_path, mJumpBean.infoID, mJumpBean.recomLog);
        }
        return true;
    }


    /**
     * Does nothing after onDestory. Otherwise it picks the toast by connectivity: no network gives
     * the network message, anything else the image-failure one. The toasts go through
     * runOnUiThread because the fetch callbacks may arrive off the main thread.
     */
    public void failDismiss() {
        if (destory) {
            //已销毁
            return;
        }
        if (!NetUtils.isConnect(mContext)) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(mContext, "网络未连接，请检查网络");
                }
            });
        } else {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(mContext, "图片加载失败");
                }
            });
        }
        dismiss();
    }

    /**
     * Writes the bitmap as a quality-60 JPEG into the file chosen by DetailImageDownloadUtil and
     * returns its absolute path. It returns null when no file is given, when the file already
     * exists, or when writing throws.
     */
    public static String saveImageToDCIM(Context context, Bitmap bitmap) {
        File file = DetailImageDownloadUtil.generateFile();
        if (file == null || file.exists()) {
            return null;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            out.flush();
            // The media-scanner broadcast lets the gallery pick up the saved image.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return file.getAbsolutePath();
        } catch (Exception e) {
            LOGGER.d("DetailImageDownloadUtil", "存储图片出错" + e.getMessage());
            return null;
        } finally {
            // If the stream was never opened, close throws on null, and the inner catch logs that.
            try {
                out.close();
            } catch (Exception e) {
                LOGGER.d("DetailImageDownloadUtil", "关闭流出错" + e.getMessage());
            }
        }
    }

    /**
     * Requires mHeadBitmap. Returns a new bitmap of the same size with a translucent black strip
     * along the bottom, an orange pill holding preTitle at the left and the price line to its
     * right.
     */
    private Bitmap compositeImageWithInfo() {
        // 定义标签和文字之间的间距
        int padding = DisplayUtil.dip2px(mContext, 2.5f);

        // 获取原图的宽度和高度
        int imageWidth = mHeadBitmap.getWidth();
        int imageHeight = mHeadBitmap.getHeight();

        // 创建一个新的 Bitmap 作为合成图片的背景
        Bitmap compositeBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(compositeBitmap);

        // 绘制原图到背景上
        canvas.drawBitmap(mHeadBitmap, 0, 0, null);

        // 绘制标签
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // Sizes here are raw pixels, so the 30-px text and the 10 px and 20 px offsets below do
        // not scale with density; only padding is converted from dp.
        paint.setTextSize(30f); // 设置文字大小

        // 测量文字的宽度和高度
        Rect textBounds = new Rect();
        paint.getTextBounds(preTitle, 0, preTitle.length(), textBounds);
        int textWidth = textBounds.width();
        int textHeight = textBounds.height();

        // Example: with padding 8 px and text bounds 120 × 28 px, the label is 136 × 44 px. That
        // height also sets the height of the strip.
        float labelWidth = textWidth + 2 * padding; // 标签宽度
        float labelHeight = textHeight + 2 * padding; // 标签高度

        // 绘制相对透明的背景矩形
        paint.setColor(0x88000000); // 设置背景颜色（带有透明度）
        canvas.drawRect(0, imageHeight - labelHeight, imageWidth, imageHeight, paint); // 绘制矩形背景

        // 绘制橙红色的标签背景，使用圆角矩形
        paint.setColor(0xFFFF6A22); // 设置橙红色背景
        // The left edge starts half a label height off-canvas, so only the right end shows as
        // rounded. The pill reaches 10 px past the label width.
        RectF labelRect = new RectF(-labelHeight / 2.0f, imageHeight - labelHeight, labelWidth + 10, imageHeight);
        canvas.drawRoundRect(labelRect, labelHeight / 2.0f, labelHeight / 2.0f, paint); // 绘制圆角矩形

        // 设置画笔颜色为白色
        paint.setColor(0xFFFFFFFF);

        // 绘制文字
        canvas.drawText(preTitle, padding, imageHeight - padding * 1.5f, paint);

        paint.setColor(0xFFFFFFFF);

        if (!StringUtils.isEmpty(mPrice)) {
            // Starts 20 px past the label width, which is 10 px right of the pill's end. It is
            // drawn only when a price exists and joins price with unit, board time and mileage
            // using middle dots.
            canvas.drawText(mPrice + mPriceUnit + "·" + mBoardTime + "·" + mMileage, labelWidth + 20, imageHeight - padding * 1.5f, paint);
        }

        return compositeBitmap;
    }


    /**
     * 分享长图，增加权限判断
     */
    private void shareCut() {
        // Does nothing when there is no share bean.
        if (mShareInfoBean != null) {
            //增加权限判断
            PermissionUtils.getInstance().requestPermission((Activity) mContext,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    2, new PermissionUtils.PermissionCallBack() {
                        @Override
                        public void onPermissionResult(String[] permissions, int[] grantResults) {
                            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                                Intent intent = new Intent(mContext, CarShareImgActivity.class);
                                intent.putExtra("share_info", mShareInfoBean);
                                intent.putExtra("board_time", mBoardTime);
                                intent.putExtra("mileage", mMileage);
                                intent.putExtra("listname", mListName);
                                // Both merchant beans and both image beans are added when present,
                                // so the receiving activity may get either one of each pair, or
                                // both.
                                if (mDescNewAreaCtrl != null && mDescNewAreaCtrl.getBean() != null) {
                                    intent.putExtra("merchant_new_bean", mDescNewAreaCtrl.getBean());
                                }
                                if (mDescCtrl != null && mDescCtrl.getBean() != null) {
                                    intent.putExtra("merchant_bean", mDescCtrl.getBean());
                                }
                                if (mCarMerchantInfoCtrl != null && mCarMerchantInfoCtrl.getBean() != null) {
                                    intent.putExtra("car_merchant_info_bean", mCarMerchantInfoCtrl.getBean());
                                }
                                if (mCarContentAreaCtrl != null && mCarContentAreaCtrl.getBean() != null) {
                                    intent.putExtra("car_content_area_bean", mCarContentAreaCtrl.getBean());
                                }
                                if (mMidImgNewCtrl != null && mMidImgNewCtrl.getBean() != null) {
                                    intent.putExtra("image_new_bean", (android.os.Parcelable) mMidImgNewCtrl.getBean());
                                }
                                if (mMidImgCtrl != null && mMidImgCtrl.getBean() != null) {
                                    intent.putExtra("image_bean", (android.os.Parcelable) mMidImgCtrl.getBean());
                                }
                                if (mLongCtShareBean != null) {
                                    intent.putExtra("long_cut_share_bean", mLongCtShareBean);
                                }
                                // Title, price and unit travel together in one DCarShareTitlebean.
                                DCarShareTitlebean shareTitlebean = new DCarShareTitlebean();
                                shareTitlebean.title = mTitle;
                                shareTitlebean.price = mPrice;
                                shareTitlebean.priceUnit = mPriceUnit;
                                intent.putExtra("tags_title_bean", shareTitlebean);
                                if (mJumpBean != null) {
                                    intent.putExtra("jump_bean", mJumpBean);
                                }
                                mContext.startActivity(intent);
                            } else {
                                PermissionUtils.getInstance().showStoryToast(mContext);
                            }
                        }
                    });
        }
    }

    /**
     * 分享图片，包含缩略图
     */
    public void shareToWeiXinCard(boolean needInfo) {
        if (destory) {
            //已销毁
            return;
        }
        if (needInfo) {
            mHeadBitmap = compositeImageWithInfo();
        }
        // A fresh IWXAPI is created and registered with the app key on every send.
        mApi = WXAPIFactory.createWXAPI(mContext, WubaSettingCommon.CONSUMER_KEY_WEIXIN);
        mApi.registerApp(WubaSettingCommon.CONSUMER_KEY_WEIXIN);
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        // Holds the bean URL as it is now; the mini-program branch of WEIXIN does not append
        // params to it.
        miniProgramObj.webpageUrl = mShareInfoBean.getUrl(); // 兼容低版本的网页链接
        miniProgramObj.userName = mShareInfoBean.getWxMiniProId();     // 小程序原始id
        miniProgramObj.path = mShareInfoBean.getWxMiniProPath();            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        // In activity mode the user id is appended as a query parameter. "pages/a" becomes
        // "pages/a?&wxmininativeuid=<id>", and "pages/a?x=1" becomes
        // "pages/a?x=1&wxmininativeuid=<id>".
        if (mShareInfoBean.getActivityMode()) {
            if (!miniProgramObj.path.contains("?"))
                miniProgramObj.path += "?";
            miniProgramObj.path += "&wxmininativeuid=" + LoginPreferenceUtils.getUserId();
        }
        // Any value other than "1" or "2", null included, selects the release build.
        String versionType = mShareInfoBean.getWxMiniProVersionType();
        if ("1".equals(versionType)) {
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_TEST;// 正式版:0，测试版:1，体验版:2
        } else if ("2".equals(versionType)) {
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW;// 正式版:0，测试版:1，体验版:2
        } else {
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE; // 正式版:0，测试版:1，体验版:2
        }
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = mShareInfoBean.getTitle();                    // 小程序消息title
        // Empty content becomes a single space, and longer text is cut to its first 520
        // characters.
        if (TextUtils.isEmpty(mShareInfoBean.getContent())) {
            msg.description = " ";
        } else {
            String des = mShareInfoBean.getContent();
            if (des.length() > 520) {
                des = des.substring(0, 520);
            }
            msg.description = des;
        }               // 小程序消息desc
        // The thumbnail must be built after the optional composite above. When the JPEG path runs,
        // compressImage recycles mHeadBitmap.
        msg.thumbData = bmpToByteArray(mHeadBitmap, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string tags the request with the bean type and with the taskid from the
        // bean's JSON params.
        req.transaction = buildTransaction(mShareInfoBean.getType(), getTaskID(JSON.parseObject(mShareInfoBean.getParams(), new TypeReference<Map<String, String>>() {})));
        req.message = msg;
        // Sent to a chat session, not to Moments.
        req.scene = SendMessageToWX.Req.WXSceneSession;                            // 分享到会话
        sendReq(mApi, req);
    }



    private void sendReq(IWXAPI iwxapi, BaseReq req) {
        iwxapi.sendReq(req);
    }

    private String buildTransaction(String type, String task) {
        StringBuilder sb = new StringBuilder();
        sb.append("wb://wx?");
        if (!TextUtils.isEmpty(type)) {
            sb.append("type=");
            sb.append(type);
        }
        if (!TextUtils.isEmpty(task)) {
            sb.append("&task=");
            sb.append(task);
        }
        sb.append("&time=");
        sb.append(System.currentTimeMillis());
        return sb.toString();
    }

    /**
     * Uses full-quality PNG first, and only when that exceeds 32 × 1024 bytes takes the JPEG path.
     * A 50,000-byte PNG goes to compressImage, while a 30,000-byte one is returned as is.
     */
    private byte[] bmpToByteArray(final Bitmap bitmap, final boolean needRecycle) {
        //先用PNG压缩
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            LOGGER.d("ShareToWeiXin", "", e);
        }

        //由于微信要求小于32KB，如果PNG压缩后大于32KB则使用JPEG再压缩
        if (result.length > 32 * 1024) {
            result = compressImage(bitmap);
        }
        LOGGER.d("ShareToWeiXin", "压缩后图片大小：" + result.length / 1024 + "KB");
        return result;
    }

    /**
     * Recycles its input at the end, so the caller must not draw that bitmap again; here the input
     * is mHeadBitmap.
     */
    private byte[] compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 80;//控制图像的质量（%）
        image.compress(Bitmap.CompressFormat.JPEG, 80, baos);//质量压缩方法
        int size = baos.toByteArray().length / 1024;
        if (size > 32 - 1) {
            // 2480 is 80 × 31, so the start quality scales 80 by 31 KB over the measured size. 62
            // KB at quality 80 gives quality 40, and anything above 2480 KB gives 0.
            quality = 2480 / size;
        }
        // Whole-KB integer division, so the loop stops once the length is at most 31 KB plus 1023
        // bytes, which is under 32 × 1024 bytes, or after quality 0 has been tried. The first
        // check reuses the quality-80 bytes already in baos.
        while (baos.toByteArray().length / 1024 > 32 - 1 && quality >= 0) {   //循环判断压缩后图片是否大于目标大小，大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩quality%，把压缩后的数据存放到baos中
            quality--;
        }
        if (image != null) {
            image.recycle();
        }
        return baos.toByteArray();
    }


    /**
     * Returns "" for a null map, and otherwise the taskid entry, which may be null.
     * buildTransaction skips both empty and null.
     */
    public static String getTaskID(Map<String, String> params) {
        if (params != null) {
            return params.get("taskid");
        }
        return "";
    }

    public void setPreTitle(String preTitle) {
        if (!TextUtils.isEmpty(preTitle)) {
            this.preTitle = preTitle;
        }
    }

    /**
     * Marks the dialog destroyed so pending callbacks stop, and recycles the thumbnail unless
     * compressImage already did.
     */
    public void onDestory() {
        destory = true;
        if (mHeadBitmap != null && !mHeadBitmap.isRecycled())
            mHeadBitmap.recycle();
    }

    /**
     * 清除内存中的缓存，解决分享图片刷新
     *
     * @param uri
     */
    public void cleanCache(Uri uri) {
        // Only the memory cache is evicted, so the next fetch of this URL decodes again instead of
        // using the in-memory image. That lets a changed picture at the same URL show up.
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.evictFromMemoryCache(uri);
    }
}
