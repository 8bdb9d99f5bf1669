/*
 * Shows one, two or three images side by side in slots from an inflated layout, picking the row
 * height and visible slots from the number of URLs. setImages(list) passes the list size as the
 * total. The two-argument form lets the caller give a larger total for the count label shown in
 * the three-image case. A null or empty list hides the whole view and returns without touching the
 * slots. The row height is written into the view's own layout params, so they must be set before
 * either method is called.
 */
package com.dortefen.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.common.util.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.mainframe.R;
import com.dortefen.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * 通用组合多图展示组件
 * 支持1图、2图、3图以上
 *
 */
public class PictureLayout extends LinearLayout {

    private static final String TAG = "PictureLayout";
    private WubaDraweeView mImage1;
    private WubaDraweeView mImage2;
    private RelativeLayout mImageLayout3;
    private WubaDraweeView mImage3;
    private TextView mImageNumTv;
    /**
     * Row heights in dp, converted with dip2px when applied.
     */
    private static final int ONE_IMG_HEIGHT = 189; //1张图高度
    private static final int TWO_IMG_HEIGHT = 194; //2张图高度
    private static final int THREE_IMG_HEIGHT = 84; //3张及以上图高度

    public PictureLayout(Context context) {
        super(context);
        initView(context);
    }

    public PictureLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PictureLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.feed_tribe_pictures_view, this);
        mImage1 = findViewById(R.id.iv_feed_tribe_pic1);
        mImage2 = findViewById(R.id.iv_feed_tribe_pic2);
        mImage3 = findViewById(R.id.iv_feed_tribe_pic3);
        mImageLayout3 = findViewById(R.id.rl_feed_tribe_pic3);
        // All five views must exist in the inflated layout; later calls use them without null
        // checks.
        mImageNumTv = findViewById(R.id.tv_feed_tribe_pic_num);
    }

    /**
     * 设置图片展示
     *
     * @param imgList 图片地址列表
     */
    public void setImages(ArrayList<String> imgList) {
        int imgCount = imgList == null ? 0 : imgList.size();
        setImages(imgList, imgCount);
    }

    /**
     * 设置图片展示
     *
     * @param imgList 图片地址列表
     * @param imgCount 图片总数量
     */
    public void setImages(ArrayList<String> imgList, int imgCount) {
        if (imgList == null || imgList.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        // Cases follow the number of URLs, not imgCount, so imgCount only affects the count label.
        switch (imgList.size()) {
            case 1:
                getLayoutParams().height = com.dortefen.utils.ScreenUtils.dip2px(getContext(), ONE_IMG_HEIGHT);
                mImage1.setVisibility(VISIBLE);
                mImage2.setVisibility(GONE);
                mImageLayout3.setVisibility(GONE);
                // A single image loads with no resize options.
                mImage1.setImageURL(imgList.get(0));
                break;
            case 2:
                getLayoutParams().height = com.dortefen.utils.ScreenUtils.dip2px(getContext(), TWO_IMG_HEIGHT);
                mImage1.setVisibility(VISIBLE);
                mImage2.setVisibility(VISIBLE);
                mImageLayout3.setVisibility(GONE);
                LayoutParams layoutParams2 = (LayoutParams) mImage2.getLayoutParams();
                // 5dp gap between the two images; the cast needs the second image's parent to be a
                // LinearLayout.
                layoutParams2.setMarginStart(com.dortefen.utils.ScreenUtils.dip2px(getContext(), 5));
                // Both halves go through the same resize call with type 2.
                mImage1.setResizeOptionsTypeImageURI(UriUtil.parseUriOrNull(imgList.get(0)), 2);
                mImage2.setResizeOptionsTypeImageURI(UriUtil.parseUriOrNull(imgList.get(1)), 2);
                break;
            // Three or more URLs: only the first three are loaded, and the rest only count toward
            // the label.
            default:
                getLayoutParams().height = com.dortefen.utils.ScreenUtils.dip2px(getContext(), THREE_IMG_HEIGHT);
                mImage1.setVisibility(VISIBLE);
                mImage2.setVisibility(VISIBLE);
                mImageLayout3.setVisibility(VISIBLE);
                LayoutParams layoutParams3 = (LayoutParams) mImage2.getLayoutParams();
                layoutParams3.setMarginStart(com.dortefen.utils.ScreenUtils.dip2px(getContext(), 8));
                // Width per image is the layout width less 16dp, split three ways: a 1080px width
                // at density 3 gives (1080 - 48) / 3 = 344px, with the 84dp row height as the
                // resize height.
                int reSizeWidth3 = (getLayoutParams().width -
                        com.dortefen.utils.ScreenUtils.dip2px(getContext(), 16)) / 3;
                mImage1.setResizeOptionsImageURI(UriUtil.parseUriOrNull(imgList.get(0)),
                        reSizeWidth3, getLayoutParams().height);
                mImage2.setResizeOptionsImageURI(UriUtil.parseUriOrNull(imgList.get(1)),
                        reSizeWidth3, getLayoutParams().height);
                mImage3.setResizeOptionsImageURI(UriUtil.parseUriOrNull(imgList.get(2)),
                        reSizeWidth3, getLayoutParams().height);
                // The label appears only when the total exceeds the three shown images, for
                // example imgCount 7 with 3 URLs.
                if (imgCount > 3) {
                    mImageNumTv.setVisibility(VISIBLE);
                    mImageNumTv.setText("共" + imgCount + "张");
                } else {
                    mImageNumTv.setVisibility(GONE);
                }
                break;
        }
    }
}
