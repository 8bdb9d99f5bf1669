/*
 * Builds a long shareable image of a vehicle listing and hands it to a share route. onCreate picks
 * one of two layouts depending on whether a long-cut share bean arrives in the intent, binds the
 * views, then initdata fills them from whichever intent beans are present, in a fixed priority
 * order, and setHuoChe finally overwrites them with the long-cut data. A tap on a platform button
 * starts BitmpTask, which captures the description, picture and code sections as bitmaps on the
 * main thread and stitches them. The task then saves the result to a file off the main thread,
 * routes the share info with that local path and platform, and closes the activity. Captured
 * bitmaps and the saved path are cached in fields, so later captures reuse the first result.
 */
package com.dortefen.car.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseActivity;
import com.dortefen.car.R;
import com.dortefen.car.adapter.LineFlowAdapter;
import com.dortefen.car.model.CarCommonTagBean;
import com.dortefen.car.model.CarContentAreaBean;
import com.dortefen.car.model.CarMerchantInfoBean;
import com.dortefen.car.model.DCarImageAreaBean;
import com.dortefen.car.model.DCarShareTitlebean;
import com.dortefen.car.model.DMerchantCarDescAreaBean;
import com.dortefen.car.model.DMerchantDescAreaBean;
import com.dortefen.car.model.DMerchantDescNewAreaBean;
import com.dortefen.car.model.LongCutShareBean;
import com.dortefen.car.utils.BitmapUtils;
import com.dortefen.car.utils.StringsUtils;
import com.dortefen.car.view.lineflow.LineFlowLayout;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.frame.parse.beans.ShareInfoBean;
import com.dortefen.tradeline.detail.bean.DImageAreaBean;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.tradeline.utils.DisplayUtil;
import com.dortefen.tradeline.utils.StatusBarUtil;
import com.dortefen.walle.Request;
import com.dortefen.walle.Walle;
import com.dortefen.walle.util.WalleBeanUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for the four platform share buttons; the back button has its own
 * listener set in initDescView.
 */
public class CarShareImgActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Container around the code image; getBitmap captures it only while mListName is non-empty.
     */
    private View mDimenCodeLayout;
    /**
     * Shown while BitmpTask captures and saves the image, and hidden again in onPostExecute and
     * onResume.
     */
    private LinearLayout mLoadingView;

    private TextView mTitleBar;

    private View mCarDescLayout;
    private View mPicLayout;
    private TextView mCarTitle;
    private TextView mPriceTv;
    private TextView mPriceUnit;
    private TextView mCarYear;
    private TextView mCarTime;
    private TextView mCarMileage;
    private WubaDraweeView mDimnCodeIv;
    private RelativeLayout rl_merchant_car_desc_area;
    private WubaDraweeView mHeadImage;
    private WubaDraweeView mIcon;
    private TextView mName;
    private WubaDraweeView mVIcon;
    private WubaDraweeView mQIcon;
    private TextView mLoc;
    private LinearLayout mDescView;
    private LineFlowLayout mTags;
    private TextView mDesc;
    /**
     * Share payload from the intent; when it is null a tap only writes the action log and no image
     * is built.
     */
    private ShareInfoBean mShareInfoBean;
    /**
     * Cached capture of the description section, taken once by getBitmap.
     */
    private Bitmap mDescBitmp;
    private Bitmap mPicBitmp;
    private Bitmap mDimnCodeBitmp;
    /**
     * Stitched result of all captured sections; once set, getBitmap returns it unchanged and
     * captures nothing more.
     */
    private Bitmap mShortCutBmp;
    /**
     * Path of the saved image, written once by getPicPath and then reused.
     */
    private String mPicPath;
    private String mImgName = "car_share.png";

    private DMerchantCarDescAreaBean mDescCarBean;
    private DMerchantDescNewAreaBean mDescNewBean;
    private DMerchantDescAreaBean mDescBean;
    private CarMerchantInfoBean mCarMerchantInfoBean;
    private CarContentAreaBean mCarContentAreaBean;
    private DCarShareTitlebean mTagsTitleBean;
    private DCarImageAreaBean mImageNewBean;
    private DCarImageAreaBean mImageBean;

    private WubaDraweeView mPic1;
    private WubaDraweeView mPic2;
    private Bitmap mPic1Bitmp;
    private Bitmap mPic2Bitmp;
    private WubaDraweeView mPic3;
    private final int DRAWEEVIEW_TYPE_PIC1 = 1;
    private final int DRAWEEVIEW_TYPE_PIC2 = 2;
    private final int DRAWEEVIEW_TYPE_DIMEN_CODE = 3;
    private LinearLayout mSmallPicLayout;
    private TextView tv_more_pic;
    private String mBoardTime;
    private String mMileage;
    /**
     * True when a long-cut share bean came with the intent; it selects the layout in onCreate.
     */
    private boolean isHuoche = false;
    /**
     * City parameter of the code image URL, and the gate for capturing the code section; setHuoChe
     * overwrites it from the long-cut bean.
     */
    private String mListName;
    private LongCutShareBean mLongCtShareBean;
    private JumpDetailBean mJumpDetailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presence of this extra alone decides both the layout and whether setHuoChe later
        // overrides the bound data.
        mLongCtShareBean = (LongCutShareBean) getIntent().getSerializableExtra("long_cut_share_bean");
        if (mLongCtShareBean != null) {
            isHuoche = true;
        } else {
            isHuoche = false;
        }
        // findViewById returns null for ids missing from the chosen layout, which the null checks
        // on mHeadImage, mCarYear, mCarTime and mCarMileage in initdata cover.
        setContentView(isHuoche ? R.layout.car_share_img_layout : R.layout.car_share_img_layout_new);
        StatusBarUtil.setStatusBarColor(this, R.color.car_transparent);
        mTitleBar = findViewById(R.id.title_bar);
        mCarDescLayout = findViewById(R.id.car_desc_layout);
        mDimenCodeLayout = findViewById(R.id.dimen_code_layout);
        mLoadingView = findViewById(R.id.loading_view);

        findViewById(R.id.wx_share_layout).setOnClickListener(this);
        findViewById(R.id.zone_share_layout).setOnClickListener(this);
        findViewById(R.id.qq_share_layout).setOnClickListener(this);
        findViewById(R.id.sina_share_layout).setOnClickListener(this);
        
        if("com.norsafen".equals(getPackageName())){//该包名下去除新浪微博分享
            findViewById(R.id.sina_share_layout).setVisibility(View.GONE);
        }
        
        // Order matters: both init methods bind the view fields that initdata then writes into, so
        // they must run first.
        initDescView();
        initImgView();
        initdata();
    }

    /**
     * Reads every extra, then fills the merchant block from the first bean present, in this order:
     * car desc bean, new desc bean, plain desc bean, merchant info bean. It then fills pictures,
     * title and price, and the code image, and calls setHuoChe last so long-cut data wins over
     * anything set here.
     */
    private void initdata() {
        Intent intent = getIntent();
        mDescCarBean = (DMerchantCarDescAreaBean) intent.getSerializableExtra("merchant_car_bean");
        mDescNewBean = (DMerchantDescNewAreaBean) intent.getSerializableExtra("merchant_new_bean");
        mDescBean = (DMerchantDescAreaBean) intent.getSerializableExtra("merchant_bean");
        mCarMerchantInfoBean = (CarMerchantInfoBean) intent.getSerializableExtra("car_merchant_info_bean");
        mCarContentAreaBean = (CarContentAreaBean) intent.getSerializableExtra("car_content_area_bean");
        mTagsTitleBean = (DCarShareTitlebean) intent.getSerializableExtra("tags_title_bean");

        mShareInfoBean = (ShareInfoBean) intent.getSerializableExtra("share_info");

        mImageNewBean = intent.getParcelableExtra("image_new_bean");
        mImageBean = intent.getParcelableExtra("image_bean");
       

        mJumpDetailBean = (JumpDetailBean) intent.getSerializableExtra("jump_bean");
        mBoardTime = intent.getStringExtra("board_time");
        mMileage = intent.getStringExtra("mileage");
        mListName = intent.getStringExtra("listname");

        if (mShareInfoBean != null && mHeadImage != null) {
            mHeadImage.setImageURI(UriUtil.parseUri(mShareInfoBean.getWxMiniProPic()));
        }

        // Year and mileage are written only when both are non-empty; for example "2018" and "6"
        // give "2018/6" in the combined view, and each value is also passed through checkNum into
        // its own view.
        if (!TextUtils.isEmpty(mMileage) && !TextUtils.isEmpty(mBoardTime)) {
            if (mCarYear != null) {
                mCarYear.setText(mBoardTime + "/" + mMileage);
            }

            if (mCarTime != null && mCarMileage != null) {
                mCarTime.setText(StringsUtils.checkNum(mBoardTime));
                mCarMileage.setText(StringsUtils.checkNum(mMileage));
            }
        }

        if (mDescCarBean != null) {
            mIcon.setImageURL(mDescCarBean.icon);
            mName.setText(mDescCarBean.name);
            mVIcon.setImageURL(mDescCarBean.vicon);
            mQIcon.setImageURL(mDescCarBean.qicon);
            if(mDescCarBean.location != null){
                mLoc.setText(mDescCarBean.location.title);
            }
            if (mDescCarBean.location != null && !TextUtils.isEmpty(mDescCarBean.location.text_color)) {
                // Color.parseColor throws on a string it cannot parse, so the color is applied
                // only when the string is non-empty.
                mLoc.setTextColor(Color.parseColor(mDescCarBean.location.text_color));
            }

            //返回new_content数据则优先取出使用
            if (mDescCarBean != null && mDescCarBean.desc != null) {
                // Structured new_content takes priority over the plain HTML text: the single text
                // view is hidden and one inflated row per item goes into mDescView. removeAllViews
                // keeps a repeated fill from duplicating rows.
                if (mDescCarBean.desc.new_content != null && mDescCarBean.desc.new_content.size() > 0) {
                    mDesc.setVisibility(View.GONE);
                    mDescView.setVisibility(View.VISIBLE);
                    mDescView.removeAllViews();
                    for (int i = 0; i < mDescCarBean.desc.new_content.size(); i++) {
                        // Passing size - 1 as the last index hides the separator on the final row
                        // only; with three items, rows 0 and 1 keep it and row 2 drops it.
                        mDescView.addView(addViewDesc(mDescCarBean.desc.new_content.get(i), mDescCarBean.desc.new_content.size() - 1, i));
                    }
                } else {
                    if(mDescCarBean != null &&  mDescCarBean.desc != null && !TextUtils.isEmpty(mDescCarBean.desc.content)){
                        mDesc.setText(Html.fromHtml(mDescCarBean.desc.content));
                    }
                }
            }

            if (mDescCarBean.merchantTags != null) {
                initMerchantTags(mDescCarBean.merchantTags);
            }
        } else if (mDescNewBean != null) {
            mIcon.setImageURL(mDescNewBean.icon);
            mName.setText(mDescNewBean.name);
            mVIcon.setImageURL(mDescNewBean.vicon);
            mQIcon.setImageURL(mDescNewBean.qicon);

            if (mDescNewBean.location != null) {
                mLoc.setText(mDescNewBean.location.locTitle);
            }

            if (mDescNewBean.desc != null) {
                mDesc.setText(Html.fromHtml(mDescNewBean.desc));
            }

            if (mDescNewBean.merchantTags != null) {
                initMerchantTags(mDescNewBean.merchantTags);
            }
        } else {
            // Third branch uses the same new_content-or-HTML rule as the car desc bean, but with
            // locTitle for the location.
            if(mDescBean != null){
                mIcon.setImageURL(mDescBean.icon);
                mName.setText(mDescBean.name);
                mVIcon.setImageURL(mDescBean.vicon);
                mQIcon.setImageURL(mDescBean.qicon);
                if (mDescBean.location != null) {
                    mLoc.setText(mDescBean.location.locTitle);
                }

                if(mDescBean != null && mDescBean.desc != null){
                    if(mDescBean.desc.new_content != null && mDescBean.desc.new_content.size() >0){
                        mDesc.setVisibility(View.GONE);
                        mDescView.setVisibility(View.VISIBLE);
                        mDescView.removeAllViews();
                        for (int i = 0; i < mDescBean.desc.new_content.size(); i++) {
                            mDescView.addView(addViewDesc(mDescBean.desc.new_content.get(i), mDescBean.desc.new_content.size() - 1, i));
                        }
                    }else if(!TextUtils.isEmpty(mDescBean.desc.content)){
                        mDesc.setText(Html.fromHtml(mDescBean.desc.content));
                    }
                }

                if (mDescBean.merchantTags != null) {
                    initMerchantTags(mDescBean.merchantTags);
                }
            }else if(mCarMerchantInfoBean != null){
                //描述优先走mCarContentAreaBean newContent，有商家旧数据时兼容处理
                if(mCarMerchantInfoBean.merchantInfo != null){
                    mIcon.setImageURL(mCarMerchantInfoBean.merchantInfo.icon);
                    mName.setText(mCarMerchantInfoBean.merchantInfo.name);
                    if(!TextUtils.isEmpty(mCarMerchantInfoBean.merchantInfo.desc)){
                        mDesc.setText(Html.fromHtml(mCarMerchantInfoBean.merchantInfo.desc));
                    }
                    
                    if(mCarMerchantInfoBean.merchantInfo.location !=null){
                        mLoc.setText(mCarMerchantInfoBean.merchantInfo.location.title);
                    }
                    
                    if(mCarMerchantInfoBean.merchantInfo.location != null
                            && !TextUtils.isEmpty(mCarMerchantInfoBean.merchantInfo.location.text_color)){
                        mLoc.setTextColor(Color.parseColor(mCarMerchantInfoBean.merchantInfo.location.text_color));
                    }
                    // The merchant header row is shown only when merchant info exists; the
                    // description area below is filled separately from the content area bean.
                    rl_merchant_car_desc_area.setVisibility(View.VISIBLE);
                }else{
                    rl_merchant_car_desc_area.setVisibility(View.GONE);
                }
                
                if(mCarContentAreaBean != null){
                    // Content area items override the merchant text the same way new_content does;
                    // without items, the merchant desc stays as the description.
                    if(mCarContentAreaBean.new_content != null && mCarContentAreaBean.new_content.size() >0){
                        mDesc.setVisibility(View.GONE);
                        mDescView.setVisibility(View.VISIBLE);
                        mDescView.removeAllViews();
                        for (int i = 0; i < mCarContentAreaBean.new_content.size(); i++) {
                            mDescView.addView(addViewDesc(mCarContentAreaBean.new_content.get(i), mCarContentAreaBean.new_content.size() - 1, i));
                        }
                    }else{
                        if(mCarMerchantInfoBean.merchantInfo != null && !TextUtils.isEmpty(mCarMerchantInfoBean.merchantInfo.desc)){
                            mDesc.setText(Html.fromHtml(mCarMerchantInfoBean.merchantInfo.desc));
                        }
                    }
                }
            }
        }

        // The new image bean is preferred over the plain one, and the picture section is shown
        // whenever either bean exists, even if its URL list is null.
        if (mImageNewBean == null && mImageBean == null) {
            mPicLayout.setVisibility(View.GONE);
        } else {
            if (mImageNewBean != null && mImageNewBean.imageUrls != null) {
                setPicView(mImageNewBean.imageUrls);
            } else if (mImageBean != null && mImageBean.imageUrls != null) {
                setPicView(mImageBean.imageUrls);
            }
            mPicLayout.setVisibility(View.VISIBLE);
        }
        if (mTagsTitleBean != null) {
            mCarTitle.setText(mTagsTitleBean.title);
            mPriceTv.setText(mTagsTitleBean.price);
            mPriceUnit.setText(mTagsTitleBean.priceUnit);
        }

        // The code image needs both the jump bean's info id and a list name for its URL; otherwise
        // the image view is hidden.
        if(mJumpDetailBean  != null && !TextUtils.isEmpty(mListName)){
            String url = "http://wecar.58.com/wx/ap/wxaCode/detail?appToken=xcx&city="+mListName;
            url = url + "&infoid=" + mJumpDetailBean.infoID +"&laiyuan=3";
            mDimnCodeIv.setImageURL(url);

            GenericDraweeHierarchy imageViewAgentHierarchy2 = mDimnCodeIv.getHierarchy();
            // CENTER_INSIDE scales the whole code image to fit inside the view without cropping
            // it.
            imageViewAgentHierarchy2.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
            mDimnCodeIv.setHierarchy(imageViewAgentHierarchy2);
        }else{
            mDimnCodeIv.setVisibility(View.GONE);
        }

        //huoche data
        setHuoChe();
    }

    /**
     * Lays out up to three pictures: the first goes in the large slot and the next two in a side
     * panel. No pictures hides the large slot and the panel, one hides the panel, two shows a
     * single small slot at 280dp, and three or more show two small slots with the panel at 140dp.
     * The more-pictures label appears whenever there is at least one picture.
     */
    private void setPicView(ArrayList<DImageAreaBean.PicUrl> datas) {
        //均分加载
        int imgCount = datas.size();
        if (imgCount <= 0) {
            mPic1.setVisibility(View.GONE);
            mSmallPicLayout.setVisibility(View.GONE);
        } else {
            tv_more_pic.setVisibility(View.VISIBLE);
        }
        if (imgCount == 1) {
            mSmallPicLayout.setVisibility(View.GONE);
        }
        if (imgCount >= 2) {
            mSmallPicLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSmallPicLayout.getLayoutParams();
            if (imgCount == 2) {
                mPic3.setVisibility(View.GONE);
                // With only one small picture the panel is given 280dp, twice the 140dp used when
                // both small slots show.
                layoutParams.height = DisplayUtil.dip2px(this, 280);
            } else {
                mPic3.setVisibility(View.VISIBLE);
                layoutParams.height = DisplayUtil.dip2px(this, 140);
            }
            mSmallPicLayout.setLayoutParams(layoutParams);
        }
        for (int i = 0; i < datas.size(); i++) {
            if (i == 0) {
                mPic1.setImageURL(datas.get(i).midPic);
            } else if (i == 1) {
                mPic2.setImageURL(datas.get(i).midPic);
            } else if (i == 2) {
                mPic3.setImageURL(datas.get(i).midPic);
            } else {
                // URLs from index 3 onward are ignored; the return ends the loop at the fourth
                // item.
                return;
            }
        }
    }

    /**
     * setHuoChe reads this field, so a bean set here changes the views only if it is set before
     * that method runs.
     */
    public void setLongCtShareBean(LongCutShareBean longCtShareBean) {
        mLongCtShareBean = longCtShareBean;
    }

    /**
     * Overrides the views for a long-cut share: it hides the merchant header and triangle,
     * replaces the title bar, merchant, price, year and mileage, and pictures, and builds the code
     * URL with a different appToken. Because it also overwrites mListName, it changes whether
     * getBitmap captures the code section.
     */
    private void setHuoChe() {
        if (mLongCtShareBean == null) {
            return;
        }

        findViewById(R.id.merchant_top_info_layout).setVisibility(View.GONE);
        findViewById(R.id.iv_triangle).setVisibility(View.GONE);
        findViewById(R.id.merchant_top_info_layout).setVisibility(View.GONE);

        mListName = mLongCtShareBean.listname;

        mTitleBar.setText("58二手货车");
        mIcon.setImageURL(mLongCtShareBean.avatar);
        mName.setText(mLongCtShareBean.userName);


        mLoc.setText(mLongCtShareBean.loc);
        mDesc.setText(mLongCtShareBean.desc);
        mCarTitle.setText(mLongCtShareBean.title);
        mPriceTv.setText(mLongCtShareBean.price);
        mPriceUnit.setText(mLongCtShareBean.priceUnit);
        mMileage = mLongCtShareBean.mMileage;
        mBoardTime = mLongCtShareBean.mBoardTime;
        // Same rule as in initdata: year and mileage are shown only when both values are
        // non-empty.
        if (!TextUtils.isEmpty(mMileage) && !TextUtils.isEmpty(mBoardTime)) {
            if (mCarYear != null) {
                mCarYear.setText(mBoardTime + "/" + mMileage);
            }

            if (mCarTime != null && mCarMileage != null) {
                mCarTime.setText(StringsUtils.checkNum(mBoardTime));
                mCarMileage.setText(StringsUtils.checkNum(mMileage));
            }
        }

        // Long-cut pictures are plain URL strings, and at most two are used.
        setHcPicUrls();

        // Without a jump bean there is no info id for the code URL, so the code image is hidden
        // and the method stops here.
        if (mJumpDetailBean == null) {
            mDimnCodeIv.setVisibility(View.GONE);
            return;
        }

        String url = "http://wecar.58.com/wx/ap/wxaCode/detail?appToken=hc&city="+mListName;
        url = url + "&infoid=" + mJumpDetailBean.infoID +"&laiyuan=3";
        mDimnCodeIv.setImageURL(url);
        // Made visible explicitly because initdata may already have hidden it when its own list
        // name was empty.
        mDimnCodeIv.setVisibility(View.VISIBLE);
        GenericDraweeHierarchy imageViewAgentHierarchy2 = mDimnCodeIv.getHierarchy();
        imageViewAgentHierarchy2.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
        mDimnCodeIv.setHierarchy(imageViewAgentHierarchy2);
    }

    /**
     * Hides the picture section when the list is null or empty; otherwise fills only the first two
     * slots, since the loop stops at i < 2.
     */
    private void setHcPicUrls() {
        if (mLongCtShareBean == null || mLongCtShareBean.picUrls == null || mLongCtShareBean.picUrls.isEmpty()) {
            mPicLayout.setVisibility(View.GONE);
        } else {
            mPicLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < mLongCtShareBean.picUrls.size() && i < 2; i++) {
                if (i == 0) {
                    mPic1.setImageURL(mLongCtShareBean.picUrls.get(0));
                } else if (i == 1) {
                    mPic2.setImageURL(mLongCtShareBean.picUrls.get(1));
                }
            }
        }
    }

    /**
     * Inflates one titled description row for a merchant reply item. The false flag leaves
     * attaching to the caller's addView, while mDescView still supplies the layout params. Content
     * is parsed as HTML and set only when non-empty, and the separator is hidden when nowIndex
     * equals lastIndex.
     */
    public View addViewDesc(DMerchantDescAreaBean.ReplyItem addData, int lastIndex, int nowIndex) {
        View addView = null;
        LayoutInflater inflater = LayoutInflater.from(this);
        addView = inflater.inflate(R.layout.car_detail_merchant_car_desc_addview_layout, mDescView, false);
        TextView title = addView.findViewById(R.id.tv_add_title);
        TextView content = addView.findViewById(R.id.tv_add_desc);
        View view = addView.findViewById(R.id.separation_view);
        if (lastIndex == nowIndex) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        title.setText(addData.title);
        if(!TextUtils.isEmpty(addData.content)){
            content.setText(Html.fromHtml(addData.content));
        }    
        return addView;
    }

    /**
     * Same row-building rule as the reply-item overload, applied to a content area item.
     */
    public View addViewDesc(CarContentAreaBean.Content item, int lastIndex, int nowIndex) {
        View addView = null;
        LayoutInflater inflater = LayoutInflater.from(this);
        addView = inflater.inflate(R.layout.car_detail_merchant_car_desc_addview_layout, mDescView, false);
        TextView title = addView.findViewById(R.id.tv_add_title);
        TextView content = addView.findViewById(R.id.tv_add_desc);
        View view = addView.findViewById(R.id.separation_view);
        if (lastIndex == nowIndex) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        title.setText(item.title);
        if(!TextUtils.isEmpty(item.content)){
            content.setText(Html.fromHtml(item.content));
        }    
        return addView;
    }

    /**
     * Binds the description section's views; the back button simply closes the activity.
     */
    private void initDescView() {
        mHeadImage =  findViewById(R.id.share_imageView);
        mCarTitle =  findViewById(R.id.car_title);
        mPriceTv = findViewById(R.id.tv_share_price);
        mPriceUnit = findViewById(R.id.tv_share_price_unit);
        mCarYear = findViewById(R.id.car_year);
        mCarTime = findViewById(R.id.tv_share_time);
        mCarMileage = findViewById(R.id.tv_share_mileage);
        mDimnCodeIv = findViewById(R.id.share_code_iv);
        rl_merchant_car_desc_area = findViewById(R.id.rl_merchant_car_desc_area);
        mIcon = findViewById(R.id.merchant_icon);
        mName = findViewById(R.id.merchant_name);
        mVIcon = findViewById(R.id.merchant_Vicon);
        mQIcon = findViewById(R.id.merchant_Qicon);
        mLoc = findViewById(R.id.location);
        mTags =  findViewById(R.id.merchant_tags);
        mDesc = findViewById(R.id.merchant_desc_text);
        mDescView = findViewById(R.id.ll_desc_new_content);
        
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Binds the picture section; setPicView and setHcPicUrls rely on these fields.
     */
    private void initImgView() {
        mPic1 = findViewById(R.id.dv_big_pic1);
        mPic2 =  findViewById(R.id.dv_big_pic2);
        mPicLayout =  findViewById(R.id.pic_layout);

        mPic3 = findViewById(R.id.dv_big_pic3);
        mSmallPicLayout = findViewById(R.id.ll_small_pic);
        tv_more_pic = findViewById(R.id.tv_more_pic);
    }

    /**
     * A null or empty list hides the tag flow; otherwise a new adapter replaces any previous one.
     */
    private void initMerchantTags(List<CarCommonTagBean> tagLists) {
        if (tagLists != null && tagLists.size() > 0) {
            mTags.setVisibility(View.VISIBLE);
            LineFlowAdapter adapter = new LineFlowAdapter(this, tagLists);
            mTags.setAdapter(adapter);
        } else {
            mTags.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the platform and log action from the tapped view. extshareto is cleared for the four
     * platform buttons and restored for any other view, which then shares with an empty platform.
     * The image task runs only when share info exists, but the action log is written on every tap.
     */
    @Override
    public void onClick(View v) {
        String sharetoStr = "";
        String actionName = "";
        String exdShareto = mShareInfoBean != null ? mShareInfoBean.getExtshareto() : null;
        //分享到指定平台时清空extshareto
        if (mShareInfoBean != null) {
            mShareInfoBean.setExtshareto(null);
        }
        
        if (v.getId() == R.id.wx_share_layout) {
            sharetoStr = "WEIXIN";
            actionName = "sharetowxfriend";

        } else if (v.getId() == R.id.zone_share_layout) {
            sharetoStr = "FRIENDS";
            actionName = "sharetopyq";

        } else if (v.getId() == R.id.qq_share_layout) {
            sharetoStr = "QQ";
            actionName = "sharetoqq";

        } else if (v.getId() == R.id.sina_share_layout) {
            sharetoStr = "SINA";
            actionName = "sharetowb";
        }else if (mShareInfoBean != null) {
            //还原extshareto
            mShareInfoBean.setExtshareto(exdShareto); 
        }
        if (mShareInfoBean != null) {
            mShareInfoBean.setType("imageshare");
            // A new task is created on each tap because an AsyncTask instance can be executed only
            // once.
            new BitmpTask().execute(sharetoStr);
        }
        ActionLogUtils.writeActionLog(this, "changtushare", actionName, "");

    }

    /**
     * Hides the loading view on every resume and logs that the share screen was shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mLoadingView.setVisibility(View.INVISIBLE);
        ActionLogUtils.writeActionLog(this, "changtushare", "sharefcshow", "");
    }

    /**
     * onPreExecute runs on the main thread, so the views are captured there. doInBackground then
     * calls getPicPath, whose getBitmap call returns the cached bitmap without touching views, and
     * saves the file off the main thread. onPostExecute, back on the main thread, routes the share
     * and finishes the activity.
     */
    class BitmpTask extends AsyncTask<String, Integer, String> {
        private String platForm;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadingView.setVisibility(View.VISIBLE);
            // The returned bitmap is discarded; the call only fills the cache before the
            // background thread runs.
            getBitmap();
        }

        @Override
        protected String doInBackground(String... strings) {
            if(strings != null && strings.length >0){
                // Kept in a field because onPostExecute receives the path rather than the
                // platform.
                platForm = strings[0];
            }
            return getPicPath();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // mPicPath holds the same value as s, because getPicPath stores the path before
            // returning it.
            mShareInfoBean.setLocalUrl(mPicPath);
            mShareInfoBean.setShareto(platForm);
            Walle.route(CarShareImgActivity.this, Request.obtain().setPath("share/shareOne")
                    .addQuery(WalleBeanUtils.beanToWalleData(mShareInfoBean)));
            mLoadingView.setVisibility(View.INVISIBLE);
            finish();
        }
    }

    /**
     * Saves the stitched bitmap only once: later calls return the stored path. The file is named
     * after the listing title when there is one, and otherwise after the current time in
     * year-month-day_hour.minute.second.millis form.
     */
    private String getPicPath() {
        if (TextUtils.isEmpty(mPicPath)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS");

            String allImgName;
            if(mTagsTitleBean != null && !TextUtils.isEmpty(mTagsTitleBean.title)){
                allImgName = mTagsTitleBean.title + ".png";
            }else{
                allImgName = sdf.format(new Date(System.currentTimeMillis())) + ".png";
            }
            
            mPicPath = BitmapUtils.saveBitmap(this, getBitmap(), allImgName);
        }
        return mPicPath;
    }

    /**
     * Captures each section view at most once, taking the code section only when mListName is
     * non-empty. It combines the description and picture bitmaps, then that result with the code
     * bitmap, and caches the final bitmap for all later calls.
     */
    public Bitmap getBitmap() {
        if (mShortCutBmp != null) {
            return mShortCutBmp;
        }
        if (mDescBitmp == null) {
            mDescBitmp = BitmapUtils.getBitmapFromView(mCarDescLayout);
        }
        if (mPicBitmp == null) {
            mPicBitmp = BitmapUtils.getBitmapFromView(mPicLayout);
        }
        if(mDimnCodeBitmp == null && !TextUtils.isEmpty(mListName)){
            mDimnCodeBitmp = BitmapUtils.getBitmapFromView(mDimenCodeLayout);
        }

        mShortCutBmp = BitmapUtils.collapseBitmap(mDescBitmp, mPicBitmp);
        mShortCutBmp = BitmapUtils.collapseBitmap(mShortCutBmp, mDimnCodeBitmp); 
        
        return mShortCutBmp;
    }

    /**
     * Each asset lookup first loads split-install resources into this activity, so resources from
     * installed split modules resolve here.
     */
    @Override
    public AssetManager getAssets() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    /**
     * Same split-install resource loading as getAssets, applied on every resource lookup.
     */
    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
