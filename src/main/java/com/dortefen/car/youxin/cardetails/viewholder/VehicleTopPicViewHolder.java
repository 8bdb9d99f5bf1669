/*
 * Builds and drives the header of a vehicle detail page: either an interactive VR
 * exterior/interior viewer or a swipeable photo carousel, plus a price or activity banner and the
 * sold, delisted, parameter and report overlays. setData is the single entry point; it reads a
 * DetailsPageDataSet, picks VR or carousel mode from mIsVR, then runs status, button and banner
 * logic in a fixed order. The GL views call back into this holder through GLImageView.OnClick and
 * GLPanorama.OnClick_Panorama, which track the exterior frame, reveal the capsule toggle and
 * launch WebViewVrActivity after an animation. Carousel pages drive refreshTag, which adds and
 * later strips positioned tag views at the tail of the root layout. Setters for mIs_vr, the check
 * report, module pictures and the VR animation callback must run before setData or any VR tap.
 */
package com.dortefen.car.youxin.cardetails.viewholder;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.dortefen.car.R;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.StringsUtils;
import com.dortefen.car.utils.TimeUtils;
import com.dortefen.car.utils.TransferBeanUtils;
import com.dortefen.car.youxin.base.YxBaseViewHolder;
import com.dortefen.car.youxin.bean.ActivityInfo;
import com.dortefen.car.youxin.bean.CheckReportBean;
import com.dortefen.car.youxin.bean.CouponData;
import com.dortefen.car.youxin.bean.DetailCarVRBean;
import com.dortefen.car.youxin.bean.DetailCarViewBean;
import com.dortefen.car.youxin.bean.DetailModulePicBean;
import com.dortefen.car.youxin.bean.DetailsPageDataSet;
import com.dortefen.car.youxin.bean.Pic_list;
import com.dortefen.car.youxin.bean.Pic_tag_list;
import com.dortefen.car.youxin.cardetails.WebViewVrActivity;
import com.dortefen.car.youxin.cardetails.adapter.DetailsVPAdapter;
import com.dortefen.car.youxin.gloabal.U2Global;
import com.dortefen.car.youxin.utils.PictureConvertUtil;
import com.dortefen.car.youxin.utils.StringUtils;
import com.dortefen.car.youxin.utils.VehicleDetailsController;
import com.dortefen.car.youxin.widget.EllipsizeLayout;
import com.dortefen.car.youxin.widget.panorama.GLImageView;
import com.dortefen.car.youxin.widget.panorama.GLPanorama;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.utils.IOStreamUtils;
import com.dortefen.views.WrapContentHeightViewPager;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 相当于详情页的头部，里面包含车的图片以及其他功能。
 */
public class VehicleTopPicViewHolder extends YxBaseViewHolder implements GLImageView.OnClick,
        GLPanorama.OnClick_Panorama {

    protected static final String TAG = "VehicleTopPicViewHolder";
    /**
     * Car model taken from the data set in setData; nearly every other method dereferences it
     * without a null check, so they rely on setData having stored a non-null bean first.
     */
    private DetailCarViewBean mDetailCarViewBean;
    // 详情数据模型
    private DetailsPageDataSet mDetailsPageDataSet;
    /**
     * Assigned only in setData, yet click handlers, logging and saveFile all use it, so no user
     * interaction is expected before the first setData.
     */
    private Context mContext;
    /**
     * Must be set through setmIs_vr before setData, because setData branches on it to choose the
     * VR viewer or the photo carousel.
     */
    private boolean mIsVR;// 是否为VR车源
    /**
     * Cleared only after the GL views were actually configured from a non-null VR bean, so a bind
     * without VR data leaves it true and the setup runs again on the next bind.
     */
    private boolean mPanoramaLoad = true;// 保证360内景第一次最多只认为进入一次
    /**
     * Stays null in VR mode and when no pictures exist; updateTopPic and onViewPageSelected check
     * it before use.
     */
    private DetailsVPAdapter mViewPagerAdapter;

    private ViewGroup rl_detail_tvh_root_view;
    private GLImageView gliv_detail_exterior;// VR外景
    private GLPanorama gl_detail_glpanorama;// VR 内景 全景
    private RelativeLayout rl_detail_vr_capsule;// 胶囊
    private RadioButton rb_detail_vr_capsule_exterior;// 外景
    private RadioButton rb_deatil_vr_capsule_interior;// 内景
    private RelativeLayout rl_detail_videopicentry;// 视频入口主体
    private View iv_detail_video_entry;// 视频入口
    private View iv_detail_pic_entry;// 图片入口
    private WrapContentHeightViewPager vp_detail_tvh;// 图片ViewPager
    private TextView tv_detail_tvh_pic_num;//图片数量
    private RelativeLayout rl_detail_tvh_parameter_report;// 参数报告两个按钮总部局;
    private ImageView iv_detail_topviewholder_yishou;//车源已售
    private ImageView iv_detail_topviewholder_xiajia;// 车源下架
    private ImageView iv_detail_tvh_parameter;//参数按钮
    private ImageView iv_detail_tvh_check_report;//报告按钮
    private CheckReportBean mCheckReportBean;
    private RelativeLayout rl_detail_top_activity;
    private WubaDraweeView im_top_activity_bg;//活动背景
    private TextView tv_detail_activity_price;//活动价格
    private TextView tv_detail_activity_original_price_key;//活动原价
    private TextView tv_detail_activity_original_price_value;//活动原价
    private RelativeLayout rl_detail_activity_all_content;//标签
    private EllipsizeLayout ll_detail_activity_content;//标签
    private RelativeLayout rlVehicleDetailPrice;
    private TextView tvVehicleDetailsPriceNew;
    private TextView tvVehicleDetailsPrice; // 卖家的现价
    private ImageView carpriceanalyseicon; // 车价分析的小图标
    private TextView carPriceAnalyse; // 车价分析
    private ImageView iv_carpriceanalysearrow; // 车价分析跳转小箭头
    /**
     * Receives the activity type when the activity banner is tapped and it has no H5 link; clicks
     * do nothing when this is null.
     */
    private VehicleDetailPriceViewHolder.SupportCallback mBaowuliuCallback;

    private CouponData mCouponData;
    private TextView tvOriginalPrice;
    private TextView tvPostCouponPrice;
    private TextView tvOriginalPriceName;
    private RelativeLayout rlCouponPrice;
    /**
     * Compared with the bean's is_show_report flag; only an exact "1" lets the check report icon
     * appear.
     */
    private String mShowReport = "1";
    /**
     * Status codes compared with getStatus(); any other status counts as neither sold nor
     * delisted.
     */
    private String mCarStatusYiShou = "-1";// 已售后车源状态码
    private String mCarStatusXiaJia = "-2";// 下架后车源状态码

    /**
     * Must be set through setVrAnimation before any VR tap, because toWebViewVr calls it
     * unconditionally.
     */
    private VrAnimationOnclik mVrAnimationOnclik;// 播放动画
    private boolean mIsYiShou;// 车源已售
    private boolean mIsXiaJia;// 车源下架
    private String mIsZgCar = "";// 是否置购

    /**
     * Exterior frame URLs from the VR bean; toWebViewVr reads entry mPicNum - 1, so the frame
     * number must stay within its size.
     */
    private List<String> closed = new ArrayList<String>();// 全景外景所有图片集合
    private String mVrUrl;// H5 url
    private static final String NOTJINRONGCAR = "0";// 非金融车

    /**
     * Number of tag views refreshTag appended to the end of the root layout on the last refresh,
     * so exactly that many trailing children are removed next time.
     */
    private int mTagViewCount;

    private ArrayList<DetailModulePicBean> mDetailModulePicBeans;

    private ImageView mVr_img;
    /**
     * 1-based exterior frame number reported by GLImageView through nowPicNum; starts at the first
     * frame.
     */
    private int mPicNum = 1;
    private String mCarId;
    /**
     * Each lock lets one VR tap through and is reopened 1000 ms later by toWebViewVr, so rapid
     * repeated taps cannot start the web page twice.
     */
    private boolean lockOut = true;// VR进出的防点重按
    private boolean lockIn = true;

    /**
     * Set by the two GL readiness callbacks; the capsule toggle appears only when both are true.
     */
    private boolean isCapsule = false;// 选择状态
    private boolean isCapsule_Panorama = false;// 选择状态
    /**
     * Last panorama snapshot written by saveFile; its path is passed to the VR page as the default
     * interior picture.
     */
    private File myCaptureFile;
    /**
     * Resolved once when the class loads, from the external storage root.
     */
    private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/wuba/camera/";

    /**
     * Instance initializers run after super() and before the rest of the constructor body, so this
     * grabs the global bitmap before the constructor clears it, making the global a one-shot
     * handoff to one holder.
     */
    private Bitmap mBitmap = U2Global.firstVehicleBitmap;

    public void setmIs_vr(boolean is_vr) {
        this.mIsVR = is_vr;
    }

    public boolean getmIs_vr() {
        return this.mIsVR;
    }

    /**
     * Binds every view, shows any handed-off bitmap on the exterior viewer, and wires the capsule
     * radios and the shared click listener; no data is shown until setData.
     */
    public VehicleTopPicViewHolder(View itemView, View.OnClickListener listener ,ImageView vr_img,
                                   VehicleDetailPriceViewHolder.SupportCallback callback) {
        super(itemView);
        mBaowuliuCallback = callback;
        // Clearing the global ensures the next holder created does not reuse the same
        // first-vehicle bitmap.
        U2Global.firstVehicleBitmap = null;
        mVr_img = vr_img;
        // Has to run before any listener wiring below, since every field it assigns starts out
        // null.
        findView(itemView);
        if (null != mBitmap) {
            gliv_detail_exterior.setImageBitmap(mBitmap);
        }
        /*
        * 内外景切换 添加listener
        * */
        rb_detail_vr_capsule_exterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching only flips visibility between the two GL views; no lock, frame or
                // capsule state changes.
                gliv_detail_exterior.setVisibility(View.VISIBLE);
                gl_detail_glpanorama.setVisibility(View.GONE);

            }
        });
        rb_deatil_vr_capsule_interior.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gl_detail_glpanorama.setVisibility(View.VISIBLE);
                gliv_detail_exterior.setVisibility(View.GONE);
            }
        });

        // One listener handles the video, picture, parameter, report and price analysis views, so
        // it must tell them apart by the clicked view.
        iv_detail_video_entry.setOnClickListener(listener);
        iv_detail_pic_entry.setOnClickListener(listener);
        iv_detail_tvh_parameter.setOnClickListener(listener);
        iv_detail_tvh_check_report.setOnClickListener(listener);
        carPriceAnalyse.setOnClickListener(listener);
    }

    /**
     * Read by setData and by the adapter built in setViewPagerData, so it must be supplied before
     * setData to affect the report icon.
     */
    public void setCheckReportBean(CheckReportBean mCheckReportBean) {
        this.mCheckReportBean = mCheckReportBean;
    }

    /**
     * When non-empty this list, not the bean's single picture, feeds the carousel; set it before
     * setData.
     */
    public void setDetailModulePicBean(ArrayList<DetailModulePicBean> mDetailModulePicBeans) {
        this.mDetailModulePicBeans = mDetailModulePicBeans;
    }

    /**
     * Returns early on a null data set or null car bean, leaving the views as they were. Otherwise
     * it configures VR or carousel mode, then status badges, then the parameter and report group,
     * the parameter icon and finally the activity or price banner; later steps may hide views
     * earlier steps showed, so the order matters.
     */
    public void setData(Context context, DetailsPageDataSet detailsPageDataSet, String topPicFromWhere, String is_vr,
                        Bitmap vr_picUrl, int videoPos) {

        if (detailsPageDataSet == null) {
            return;
        }
        this.mDetailCarViewBean = detailsPageDataSet.getDetailCarViewBean();
        if (mDetailCarViewBean == null) {
            return;
        }

        // The car id is read twice; the bean's own carid assigned a few lines down is the value
        // that remains in mCarId.
        this.mDetailsPageDataSet = detailsPageDataSet;
        mIsZgCar = mDetailCarViewBean.getIs_zg_car();
        mCarId = mDetailsPageDataSet.getCarId();

        mContext = context;
        mCarId = mDetailCarViewBean.getCarid();
        DetailCarVRBean detailCarVRBean = mDetailCarViewBean.getDetailCarVRBean();

        // VR branch: records the H5 address whenever a VR bean exists, but configures the GL
        // viewers only on the first qualifying bind.
        if (mIsVR) {
            // 1.VR图布局显示
            if (null != detailCarVRBean) {
                mVrUrl = detailCarVRBean.getVr_url();
            }
            // 保证第一次进360内景的行为统计，执行一次后再设置为false
            if (mPanoramaLoad) {
                // Placeholder prefers the handed-off bitmap so the exterior viewer shows the same
                // image as the previous screen while frames load.
                mIsVR = true;// 是VR车源
                if (null != detailCarVRBean) {
                    Drawable placeDrawable;
                    if (mBitmap != null) {
                        placeDrawable = new BitmapDrawable(mBitmap);
                    } else {
                        placeDrawable = mContext.getResources().getDrawable(
                                com.dortefen.car.R.drawable.tradeline_list_item_image_bg_modea);
                    }
                    GenericDraweeHierarchy hierarchy = gliv_detail_exterior.getHierarchy();
                    hierarchy.setPlaceholderImage(placeDrawable);
                    gliv_detail_exterior.setHierarchy(hierarchy);
                    // The last argument to setGLImage is true only when the status equals the sold
                    // code "-1".
                    gliv_detail_exterior.setImageURL(detailCarVRBean.getClosed_init_img());
                    closed = detailCarVRBean.getClosed();
                    gliv_detail_exterior.setGLImage(detailCarVRBean.getClosed(),rl_detail_videopicentry,mCarId,mIsZgCar,mCarStatusYiShou.equals(mDetailCarViewBean.getStatus()));

                    // Only the first interior panorama entry is used, so the VR bean must contain
                    // at least one interior entry.
                    gl_detail_glpanorama.setGLPanorama(detailCarVRBean.getInterior().get(0), mCarId, mIsZgCar);
                    // 只在第一次加载时设置
                    mPanoramaLoad = false;
                }
                // Listeners are registered whenever the first-load block runs, even if the VR bean
                // was null and the viewers were not configured.
                gliv_detail_exterior.setOnClick(this);
                gl_detail_glpanorama.setOnClick_Panorama(this);
                // 视频入口显示逻辑 有则显示获取 没有不显示
                if ("1".equals(mDetailCarViewBean.getVideo_status())) {
                    iv_detail_video_entry.setVisibility(View.VISIBLE);
                    if (isFirstBind()) {
                        CarActionLogUtils.writeActionLog(mContext, "youxindetail",
                                "vr_shipin_click", mJumpDetailBean.full_path, "", null);
                    }
                } else {
                    iv_detail_video_entry.setVisibility(View.GONE);
                }
            }
            // Unless the interior panorama is already showing, the exterior viewer is forced
            // visible and the photo carousel hidden.
            if (gl_detail_glpanorama.getVisibility() != View.VISIBLE) {
                gliv_detail_exterior.setVisibility(View.VISIBLE);
                vp_detail_tvh.setVisibility(View.GONE);
            }
            // VR车源不显示图片数量和参数报告按钮
            tv_detail_tvh_pic_num.setVisibility(View.GONE);
            rl_detail_tvh_parameter_report.setVisibility(View.GONE);
        } else {
            // 2.不是VR车源，加载默认的轮播图
            gliv_detail_exterior.setVisibility(View.GONE);
            gl_detail_glpanorama.setVisibility(View.GONE);

            rl_detail_tvh_parameter_report.setVisibility(View.VISIBLE);

            // 设置Adapter、初始化ViewPager、ViewPage滚动监听器
            setViewPagerData(context, topPicFromWhere, videoPos);
        }
        // Status "-1" shows the sold badge and locks carousel swiping; "-2" shows the delisted
        // badge; anything else hides both. mIsYiShou and mIsXiaJia keep the result for page
        // changes and the capsule logic.
        if (mCarStatusYiShou.equals(mDetailCarViewBean.getStatus())) {
            // 3.车源已经出售了，添加提示图标
            iv_detail_topviewholder_yishou.setVisibility(View.VISIBLE);
            iv_detail_topviewholder_xiajia.setVisibility(View.GONE);
            // 设置viewpager禁止滑动
            vp_detail_tvh.setIsScroll(false);
            mIsYiShou = true;// 已售
            mIsXiaJia = false;
        } else if (mCarStatusXiaJia.equals(mDetailCarViewBean.getStatus())) {
            iv_detail_topviewholder_yishou.setVisibility(View.GONE);
            iv_detail_topviewholder_xiajia.setVisibility(View.VISIBLE);
            mIsYiShou = false;
            mIsXiaJia = true;
        } else {
            iv_detail_topviewholder_yishou.setVisibility(View.GONE);
            iv_detail_topviewholder_xiajia.setVisibility(View.GONE);
            mIsYiShou = false;
            mIsXiaJia = false;
        }

        // When isCache is 0 the parameter/report group is hidden regardless of status or VR mode;
        // otherwise sold or delisted cars hide it, a missing picture hides it together with the
        // counter, and only non-VR cars with a picture show it.
        if (mDetailCarViewBean.getIsCache() == 0) {
            // 本地没有数据，rl_detail_tvh_parameter_report不显示
            rl_detail_tvh_parameter_report.setVisibility(View.GONE);
        } else {
            // 4.根据是否vr和车源已售 控制参数和报告按钮的显示
            if (mCarStatusYiShou.equals(mDetailCarViewBean.getStatus())
                    || mCarStatusXiaJia.equals(mDetailCarViewBean.getStatus())) {
                // 如果车源已售或者下架，那么参数和报告按钮是否显示都不靠接口了，而是应该由rl_detail_tvh_parameter_report是否显示来决定
                rl_detail_tvh_parameter_report.setVisibility(View.GONE);
            } else if (mDetailCarViewBean.getPic() == null) {
             // 5.车源未售且没有图片数据，参数和报告按钮都隐藏
                rl_detail_tvh_parameter_report.setVisibility(View.GONE);
                tv_detail_tvh_pic_num.setVisibility(View.GONE);
            } else {
             // 6.车源未售,如果有数据的话，控制参数和报告按钮的显示
                if (!mIsVR) {
                    rl_detail_tvh_parameter_report.setVisibility(View.VISIBLE);
                }
                // The report icon needs both is_show_report equal to "1" and a CheckReportBean set
                // beforehand; otherwise it is hidden.
                if (mShowReport.equals(mDetailCarViewBean.getIs_show_report()) && mCheckReportBean != null) {
                    // 检测报告按钮显示逻辑，为1时才显示
                    iv_detail_tvh_check_report.setVisibility(View.VISIBLE);
                    if (isFirstBind()) {
                        CarActionLogUtils.writeActionLog(mContext, "youxindetail",
                                "pic_jiancebaogao_show", mJumpDetailBean.full_path, "", null);
                    }
                } else {
                    iv_detail_tvh_check_report.setVisibility(View.GONE);
                }
            }
        }
        // The parameter icon depends only on a non-empty config URL, so it can be visible even
        // inside a hidden parameter/report group.
        if (!TextUtils.isEmpty(mDetailCarViewBean.getCar_config_url())) {
            iv_detail_tvh_parameter.setVisibility(View.VISIBLE);
            if (isFirstBind()) {
                CarActionLogUtils.writeActionLog(mContext, "youxindetail",
                        "pic_canshu_show", mJumpDetailBean.full_path, "", null);
            }
        } else {
            iv_detail_tvh_parameter.setVisibility(View.GONE);
        }
        // 车源活动替换车价分析和金融
        setActivityUI();
    }

    /**
     * An activity with a non-empty image URL replaces the price banner with the activity banner;
     * otherwise the price banner is filled with price, new-car comparison, analysis entrance and
     * finance colours.
     */
    private void setActivityUI() {
        final ActivityInfo info = mDetailCarViewBean.getActivity_info();
        if (info != null && !TextUtils.isEmpty(info.getImg_url())) {
            rl_detail_top_activity.setVisibility(View.VISIBLE);
            rlVehicleDetailPrice.setVisibility(View.GONE);
            im_top_activity_bg.setImageURL(info.getImg_url());
            // On tap, an H5 URL takes priority and is opened through PageTransferManager; without
            // one the callback gets the activity type and an empty string.
            rl_detail_top_activity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBaowuliuCallback != null) {
                        if (!TextUtils.isEmpty(info.getH5_url())) {
                            PageTransferManager.jump(mContext, TransferBeanUtils.getTransFromUrl(info.getH5_url(), true));
                        } else {
                            mBaowuliuCallback.onClick(info.getType(), "");
                        }
                    }
                }
            });
            // Price text gets the "万" unit styled by StringsUtils at size 13, the price banner
            // using size 12.
            StringsUtils.setSpannable(info.getShow_price(), "万", tv_detail_activity_price, 13);
            if (!TextUtils.isEmpty(info.getPrice_mark())) {
                tv_detail_activity_original_price_key.setText(info.getPrice_mark());
            }
            if (!TextUtils.isEmpty(info.getPrice())) {
                tv_detail_activity_original_price_value.setText(info.getPrice());
                // setFlags replaces every paint flag, so both branches also drop anti-aliasing,
                // which is why it is re-enabled right after.
                if (!TextUtils.isEmpty(info.getIs_strikethrough()) && "1".equals(info.getIs_strikethrough())) {
                    tv_detail_activity_original_price_value.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    tv_detail_activity_original_price_value.getPaint().setFlags(0);
                }
                tv_detail_activity_original_price_value.getPaint().setAntiAlias(true);
            }
            // Tag area is shown only for a non-empty content list; a null or empty list hides it.
            if (info.getContent() != null && info.getContent().size() > 0) {
                rl_detail_activity_all_content.setVisibility(View.VISIBLE);
                setTips(ll_detail_activity_content, info);
            } else {
                rl_detail_activity_all_content.setVisibility(View.GONE);
            }
        } else {
            rl_detail_top_activity.setVisibility(View.GONE);
            rlVehicleDetailPrice.setVisibility(View.VISIBLE);
            // 控制车价显示状态
            if (!TextUtils.isEmpty(mDetailCarViewBean.getPrice_analysis_text())) {
                // Analysis text is set only when non-empty, so an empty value leaves the previous
                // text in place while the entrance below is hidden.
                carPriceAnalyse.setText(mDetailCarViewBean.getPrice_analysis_text());
            }
            setPriceTextAndPlace();

            if (!TextUtils.isEmpty(mDetailCarViewBean.getPrice_analysis_text())) {
                showPriceAnalysisEntrance();
            } else {
                dismissPriceAnalysisEntrance();
            }

            // 金融
            mCouponData = mDetailCarViewBean.getCoupon_data();
            // A coupon with a non-empty qh_price forces the plain "0" styling; otherwise the
            // bean's is_jr_th flag decides.
            if (mCouponData != null && !StringUtils.isEmpty(mCouponData.getQh_price())) {
                setFinanceUI("0");
            } else {
                setFinanceUI(mDetailCarViewBean.getIs_jr_th());
            }

            // 当本地没有数据时，分析入口不显示
            if (mDetailCarViewBean.getIsCache() == 0){
                // Runs after the entrance was possibly shown above, so a zero isCache always ends
                // with the entrance hidden.
                dismissPriceAnalysisEntrance();
            }
        }
    }

    /**
     * 设置车源价格
     */
    private void setPriceTextAndPlace() {
        //详情页面的价格展示
        String priceStr = mDetailCarViewBean.getPrice();
        // Formats the seller's price with the "万" unit at size 12 through StringsUtils.
        StringsUtils.setSpannable(priceStr, "万", tvVehicleDetailsPrice, 12);

        String contrastNewcarText = mDetailCarViewBean.getContrast_newcar_text();
        if (!TextUtils.isEmpty(contrastNewcarText)) {
            // A comparison text of a single character is treated like an empty one and hidden; two
            // or more characters are shown.
            if (contrastNewcarText.length() > 1) {
                tvVehicleDetailsPriceNew.setText(mDetailCarViewBean.getContrast_newcar_text());
                tvVehicleDetailsPriceNew.setVisibility(View.VISIBLE);
            } else {
                tvVehicleDetailsPriceNew.setVisibility(View.GONE);
            }
        } else {
            tvVehicleDetailsPriceNew.setVisibility(View.GONE);
        }
    }

    /**
     * "1" applies white text on the finance background drawable; any other value, including null,
     * applies a transparent background and orange and grey colours.
     */
    private void setFinanceUI(String is_jr_th) {
        if ("1".equals(is_jr_th)) {
            tvVehicleDetailsPrice.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            carpriceanalyseicon.setImageResource(R.drawable.car_yx_detail_analy_red);
            carPriceAnalyse.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            iv_carpriceanalysearrow.setImageResource(R.drawable.car_yx_detail_analy_arrow_white);
            tvVehicleDetailsPriceNew.setTextColor(0x99FFFFFF);
            rlVehicleDetailPrice.setBackgroundResource(R.drawable.car_yx_detail_jinrong_noask_bg);
        } else {
            rlVehicleDetailPrice.setBackgroundColor(0x00FFFFFF);
            tvVehicleDetailsPrice.setTextColor(0xFFF84A00);
            carpriceanalyseicon.setImageResource(R.drawable.car_yx_detail_analy_white);
            carPriceAnalyse.setTextColor(0xFFF85D00);
            iv_carpriceanalysearrow.setImageResource(R.drawable.car_yx_detail_analy_arrow_red);
            tvVehicleDetailsPriceNew.setTextColor(0xFF969DA8);
        }
    }

    /**
     * 隐藏分析入口
     */
    private void dismissPriceAnalysisEntrance() {
        carPriceAnalyse.setVisibility(View.GONE);
        carpriceanalyseicon.setVisibility(View.GONE);
        iv_carpriceanalysearrow.setVisibility(View.GONE);
    }

    /**
     * 显示分析入口
     */
    private void showPriceAnalysisEntrance() {
        carPriceAnalyse.setVisibility(View.VISIBLE);
        carpriceanalyseicon.setVisibility(View.VISIBLE);
        iv_carpriceanalysearrow.setVisibility(View.VISIBLE);
        // Shown-event logging happens only on the first bind, so re-binding does not log the
        // entrance again.
        if (isFirstBind()){
            CarActionLogUtils.writeActionLog(mContext, "youxindetail", "chejiafenxishow", mJumpDetailBean.full_path, "", null);
        }
    }

    // 设置活动标签
    private void setTips(EllipsizeLayout twoLineTagsLayout, ActivityInfo info) {
        // Rebuilds the tags from scratch each call: old children are removed, then one inflated
        // TextView per content entry is added in list order.
        twoLineTagsLayout.removeAllViews();
        for (int i = 0; i < info.getContent().size(); i++) {
            TextView textView = (TextView) View.inflate(mContext, R.layout.car_yx_marketbase_item_right_tag, null);
            textView.setTextColor(mContext.getResources().getColor(R.color.white));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            textView.setGravity(Gravity.CENTER);
            // Only the third tag (index 2) gets end ellipsizing.
            if (i == 2) {
                textView.setEllipsize(TextUtils.TruncateAt.END);
            }
            textView.setText(info.getContent().get(i));
            // All four branches of the i % 4 cycle set the same background, so every tag looks
            // alike.
            switch (i % 4) {
                case 0:
                    textView.setBackgroundResource(R.drawable.car_yx_detail_activity_content_bg);
                    break;
                case 1:
                    textView.setBackgroundResource(R.drawable.car_yx_detail_activity_content_bg);
                    break;
                case 2:
                    textView.setBackgroundResource(R.drawable.car_yx_detail_activity_content_bg);
                    break;
                case 3:
                    textView.setBackgroundResource(R.drawable.car_yx_detail_activity_content_bg);
                    break;
            }
            twoLineTagsLayout.addView(textView);
        }

    }

    /**
     * Called by GLImageView as the exterior frame changes; the stored number selects the animation
     * frame in toWebViewVr.
     */
    @Override
    public void nowPicNum(int picNum) {
        this.mPicNum = picNum;
    }

    /**
     * The two readiness callbacks can arrive in either order; whichever comes second shows the
     * capsule, provided the car is not sold.
     */
    @Override
    public void setState() {
        isCapsule = true ;
        if (isCapsule_Panorama && !mIsYiShou)
            rl_detail_vr_capsule.setVisibility(View.VISIBLE);
    }

    @Override
    public void setState_Panorama() {
        isCapsule_Panorama = true ;
        if (isCapsule && !mIsYiShou)
            rl_detail_vr_capsule.setVisibility(View.VISIBLE);
    }

    /**
     * GLImageView点击回调范围
     */
    @Override
    public void setOnClickListener() {
        // lockOut admits one exterior tap until toWebViewVr reopens it after 1000 ms.
        if (lockOut) {
            lockOut = false;
            toWebViewVr("out");
        }
    }

    /**
     * GLPanorama点击回调范围
     */
    @Override
    public void setOnClickListener_Panorama() {
        if (lockIn) {
            // The current panorama bitmap is saved first so myCaptureFile points at this snapshot
            // when the intent is built.
            saveFile(gl_detail_glpanorama.mBall.bitmap, TimeUtils.getStringDate("yyyyMMdd_HHmmss") + ".jpg");
            lockIn = false;
            // runOnUiThread puts toWebViewVr, which creates Handlers and touches views, on the
            // main thread. If mContext is not an Activity nothing is launched and lockIn stays
            // false, blocking further interior taps.
            if (mContext instanceof Activity) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toWebViewVr("in");
                    }
                });
            }
        }
    }

    /**
     * 保存图片
     */
    private void saveFile(Bitmap bmp, String fileName) {
        // Writes the bitmap as JPEG at quality 80 under ALBUM_PATH; the name is a
        // second-resolution timestamp, so two saves within one second reuse the same file.
        File file = new File(ALBUM_PATH);
        // mkdirs also creates any missing parent directories of ALBUM_PATH.
        if (!file.exists()) {
            file.mkdirs();
        }
        myCaptureFile = new File(ALBUM_PATH + fileName);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            // Any exception is only printed; myCaptureFile still names the target and the scan
            // broadcast below is still sent.
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOStreamUtils.closeQuietly(bos);
        }
        // The media scanner broadcast asks the system to index the new file so gallery apps can
        // see it.
        mContext.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                Uri.fromFile(myCaptureFile)));
    }

    /**
     * 加载H5页面的
     */
    private Intent getToWebViewIntent(String where) {
        // Builds the extras for WebViewVrActivity; the component is attached later in toWebViewVr.
        Intent intent = new Intent();
        // 拼接url
        String where_url = "";
        if ("out".equals(where)){
            where_url = mVrUrl;
        }else {
            where_url = mVrUrl + "&position=inner";
        }

        // Car details and share text are produced by VehicleDetailsController from the current car
        // bean.
        intent.putExtra("car_detail", VehicleDetailsController.getToWebViewIntentData(mDetailCarViewBean, intent));
        intent.putExtra("textmessage", VehicleDetailsController.getShareMessage(mDetailCarViewBean));
        intent.putExtra("origin", "VehicleDetailsActivity");
        intent.putExtra("origin_button", "");
        intent.putExtra("webview_goto_url", where_url);
        // Exterior frames and the first interior picture are attached only for a VR bean whose
        // exterior list has exactly 32 entries; with 31 or 33 neither extra is sent.
        if (mDetailCarViewBean.isVR() && mDetailCarViewBean.getDetailCarVRBean() != null && mDetailCarViewBean.getDetailCarVRBean().getClosed() != null && mDetailCarViewBean.getDetailCarVRBean().getClosed().size() == 32) {
            intent.putStringArrayListExtra("exterior_car_pic", mDetailCarViewBean.getDetailCarVRBean().getClosed());
            intent.putExtra("interior_car_pic", mDetailCarViewBean.getDetailCarVRBean().getInterior().get(0));
        }
        intent.putExtra("webview_url_vr", true);
        // 提供中心位置
        intent.putExtra("vPoint", gl_detail_glpanorama.mVPoint);
        // Passes the panorama's current view parameters so the web page can open at the same
        // orientation.
        intent.putExtra("hPoint", gl_detail_glpanorama.mHPoint);
        intent.putExtra("fPoint", gl_detail_glpanorama.mFPoint);
        intent.putExtra("picNum", mPicNum);
        // 使用进暂停时候图片
        if ( myCaptureFile != null ) {
            // Only present after at least one interior tap has saved a snapshot; exterior-only
            // sessions send no default picture.
            intent.putExtra("inDefaultPic", myCaptureFile.toString());
        }

        return intent;
    }

    /**
     * 跳转至VRH5页面
     *
     * @param where
     */
    private void toWebViewVr(final String where) {

        // The intent is built before the animation starts, capturing the current frame and
        // panorama state.
        final Intent intent = getToWebViewIntent(where);

        // 动画播放 之后activityforresult跳转
        if ("out".equals(where)){
            // Exterior taps animate the frame URL at index mPicNum - 1, for example frame 3 uses
            // closed.get(2); interior taps animate the live panorama bitmap.
            mVrAnimationOnclik.showAnimation(closed.get(mPicNum-1));
        }else {
            mVrAnimationOnclik.showAnimation(gl_detail_glpanorama.mBall.bitmap);
        }
        // Handlers created here bind to the calling thread's looper, which is why interior taps
        // are routed through runOnUiThread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 100 ms the page starts with request code -1; a negative code makes
                // startActivityForResult behave like startActivity, and the zero transitions leave
                // only the custom animation visible.
                ComponentName cn = new ComponentName(
                        mContext,
                        WebViewVrActivity.class);
                intent.setComponent(cn);
                ((Activity) mContext).startActivityForResult(intent, -1);
                ((Activity) mContext).overridePendingTransition(0, 0);
            }
        }, 100);

        // 动画清除 解锁
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 1000 ms the animation view is cleared and hidden and both tap locks
                // reopen, whichever one was used.
                mVr_img.clearAnimation();
                mVr_img.setVisibility(View.GONE);
                lockOut = true;
                lockIn = true;
            }
        }, 1000);


    }

    /*** 局部更新头图列表图数据 **/
    public void updateTopPic(List<Pic_list> mPic_lists) {

        // No effect in VR mode or before the carousel was built, since the adapter exists only
        // then.
        if (mViewPagerAdapter != null) {
            mViewPagerAdapter.setPicList(picListBuilde(mPic_lists));
        }
    }

    @Override
    public void setVirtualPic(Bitmap bmp) {
    }


    /**
     * Copies the list so the caller's list is not modified. With video_status "1" the first item
     * is duplicated at the front, flagged as a copy, unless it already is one; the counter is
     * reset to "1/N", so 5 pictures with video become 6 entries and show "1/6".
     */
    private List<Pic_list> picListBuilde(List<Pic_list> picLists) {
        List<Pic_list> mData = new ArrayList<>(picLists);
        // With video_status "1" the input must be non-empty, since the first element is read
        // without a size check.
        if ("1".equals(mDetailCarViewBean.getVideo_status())) {
            Pic_list p = mData.get(0);
            // The copy flag keeps repeated builds from stacking extra duplicates when the list
            // already starts with a copy.
            if (p.Iscopypic() == false) {
                Pic_list pic_list = new Pic_list();
                pic_list.setPic_src_big(p.getPic_src_big());
                pic_list.setPic_src(p.getPic_src());
                pic_list.setPic(p.getPic());
                pic_list.setPic_src_small(p.getPic_src_small());
                pic_list.setIscopypic(true);
                pic_list.setType(p.getType());
                pic_list.setPic_tag_list(p.getPic_tag_list());
                mData.add(0, pic_list);
            }
        }
        // 设置图片总数量
        tv_detail_tvh_pic_num.setText("1/" + mData.size());
        tv_detail_tvh_pic_num.setVisibility(View.VISIBLE);
        return mData;
    }

    /**
     * 初始化ViewPager
     * 设置ViewPager的PageView改变监听器
     *
     * @param context
     * @param topPicFromWhere
     */
    private void setViewPagerData(Context context, String topPicFromWhere, int videoPos) {

        // Guarded again because this can be reached only after setData stored the bean, yet it
        // dereferences it heavily.
        if (mDetailCarViewBean == null) return;

        // 得到图片数据源
        final List<Pic_list> mData = new ArrayList<>();
        // Module pictures, flattened by PictureConvertUtil, take priority; the bean's single
        // picture is only a fallback.
        if (mDetailModulePicBeans != null && mDetailModulePicBeans.size() > 0) {
            mData.addAll(PictureConvertUtil.getTotalPicList(mDetailModulePicBeans));
        } else if (mDetailCarViewBean.getPic() != null) {
            mData.add(mDetailCarViewBean.getPic());
        }
        // mData.size()为0时表示没有图片数据
        if (mData.size() == 0) {
            // 清除图片
            vp_detail_tvh.setAdapter(null);
            return;
        }
        // 只给默认图以便虚拟车源加载
        mViewPagerAdapter = new DetailsVPAdapter(context, picListBuilde(mData), mBitmap);
        // The adapter receives the status, mortgage flag, report bean and car id before it is
        // attached, so pages render with them from the start.
        mViewPagerAdapter.setDetailCarViewBean(mDetailCarViewBean);
        mViewPagerAdapter.setCheckReportBean(mCheckReportBean);
        mViewPagerAdapter.setDetailPicList(mDetailModulePicBeans);
        mViewPagerAdapter.setStatus(mDetailCarViewBean.getStatus());
        mViewPagerAdapter.setIsHalf(mDetailCarViewBean.getMortgage());
        // 设置ID
        mViewPagerAdapter.setCarId(mDetailCarViewBean.getCarid());
        vp_detail_tvh.setAdapter(mViewPagerAdapter);

        // Keeps five pages on each side of the current one alive, so swiping back and forth does
        // not rebuild nearby pages.
        vp_detail_tvh.setOffscreenPageLimit(5);

        // Jumps to videoPos without animation; the tags drawn next use the same position.
        setCurrentItem(videoPos);

        // Uses the adapter's list rather than mData, because picListBuilde may have prepended a
        // copy that shifts every index by one.
        refreshTag(context, true, true, rl_detail_tvh_root_view, mViewPagerAdapter.getPicList(), videoPos);

        vp_detail_tvh.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(final int position) {
                onViewPageSelected(position);

            }

            @Override
            public void onPageScrolled(int positionOffsetPage, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Runs on every page change: redraws tags, updates the counter, records the page in the data
     * set and shows the sold or delisted badge on page 0 only.
     */
    private void onViewPageSelected(int position) {

        if (mViewPagerAdapter == null) {
            return;
        }

        // cleanLayout and isFirstNum are both true, so the previous page's tags are removed and
        // the count restarts before new ones are added.
        refreshTag(mContext, true, true, rl_detail_tvh_root_view, mViewPagerAdapter.getPicList(), position);

        // Counter is 1-based: position 2 in a 6-entry list shows "3/6".
        tv_detail_tvh_pic_num.setText(position + 1 + "/" + mViewPagerAdapter.getPicList().size());

        // Saved in the shared data set so other parts of the page can restore or read the current
        // picture.
        mDetailsPageDataSet.setTopPicPagePosition(position);

        // 同步设置停更房源和已售
        if (position == 0) {
            // 第一: 图片滑到第一页才显示提示 tip
            // 第二: 已售或者下架状态才显示提示
            if (mIsYiShou) {
                // Badges come from the flags stored in setData, not from re-reading the bean's
                // status.
                iv_detail_topviewholder_yishou.setVisibility(View.VISIBLE);
                iv_detail_topviewholder_xiajia.setVisibility(View.GONE);
            } else if (mIsXiaJia) {
                iv_detail_topviewholder_yishou.setVisibility(View.GONE);
                iv_detail_topviewholder_xiajia.setVisibility(View.VISIBLE);
            } else {
                iv_detail_topviewholder_yishou.setVisibility(View.GONE);
                iv_detail_topviewholder_xiajia.setVisibility(View.GONE);
            }
        } else {
            iv_detail_topviewholder_yishou.setVisibility(View.GONE);
            iv_detail_topviewholder_xiajia.setVisibility(View.GONE);
        }

    }

    /*** 刷新标签 */
    public void refreshTag(final Context context, boolean isFirstNum, boolean cleanLayout, ViewGroup layout, List<Pic_list> datas, int setPosition) {

        // A null or empty list returns before the cleanup, so old tags stay on screen.
        if (datas == null || datas.size() == 0) return;
        if (cleanLayout) {
            // Removes the last mTagViewCount children, which works only while the tag views are
            // still the newest children of the layout and nothing was appended after them.
            for (int i = 0; i < mTagViewCount; i++) {
                layout.removeViewAt(layout.getChildCount() - 1);
            }
        }
        // Resetting here means only tags added during this call are counted for the next cleanup.
        if (isFirstNum) {
            mTagViewCount = 0;
        }

        // Out-of-range positions skip tag drawing but the cleanup above has already happened.
        if (setPosition < datas.size() && setPosition >= 0) {
            Pic_list pic_list = datas.get(setPosition);
            ArrayList<Pic_tag_list> tags = null;
            if (pic_list != null) {
                tags = pic_list.getPic_tag_list();
            }
            if (tags != null) {
                for (int i = 0; i < tags.size(); i++) {
                    Pic_tag_list item = tags.get(i);
                    String tagName = item.getTagname();
                    String tagId = item.getTagid();
                    String direction = item.getX_direction();
                    float x_pos = item.getX_pos();
                    float y_pos = item.getY_pos();

                    // A tag is drawn only when name, direction and id are all non-empty; position
                    // values are not validated.
                    if (!TextUtils.isEmpty(tagName)) {
                        if (!TextUtils.isEmpty(direction)) {
                            if (!TextUtils.isEmpty(tagId)) {
                                // 计算标签位置（是左边还是右边，以及在图片上的位置）
                                calculateTagPostition(context, isFirstNum, cleanLayout, layout, x_pos, y_pos, tagName, direction);
                            }
                        }
                    }
                }
            }
        }
    }

    /***
     * 计算标签位置（是左边还是右边，以及在图片上的位置）
     */
    private void calculateTagPostition(final Context context, boolean isFiristNum, boolean cleanLayout, ViewGroup layout, float posX, float posY, String text, String direction) {
        // posX and posY are percentages. A "left" tag uses only posY: the dot sits posY% down the
        // top image height and the text is centred on it with a fixed left margin of 10 px. For
        // height 600, posY 50, dot size 20 and text height 30, the dot top is 300 and the text top
        // 300 + 10 - 15 = 295.
        if ("left".equals(direction)) {
            View view = LayoutInflater.from(context).inflate(R.layout.car_yx_detail_include_vechile_view_pager_tag_left, null);
            TextView tag = (TextView) view.findViewById(R.id.tvtag);
            ImageView img_tag = (ImageView) view.findViewById(R.id.ivTag);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tag.setText(text);
            tag.setLayoutParams(layoutParams);
            // Measuring before layout supplies the text height used to centre it on the dot below.
            tag.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            LinearLayout.LayoutParams img_tag_params = new LinearLayout.LayoutParams(context.getResources()
                    .getDimensionPixelSize(R.dimen.car_yx_c1), context.getResources().getDimensionPixelSize(R.dimen.car_yx_c1));
            img_tag.setLayoutParams(img_tag_params);
            img_tag.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Converts the percentage to a fraction, so posY 25 becomes 0.25 of the image height.
            float percentPixel = posY / 100;
            layoutParams.setMargins(
                    10,
                    (int) (context.getResources().getDimensionPixelSize(R.dimen.car_yx_details_activity_top_image_height)
                            * percentPixel + context.getResources().getDimensionPixelSize(R.dimen.car_yx_c1) / 2 - tag
                            .getMeasuredHeight() / 2), 0, 0);
            img_tag_params.setMargins(
                    0,
                    (int) (percentPixel * context.getResources().getDimensionPixelSize(
                            R.dimen.car_yx_details_activity_top_image_height)), 0, 0);

            // Each dot plays the scale animation from its start as soon as it is created.
            img_tag.startAnimation(AnimationUtils.loadAnimation(context, R.anim.car_yx_detail_scale_animation));
            // Added to the end of the layout; refreshTag's tail removal relies on this.
            layout.addView(view);
            if (isFiristNum) {
                mTagViewCount++;
            }
        } else if ("right".equals(direction)) {
            View view = LayoutInflater.from(context).inflate(R.layout.car_yx_detail_include_vechile_view_pager_tag_right, null);
            TextView tag = (TextView) view.findViewById(R.id.tvtag);
            ImageView img_tag = (ImageView) view.findViewById(R.id.ivTag);
            LinearLayout.LayoutParams img_tag_params = new LinearLayout.LayoutParams(context.getResources()
                    .getDimensionPixelSize(R.dimen.car_yx_c1), context.getResources().getDimensionPixelSize(R.dimen.car_yx_c1));
            img_tag.setLayoutParams(img_tag_params);
            img_tag.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            tag.setText(text);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tag.setLayoutParams(layoutParams);
            tag.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // A "right" tag places the dot posX% across the screen, centred horizontally, and the
            // text to its right.
            float percentPixel = posX / 100;
            // Fit check: with a screen of 1080 px, posX 90, a 20 px dot and 150 px of text, 972 +
            // 10 + 150 = 1132 is not below 1080, so the tag falls back to the left layout.
            if ((U2Global.screenWidth * percentPixel + img_tag.getMeasuredWidth() / 2 + tag.getMeasuredWidth() < U2Global.screenWidth)) {
                // Dot left margin is the X position minus half the dot width; its top is posY% of
                // the top image height as in the left case.
                img_tag_params.setMargins((int) (percentPixel * U2Global.screenWidth - img_tag.getMeasuredWidth() / 2), (int)
                        (context.getResources()
                                .getDimensionPixelSize(R.dimen.car_yx_details_activity_top_image_height) * (posY / 100)), 0, 0);
                percentPixel = posY / 100;
                layoutParams.setMargins(
                        0,
                        (int) (percentPixel
                                * context.getResources().getDimensionPixelSize(R.dimen.car_yx_details_activity_top_image_height)
                                + context.getResources().getDimensionPixelSize(R.dimen.car_yx_c1) / 2 - tag
                                .getMeasuredHeight() / 2), 0, 0);
                img_tag.startAnimation(AnimationUtils.loadAnimation(context, R.anim.car_yx_detail_scale_animation));
                layout.addView(view);
                if (isFiristNum){
                    mTagViewCount++;
                }
            } else {
                // Recursion with "left" ends after one call, since the left branch never recurses.
                calculateTagPostition(context, isFiristNum, cleanLayout, layout, posX, posY, text, "left");
            }
        }
    }

    /*** 清理图片 */
    public void clearDrawable() {
        // Null checks guard against a holder whose views were never found.
        if (gliv_detail_exterior != null) {
            gliv_detail_exterior.clearDrawables();
        }
        if (gl_detail_glpanorama != null) {
            gl_detail_glpanorama.clearDrawables();
        }
    }

    /**
     * Acts only while the interior radio is checked. Hiding uses INVISIBLE so the panorama keeps
     * its layout space; both paths keep the exterior viewer gone.
     */
    public void setGlpanoramaStatus(boolean isVisible) {
        if (!isVisible) {
            if (gl_detail_glpanorama.getVisibility() != View.INVISIBLE && rb_deatil_vr_capsule_interior.isChecked()) {
                gl_detail_glpanorama.setVisibility(View.INVISIBLE);
                gliv_detail_exterior.setVisibility(View.GONE);
            }
        } else {
            if (gl_detail_glpanorama.getVisibility() != View.VISIBLE && rb_deatil_vr_capsule_interior.isChecked()) {
                gl_detail_glpanorama.setVisibility(View.VISIBLE);
                gliv_detail_exterior.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置ViewPager当前页
     *
     * @param picPosition
     */
    public void setCurrentItem(int picPosition) {
        // Changes the page without a smooth scroll.
        vp_detail_tvh.setCurrentItem(picPosition, false);
    }

    public void hide() {
        rl_detail_tvh_root_view.setVisibility(View.GONE);
    }

    public void show() {
        rl_detail_tvh_root_view.setVisibility(View.VISIBLE);
    }

    public void setVrAnimation(VrAnimationOnclik vrAnimationOnclik) {
        mVrAnimationOnclik = vrAnimationOnclik;
    }

    /**
     * Implemented by the page to play the transition before the VR web page opens: a frame URL for
     * exterior taps, a bitmap for interior taps.
     */
    public interface VrAnimationOnclik {

        public void showAnimation(String path);

        public void showAnimation(Bitmap bitmap);
    }

    /*********************************************** 详情页行为统计打点系统 **************************************************/
    @Override
    protected void onBindView(Context context, JumpDetailBean jumpDetailBean) {
        // 添加日志打点 展示VR车源
        if (isFirstBind()) {
            // mContext is assigned in setData, so this log expects setData to have run before
            // onBindView.
            CarActionLogUtils.writeActionLog(mContext, "youxindetail", "vr_shipin_show", jumpDetailBean.full_path, "", null);
        }
    }

    public String getPid() {
        return "u2_4";
    }

    /*********************************************** 万能findViewId **************************************************/
    private void findView(View rootView) {
        // Each lookup casts to the widget type the fields declare, so the layout must supply views
        // of those types under these ids.
        rl_detail_tvh_root_view = (ViewGroup) rootView.findViewById(R.id.rl_detail_tvh_root_view);
        gliv_detail_exterior = (GLImageView) rootView.findViewById(R.id.gliv_detail_exterior);
        gl_detail_glpanorama = (GLPanorama) rootView.findViewById(R.id.gl_detail_glpanorama);
        rl_detail_vr_capsule = (RelativeLayout) rootView.findViewById(R.id.rl_detail_vr_capsule);
        rb_detail_vr_capsule_exterior = (RadioButton) rootView.findViewById(R.id.rb_detail_vr_capsule_exterior);
        rb_deatil_vr_capsule_interior = (RadioButton) rootView.findViewById(R.id.rb_deatil_vr_capsule_interior);
        rl_detail_videopicentry = (RelativeLayout) rootView.findViewById(R.id.rl_detail_videopicentry);
        iv_detail_video_entry = rootView.findViewById(R.id.iv_detail_video_entry);
        iv_detail_pic_entry = rootView.findViewById(R.id.iv_detail_pic_entry);
        vp_detail_tvh = (WrapContentHeightViewPager) rootView.findViewById(R.id.vp_detail_tvh);
        tv_detail_tvh_pic_num = (TextView) rootView.findViewById(R.id.tv_detail_tvh_pic_num);
        rl_detail_tvh_parameter_report = (RelativeLayout) rootView.findViewById(R.id.rl_detail_tvh_parameter_report);
        iv_detail_topviewholder_yishou = (ImageView) rootView.findViewById(R.id.iv_detail_topviewholder_yishou);
        iv_detail_topviewholder_xiajia = (ImageView) rootView.findViewById(R.id.iv_detail_topviewholder_xiajia);
        iv_detail_tvh_parameter = (ImageView) rootView.findViewById(R.id.iv_detail_tvh_parameter);
        iv_detail_tvh_check_report = (ImageView) rootView.findViewById(R.id.iv_detail_tvh_check_report);
        rl_detail_top_activity = (RelativeLayout) rootView.findViewById(R.id.rl_detail_top_activity);
        im_top_activity_bg = (WubaDraweeView) rootView.findViewById(R.id.im_top_activity_bg);
        tv_detail_activity_price = (TextView) rootView.findViewById(R.id.tv_detail_activity_price);
        tv_detail_activity_original_price_key = (TextView) rootView.findViewById(R.id.tv_detail_activity_original_price_key);
        tv_detail_activity_original_price_value = (TextView) rootView.findViewById(R.id.tv_detail_activity_original_price_value);
        rl_detail_activity_all_content = (RelativeLayout) rootView.findViewById(R.id.rl_detail_activity_all_content);
        ll_detail_activity_content = (EllipsizeLayout) rootView.findViewById(R.id.ll_detail_activity_content);
        rlVehicleDetailPrice = (RelativeLayout) rootView.findViewById(R.id.rl_detail_vehicledetailprice_banner);
        tvVehicleDetailsPriceNew = (TextView) rootView.findViewById(R.id.tv_vehicledetailsprice_newprice);
        tvVehicleDetailsPrice = (TextView) rootView.findViewById(R.id.tv_detail_vehicledetailsprice_bannerprice);
        carpriceanalyseicon = (ImageView) rootView.findViewById(R.id.iv_detail_vehicledetailprice_analyseicon);
        carPriceAnalyse = (TextView) rootView.findViewById(R.id.tv_detail_vehicledetailprice_analyse);
        iv_carpriceanalysearrow = (ImageView) rootView.findViewById(R.id.iv_vehicledetailprice_arrow);
    }
}
