/*
 * Builds a tag and service section for a detail page. onCreateView inflates the section, sets its
 * title and adds one row per tag item through getTagItemView. Each row is styled by setTagView in
 * one of two ways: as a remote image, whose width is either fixed from image_width or derived from
 * the aspect ratio by setController after loading, or as an icon plus text on a gradient or solid
 * background parsed from color strings. Rows whose layer has entries show an arrow and open a
 * PurchaseServiceDialog when tapped. attachBean must run first, and tagImgHeight, set in
 * onCreateView, is read later by setController's load callback.
 */
package com.dortefen.car.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.activity.publish.Utils;
import com.dortefen.car.model.CarCommonTagBean;
import com.dortefen.car.model.CarDetailSuggestBean;
import com.dortefen.car.model.DCarServiceBean;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.youxin.bean.ServiceItem;
import com.dortefen.car.youxin.widget.PurchaseServiceDialog;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.tradeline.utils.DisplayUtil;

import java.util.HashMap;

import javax.annotation.Nullable;

/**
 * 标签区域
 */
public class CarDetailSuggestCtrl extends DCtrl {

    private Context mContext;
    private CarDetailSuggestBean bean;
    private JumpDetailBean mJumpDetailBean;
    private TextView tv_suggest_title;
    private LinearLayout ll_service_items;
    private HashMap<String, String> mResultAttrs;
    /**
     * Fixed 15dp tag image height in pixels, which setController uses to scale image width; it
     * must be set before any row is built.
     */
    private float tagImgHeight;

    @Override
    public void attachBean(DBaseCtrlBean dBaseCtrlBean) {
        bean = (CarDetailSuggestBean) dBaseCtrlBean;
    }


    @Override
    public View onCreateView(Context context, ViewGroup viewGroup, JumpDetailBean jumpDetailBean, HashMap resultMap) {
        mContext = context;
        mJumpDetailBean = jumpDetailBean;
        mResultAttrs = resultMap;
        // A null bean yields a null view before inflation, so none of the view fields are
        // assigned.
        if (bean == null) {
            return null;
        }
        // Computed before the rows below are built, because the image load callback for auto-width
        // tags reads it.
        tagImgHeight = DisplayUtil.dip2px(mContext, 15f);
        View parent = View.inflate(context, R.layout.car_detail_suggest_layout, null);
        tv_suggest_title = parent.findViewById(R.id.tv_suggest_title);
        ll_service_items = parent.findViewById(R.id.ll_service_items);
        if (!TextUtils.isEmpty(bean.title)) {
            tv_suggest_title.setText(bean.title);
        }
        // A null or empty tag list hides the row container instead of leaving an empty block.
        if (bean != null && bean.tagitems != null && !bean.tagitems.isEmpty()) {
            // Clears any children the layout already holds, so only the rows built here remain.
            ll_service_items.removeAllViews();
            for (DCarServiceBean.TagItem tagItem : bean.tagitems) {
                View itemView = getTagItemView(tagItem, viewGroup);
                ll_service_items.addView(itemView);
            }
        } else {
            ll_service_items.setVisibility(View.GONE);
        }
        return parent;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onStart() {

    }

    private View getTagItemView(final DCarServiceBean.TagItem tagItem, ViewGroup viewGroup) {
        View itemView = inflate(mContext, R.layout.car_detail_service_area_item_layout, viewGroup);
        CarCommonTagBean tag = tagItem.tag;
        setTagView(itemView, tag);
        // The show log is written once per row when the row is built, not when it scrolls into
        // view.
        CarActionLogUtils.writeActionLog(mContext, "detail", tagItem.showlog,
                mJumpDetailBean.full_path,
                "", null);
        TextView tv_item_info = itemView.findViewById(R.id.tv_item_info);
        ImageView im_item_right = itemView.findViewById(R.id.im_item_right);
        // font_text takes priority and is rendered as HTML; tag_explain is used as plain text only
        // when font_text is empty. With neither, the layout's default text stays.
        if (tag != null) {
            if (!TextUtils.isEmpty(tag.font_text)) {
                tv_item_info.setText(Html.fromHtml(tag.font_text));
            } else if (!TextUtils.isEmpty(tag.tag_explain)) {
                tv_item_info.setText(tag.tag_explain);
            }
        }
        final ServiceItem layer = tagItem.layer;
        // Only a layer with at least one list entry makes the row tappable and shows the arrow;
        // other rows have no click listener.
        if (layer != null && layer.list != null && !layer.list.isEmpty()) {
            //显示右侧箭头
            im_item_right.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Debounces rapid taps, so a double tap opens only one dialog.
                    if (Utils.isFastClick()) {
                        return;
                    }
                    if (tagItem != null && !TextUtils.isEmpty(tagItem.clicklog)) {
                        ActionLogUtils.writeActionLog(mContext, "detail", tagItem.clicklog, mJumpDetailBean.full_path);
                    }
                    // A fresh dialog is built on every tap, so it always reflects this row's
                    // layer.
                    PurchaseServiceDialog dialog = new PurchaseServiceDialog(mContext);
                    dialog.setTitleText(layer.title);
                    dialog.setData(layer, mJumpDetailBean);
                    if (!TextUtils.isEmpty(layer.showlog)) {
                        ActionLogUtils.writeActionLog(mContext, "detail", layer.showlog, mJumpDetailBean.full_path);
                    }
                    // Assumes the context is an Activity. The show log above is written before
                    // this check, so it is recorded even when the dialog is skipped for a
                    // finishing Activity.
                    if (((Activity) mContext).isFinishing())
                        return;
                    dialog.show();
                }
            });
        } else {
            im_item_right.setVisibility(View.GONE);
        }
        return itemView;
    }


    /**
     * 初始化view
     *
     * @param tagItem
     * @param tag
     */
    private void setTagView(View tagItem, CarCommonTagBean tag) {
        LinearLayout item_tag = tagItem.findViewById(R.id.item_tag);
        WubaDraweeView tag_img = tagItem.findViewById(R.id.tag_img);
        TextView tag_title = tagItem.findViewById(R.id.tag_title);
        final WubaDraweeView img = tagItem.findViewById(R.id.tag_img_single);
        // All three views start hidden, and each branch below turns on only the views it uses.
        tag_img.setVisibility(View.GONE);
        tag_title.setVisibility(View.GONE);
        img.setVisibility(View.GONE);
        if (tag != null && !TextUtils.isEmpty(tag.imageUrl)) {
            img.setVisibility(View.VISIBLE);
            boolean isFixWidth = false;
            if (!TextUtils.isEmpty(tag.image_width)) {// 图片使用固定宽度
                try {
                    // image_width is read as dp. For example "40" gives a fixed 40dp width
                    // converted to pixels. "0" leaves isFixWidth false, so the auto-width path is
                    // taken. A non-numeric value throws before the padding reset, and the
                    // exception is only logged.
                    int width = Integer.parseInt(tag.image_width);
                    if (width != 0) {
                        isFixWidth = true;
                        LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) img.getLayoutParams();
                        imgParams.width = DisplayUtil.dip2px(mContext, width);
                        img.setLayoutParams(imgParams);
                    }
                    // 图片四周间距去掉
                    item_tag.setPadding(0, 0, 0, 0);
                } catch (Exception e) {
                    LOGGER.e(e.getMessage());
                }
            }

            // A fixed width needs no measurement, so the URL is loaded directly; otherwise
            // setController sizes the view once the image has loaded.
            if (isFixWidth) {
                img.setImageURL(tag.imageUrl);
            } else {
                // 图片使用自适应宽度
                setController(img, tag.imageUrl);
            }
            // Image tags draw no background shape.
            item_tag.setBackground(null);
        } else {
            // Text tags get 3dp horizontal padding. This is applied even for a null tag, before
            // the early return.
            int spaceH = DisplayUtil.dip2px(mContext, 3f);
            item_tag.setPadding(spaceH, 0, spaceH, 0);
            if (tag == null) {
                return;
            }
            if (TextUtils.isEmpty(tag.icon)) {
                tag_img.setVisibility(View.GONE);
            } else {
                tag_img.setVisibility(View.VISIBLE);
                tag_img.setImageURI(UriUtil.parseUri(tag.icon));
            }
            tag_title.setVisibility(View.VISIBLE);
            try {
                // A missing or invalid text_color makes parseColor throw. Control then jumps to
                // the catch below, so the title is left visible but without text, because the text
                // is set only inside the color branches.
                tag_title.setTextColor(Color.parseColor(tag.text_color));
                if (!TextUtils.isEmpty(tag.stroke_color)) {
                    // stroke_color is comma-separated. Two or more colors give a left-to-right
                    // gradient, for example "#FF0000,#0000FF" gives a two-stop gradient. A single
                    // color gives a solid fill with a border. An empty value sets no background
                    // and no text.
                    String[] colors_tag = tag.stroke_color.split(",");
                    if (colors_tag.length >= 2) {
                        tag_title.setTextSize(10f);
                        tag_title.getPaint().setFakeBoldText(true);
                        tag_title.setText(tag.text);
                        // 渐变色背景
                        GradientDrawable tagBgGradient;
                        int[] pickedGradientColors;
                        pickedGradientColors = new int[colors_tag.length];
                        for (int m = 0; m < colors_tag.length; m++) {
                            pickedGradientColors[m] = Color.parseColor((colors_tag[m]));
                        }
                        tagBgGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, pickedGradientColors);
                        tagBgGradient.setCornerRadius(DisplayUtil.dip2px(mContext, 1f));
                        // setBackground exists only from API 16, so older versions use the
                        // deprecated setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT < 16) {
                            item_tag.setBackgroundDrawable(tagBgGradient);
                        } else {
                            item_tag.setBackground(tagBgGradient);
                        }
                    } else if (colors_tag.length == 1) {
                        // 纯色背景
                        tag_title.setTextSize(10f);
                        tag_title.getPaint().setFakeBoldText(false);
                        tag_title.setText(tag.text);
                        int color;
                        // The border falls back to a resource color when border_color is empty.
                        if (!TextUtils.isEmpty(tag.border_color)) {
                            color = Color.parseColor(tag.border_color);
                        } else {
                            color = mContext.getResources().getColor(R.color.car_color_e8eef1);

                        }
                        GradientDrawable drawable = new GradientDrawable();
                        // The border width is 1 pixel, not 1dp.
                        drawable.setStroke(1, color);
                        drawable.setCornerRadius(DisplayUtil.dip2px(mContext, 1f));
                        // In the single-color case the stroke_color value becomes the fill color,
                        // while the border uses border_color.
                        drawable.setColor(Color.parseColor(tag.stroke_color));
                        if (Build.VERSION.SDK_INT < 16) {
                            item_tag.setBackgroundDrawable(drawable);
                        } else {
                            item_tag.setBackground(drawable);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 设置按图片宽高比计算宽度的 controller
     *
     * @param img
     * @param url
     */
    private void setController(final WubaDraweeView img, final String url) {
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        // Passing the view's current controller lets Fresco reuse it instead of building a new one
        // from scratch.
        DraweeController controller = builder.setOldController(img.getController())
                .setControllerListener(new ControllerListener<ImageInfo>() {
                    @Override
                    public void onSubmit(String id, Object callerContext) {

                    }

                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {// 固定高度，按宽高比计算宽度
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img.getLayoutParams();
                        lp.width = (int) ((tagImgHeight * imageInfo.getWidth()) / imageInfo.getHeight());
                        lp.height = (int) tagImgHeight;
                        img.setLayoutParams(lp);
                    }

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
                }).setUri(url).build();
        // Loading starts once the controller is attached, and the callback above adjusts the
        // layout params after the final image arrives.
        img.setController(controller);
    }


}
