/*
 * Builds a detail-page block with an optional ad header above a vertical list of service tag rows.
 * Everything is decided once in onCreateView from the bean that attachBean stored. The header
 * takes one of three forms: a text ad row, a full banner image, or hidden. getTagItemView builds
 * each row and styles its badge through setTagView, and rows with layer data open a
 * PurchaseServiceDialog when tapped. Badge images use the width given in the data, or
 * setController sizes them once the image has loaded. Click handlers read the context, jump bean
 * and bean saved during creation.
 */
package com.dortefen.car.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.activity.publish.Utils;
import com.dortefen.car.model.CarCommonTagBean;
import com.dortefen.car.model.DCarServiceBean;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.youxin.bean.ServiceItem;
import com.dortefen.car.youxin.widget.PurchaseServiceDialog;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.detail.controller.ViewHolder;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.tradeline.utils.DisplayUtil;

import java.util.HashMap;
import java.util.List;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class DCarServiceAreaCtrl extends DCtrl implements View.OnClickListener {
    public static final String TAG_SERVICE_AREA = "car_tag_area";
    /**
     * The creation context. It is used for inflating, logging and dialogs, and is cast to Activity
     * when a service row is tapped.
     */
    private Context mContext;

    private ConstraintLayout topLayout;
    private WubaDraweeView topImg;
    private WubaDraweeView adLogoImg;
    private TextView adDescText;
    private ImageView adRightImg;

    private LinearLayout serviceLayout;
    private JumpDetailBean mJumpDetailBean;
    /**
     * Stays null until attachBean runs. Every branch in onCreateView checks it, and the click
     * listeners are only attached once it is known to be set.
     */
    private DCarServiceBean bean;
    /**
     * Target height in pixels (15dp) for badge images sized from their loaded dimensions.
     */
    private float tagImgHeight;

    @Override
    public void attachBean(DBaseCtrlBean iBean) {
        bean = (DCarServiceBean) iBean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup viewGroup, JumpDetailBean jumpDetailBean, HashMap hashMap) {
        mContext = context;
        mJumpDetailBean = jumpDetailBean;
        // Computed before any rows are built, because the image callback in setController reads
        // it.
        tagImgHeight = DisplayUtil.dip2px(mContext, 15.0f);
        View view = inflate(context, R.layout.car_detail_service_area_layout, viewGroup);
        topLayout = view.findViewById(R.id.layout_ad);
        topImg = view.findViewById(R.id.im_top_bg);
        adLogoImg = view.findViewById(R.id.im_top_yangmi);
        adDescText = view.findViewById(R.id.tv_top_info);
        adRightImg = view.findViewById(R.id.im_top_right);
        serviceLayout = view.findViewById(R.id.ll_service_items);
        // The header mode depends on type first. "text_ad" with non-empty content gives the logo
        // and text row. Any other non-empty type hides the header, even when adImg is set. Only an
        // empty type with an adImg gives the full banner.
        if (null != bean && !TextUtils.isEmpty(bean.type)) {
            if (bean.type.equals("text_ad") && !TextUtils.isEmpty(bean.content)) {
                // In text mode adImg fills the small logo; in banner mode the same field fills the
                // full background image.
                adLogoImg.setImageURL(bean.adImg);
                adDescText.setText(bean.content);

                topLayout.setVisibility(View.VISIBLE);
                adLogoImg.setVisibility(View.VISIBLE);
                adDescText.setVisibility(View.VISIBLE);
                adRightImg.setVisibility(View.VISIBLE);

                topLayout.setOnClickListener(this);
                // The user id goes into the log as a JSON string. The text-ad click in onClick
                // sends the same payload with its click event.
                JSONObject log = new JSONObject();
                try {
                    log.put("userID", jumpDetailBean.userID);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CarActionLogUtils.writeActionLog(context, "detail", "ka_topadbannershow", jumpDetailBean.full_path, "", null,log.toString());
            } else {
                topLayout.setVisibility(View.GONE);
                adLogoImg.setVisibility(View.GONE);
                adDescText.setVisibility(View.GONE);
                adRightImg.setVisibility(View.GONE);
            }
        } else if (null != bean && !TextUtils.isEmpty(bean.adImg)) {
            topImg.setImageURL(bean.adImg);
            CarActionLogUtils.writeActionLog(mContext, "detail", "topadbannershow", mJumpDetailBean.full_path, "", null);

            topLayout.setVisibility(View.VISIBLE);
            // topImg is made visible only here; the other branches leave it as the layout inflates
            // it.
            topImg.setVisibility(View.VISIBLE);
            adLogoImg.setVisibility(View.GONE);
            adDescText.setVisibility(View.GONE);
            adRightImg.setVisibility(View.GONE);
            // The listener goes on the image, not the surrounding layout, so onClick can tell the
            // two header modes apart by view id.
            topImg.setOnClickListener(this);
        } else {
            topLayout.setVisibility(View.GONE);
            adLogoImg.setVisibility(View.GONE);
            adDescText.setVisibility(View.GONE);
            adRightImg.setVisibility(View.GONE);
        }

        // Each tag item adds one row, in list order. With a null or empty list the whole service
        // area is hidden.
        if (null != bean && null != bean.tagitems && !bean.tagitems.isEmpty()) {
            // Clears whatever the inflated layout already held, so only rows built from the data
            // remain.
            serviceLayout.removeAllViews();
            for (DCarServiceBean.TagItem tagItem : bean.tagitems) {
                View itemView = getTagItemView(tagItem, viewGroup);
                serviceLayout.addView(itemView);
            }
        } else {
            serviceLayout.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Inflates one service row, styles its badge, fills the explanation text, and attaches a
     * dialog opener when the item has layer entries.
     */
    private View getTagItemView(final DCarServiceBean.TagItem tagItem, ViewGroup viewGroup) {
        View itemView = inflate(mContext, R.layout.car_detail_service_area_item_layout, viewGroup);
        CarCommonTagBean commonTagBean = tagItem.tag;
        setTagView(itemView, commonTagBean);
        // The show log is written as each row is created, so it fires once per creation of this
        // block, not per bind.
        CarActionLogUtils.writeActionLog(mContext, "detail", tagItem.showlog, mJumpDetailBean.full_path, "", null);
        TextView infoText = itemView.findViewById(R.id.tv_item_info);
        ImageView rightImg = itemView.findViewById(R.id.im_item_right);
        // Without a tag_explain the info text keeps the layout's default.
        if(commonTagBean != null && !TextUtils.isEmpty(commonTagBean.tag_explain)) {
            infoText.setText(commonTagBean.tag_explain);
        }
        final ServiceItem layerData = tagItem.layer;
        // A row shows the arrow and becomes clickable only when its layer has at least one entry.
        // Otherwise the arrow is hidden and the row has no listener.
        if (layerData != null && layerData.list != null && !layerData.list.isEmpty()) {
            rightImg.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that Utils.isFastClick flags return before any logging or dialog work.
                    if (Utils.isFastClick()) {
                        return;
                    }
                    // The click log is optional per item; only the item's own clicklog name is
                    // written.
                    if (tagItem != null && !TextUtils.isEmpty(tagItem.clicklog)) {
                        ActionLogUtils.writeActionLog(mContext, "detail", tagItem.clicklog, mJumpDetailBean.full_path);
                    }
                    PurchaseServiceDialog dialog = new PurchaseServiceDialog(mContext);
                    dialog.setTitleText(layerData.title);
                    dialog.setData(layerData, mJumpDetailBean);
                    if (!TextUtils.isEmpty(layerData.showlog)) {
                        ActionLogUtils.writeActionLog(mContext, "detail", layerData.showlog, mJumpDetailBean.full_path);
                    }
                    // Assumes the creation context is an Activity. The dialog is skipped while
                    // that activity is finishing, because showing a window for it can fail.
                    Activity activity = (Activity) mContext;
                    if (!activity.isFinishing()) {
                        dialog.show();
                    }
                }
            });
        } else {
            rightImg.setVisibility(View.GONE);
        }
        return itemView;
    }

    /**
     * All three badge children start hidden, then one mode reveals its own. A non-empty imageUrl
     * gives image mode: only the single image shows, with no background. Anything else gives text
     * mode: an optional icon plus a title on a colored background.
     */
    private void setTagView(View tagItem, CarCommonTagBean bean) {
        LinearLayout tagLl = tagItem.findViewById(R.id.item_tag);
        WubaDraweeView tagImage = tagItem.findViewById(R.id.tag_img);
        TextView tagTitle = tagItem.findViewById(R.id.tag_title);
        WubaDraweeView tagSingleImage = tagItem.findViewById(R.id.tag_img_single);
        tagImage.setVisibility(View.GONE);
        tagTitle.setVisibility(View.GONE);
        tagSingleImage.setVisibility(View.GONE);
        if (bean != null && !TextUtils.isEmpty(bean.imageUrl)) {
            boolean result = false;
            tagSingleImage.setVisibility(View.VISIBLE);
            try {
                // A usable width skips the adaptive sizing. For example, "40" sets the image 40dp
                // wide and loads it directly. "0" or an empty value falls through to
                // setController. Text such as "abc" makes parseInt throw, which is logged and also
                // falls through.
                if (!TextUtils.isEmpty(bean.image_width)) {
                    int width = Integer.parseInt(bean.image_width);
                    result = width != 0;
                    if (result) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)tagSingleImage.getLayoutParams();
                        layoutParams.width = DisplayUtil.dip2px(mContext, width);
                        tagSingleImage.setLayoutParams(layoutParams);
                    }
                    // The padding is cleared only when a width string is present and parsed. A
                    // parse failure jumps to the catch before this line and leaves the layout's
                    // padding.
                    tagLl.setPadding(0,0,0,0);
                }
            } catch (Exception e) {
                LOGGER.e(e.getMessage());
            }
            if(result) {
                tagSingleImage.setImageURL(bean.imageUrl);
            } else {
                setController(tagSingleImage, bean.imageUrl);
            }
            // In image mode the picture alone forms the badge, so any background is removed.
            tagLl.setBackground(null);
        } else {
            // Text badges get 3dp of side padding so the colored background extends past the
            // title.
            int paddingValue = DisplayUtil.dip2px(mContext, 3);
            tagLl.setPadding(paddingValue, 0, paddingValue, 0);
            // bean may be null on this branch. The icon is then hidden, and the title setup below
            // throws into the catch, leaving the title unstyled.
            if (bean == null || TextUtils.isEmpty(bean.icon)) {
                tagImage.setVisibility(View.GONE);
            } else {
                tagImage.setVisibility(View.VISIBLE);
                tagImage.setImageURI(UriUtil.parseUri(bean.icon));
            }
            tagTitle.setVisibility(View.VISIBLE);
            try {
                tagTitle.setText(bean.text);
                // An unreadable text_color throws here, and the catch then skips all background
                // styling below. The title is already set but keeps its default color.
                tagTitle.setTextColor(Color.parseColor(bean.text_color));
                if (!TextUtils.isEmpty(bean.stroke_color)) {
                    // stroke_color is a comma-separated list. Two or more colors, such as
                    // "#FF0000,#0000FF", give a bold title on a left-to-right gradient fill.
                    // Exactly one gives a regular title on that solid fill with a 1px border.
                    String[] colorValues = bean.stroke_color.split(",");
                    if (colorValues.length >= 2) {
                        tagTitle.setTextSize(10f);
                        tagTitle.getPaint().setFakeBoldText(true);
                        tagTitle.setText(bean.text);
                        // Every entry becomes a gradient stop, in the order listed; one bad entry
                        // throws and the background is not set.
                        int[] color = new int[colorValues.length];
                        for (int i = 0; i < colorValues.length; i++) {
                            color[i] = Color.parseColor(colorValues[i]);
                        }
                        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, color);
                        gradientDrawable.setCornerRadius(DisplayUtil.dip2px(mContext, 1f));
                        // setBackground arrived in API 16, so older devices use the deprecated
                        // setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT < 16) {
                            tagLl.setBackgroundDrawable(gradientDrawable);
                        } else {
                            tagLl.setBackground(gradientDrawable);
                        }
                    } else if (colorValues.length == 1) {
                        tagTitle.setTextSize(10f);
                        tagTitle.getPaint().setFakeBoldText(false);
                        tagTitle.setText(bean.text);
                        // border_color, when given, replaces the default border color from
                        // resources.
                        int strokeColor = !TextUtils.isEmpty(bean.border_color) ? Color.parseColor(bean.border_color) :
                                mContext.getResources().getColor(R.color.car_color_e8eef1);//描边颜色
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        // The stroke width is in pixels, so the border stays 1px at any screen
                        // density.
                        gradientDrawable.setStroke(1, strokeColor);
                        gradientDrawable.setCornerRadius(DisplayUtil.dip2px(mContext, 1f));
                        gradientDrawable.setColor(Color.parseColor(bean.stroke_color));
                        if (Build.VERSION.SDK_INT < 16) {
                            tagLl.setBackgroundDrawable(gradientDrawable);
                        } else {
                            tagLl.setBackground(gradientDrawable);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onBindView(Context context, JumpDetailBean jumpDetailBean, HashMap hashMap, View view, ViewHolder viewHolder, int i, RecyclerView.Adapter adapter, List list) {
        // Only delegates; all content was set in onCreateView, so rebinding changes nothing here.
        super.onBindView(context, jumpDetailBean, hashMap, view, viewHolder, i, adapter, list);
    }

    @Override
    public void onClick(View v) {
        // A view has one id, so at most one of these two checks matches per click. Each one logs
        // with the tid variant and then opens adAction, and an empty adAction makes the tap do
        // nothing.
        if (R.id.im_top_bg == v.getId() && !TextUtils.isEmpty(bean.adAction)) {
            CarActionLogUtils.writeActionLogWithTid(mContext, "detail", "topadbannerclick", mJumpDetailBean.full_path, mJumpDetailBean, "", null);
            PageTransferManager.jump(mContext, bean.adAction);
        }
        // Only the text ad row has this id as its listener target. Its click log carries the same
        // userID payload as its show log.
        if (R.id.layout_ad == v.getId() && !TextUtils.isEmpty(bean.adAction)) {
            JSONObject log = new JSONObject();
            try {
                log.put("userID", mJumpDetailBean.userID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CarActionLogUtils.writeActionLogWithTid(mContext, "detail", "ka_topadbannerclick", mJumpDetailBean.full_path, mJumpDetailBean, "", null, log.toString());
            PageTransferManager.jump(mContext, bean.adAction);
        }
    }

    // 设置 draweeview 自适应图片宽高
    private void setController(final WubaDraweeView tagImg, String url) {
        // Passing the old controller lets Fresco reuse it when the view already has one.
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setOldController(tagImg.getController());
        builder.setControllerListener(new ControllerListener<ImageInfo>() {
            @Override
            public void onSubmit(String id, Object callerContext) {

            }

            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tagImg.getLayoutParams();
                // Keeps the aspect ratio at a fixed height. For example, if tagImgHeight is 30px
                // and the image is 120×40, the width becomes 30*120/40 = 90px and the height 30px.
                int mImageWidth = (int) (tagImgHeight * imageInfo.getWidth() / imageInfo.getHeight());
                int mImageHeight = (int) tagImgHeight;
                layoutParams.width = (mImageWidth);
                layoutParams.height = mImageHeight;
                tagImg.setLayoutParams(layoutParams);
            }

            // Intermediate, failure and release events leave the view at the size the layout gives
            // it.
            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
            }

            @Override
            public void onRelease(String id) {

            }
        });
        // The listener is attached before the URI and controller are set, so the first final image
        // already resizes the view.
        builder.setUri(url);
        tagImg.setController(builder.build());
    }
}
