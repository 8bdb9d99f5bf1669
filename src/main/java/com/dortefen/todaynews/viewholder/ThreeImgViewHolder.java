/*
 * Binds a news row with up to three images, an optional tag, a subtitle and a title. initImage
 * fills the images from the first three URLs and keeps empty slots' space, the tag is coloured
 * without indenting the title, and the first display of each bean is logged. A tap marks the bean
 * visited, logs it and opens its jump action.
 */
package com.dortefen.todaynews.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.todaynews.model.NewsItemBean;

public class ThreeImgViewHolder extends BaseViewHolder implements View.OnClickListener {

    private TextView mTextView;
    private TextView mSubTitleTv;
    private TextView mTag;
    private WubaDraweeView img1;
    private WubaDraweeView img2;
    private WubaDraweeView img3;
    private NewsItemBean mBean;
    private View mItemView;

    public ThreeImgViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onCreateView(View itemView) {
        // The root view is kept so that initImage and the click listener can refer to it.
        mItemView = itemView;
        this.mTextView = itemView.findViewById(R.id.tv_title);
        mSubTitleTv = itemView.findViewById(R.id.sub_title);
        this.mTag = itemView.findViewById(R.id.tv_tag);
        this.img1 = itemView.findViewById(R.id.img1);
        this.img2 = itemView.findViewById(R.id.img2);
        this.img3 = itemView.findViewById(R.id.img3);
        this.mItemView.setOnClickListener(this);
    }

    @Override
    public void onViewAttachedToWindow() {

    }

    @Override
    public void onViewDetachedFromWindow() {

    }

    @Override
    public void bindData(NewsItemBean t, int position) {
        if(t == null) return;
        // The bean is kept for onClick, which reads its click flag, log fields and jump action.
        mBean = t;

        initImage(mItemView, t);
        // A missing subtitle hides its line; a present one turns the line visible again after
        // recycling.
        if (!TextUtils.isEmpty(t.subtitle)) {
            mSubTitleTv.setVisibility(View.VISIBLE);
            mSubTitleTv.setText(t.subtitle);
        } else {
            mSubTitleTv.setVisibility(View.GONE);
        }

        // Unlike the one-image and text-only rows, the title is not indented here; the tag and
        // title are placed by the layout alone.
        if (t.tag != null && t.tag.text != null) {
            mTag.setVisibility(View.VISIBLE);
            initTag(mTag, t.tag);
        } else {
            mTag.setVisibility(View.GONE);
        }

        // The show log is written once per bean, since the flag is stored on the bean.
        if(!t.hasShowLog){
            ActionLogUtils.writeActionLogNC(itemView.getContext(), "countryfeed", "show", mBean.prsDict, mBean.cateName);
            t.hasShowLog = true;
        }

        // Both branches set a colour, so a recycled row never keeps another item's grey.
        if(mBean.hasClick){
            mTextView.setTextColor(mTextView.getResources().getColor(R.color.hy_color_808080));
        }else {
            mTextView.setTextColor(mTextView.getResources().getColor(R.color.hy_color_000000));
        }

        // An empty title hides the title view.
        setTextView(mTextView, t.title);
    }

    /**
     * Each of the first three URLs fills its own slot. With two URLs, img1 and img2 load and img3
     * becomes INVISIBLE, so it still takes up its space and the other images stay in place.
     */
    private void initImage(View mView, NewsItemBean t) {
        String url1 = null;
        String url2 = null;
        String url3 = null;

        if(t.imgs.length > 0){
            url1 = t.imgs[0];
        }

        if(t.imgs.length > 1){
            url2 = t.imgs[1];
        }

        if(t.imgs.length > 2){
            url3 = t.imgs[2];
        }

        // A null or empty URL in any slot also hides that slot, even when a later slot has a URL.
        if (!TextUtils.isEmpty(url1)) {
            img1.setVisibility(View.VISIBLE);
            img1.setImageURI(UriUtil.parseUri(url1));
        } else {
            img1.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(url2)) {
            img2.setVisibility(View.VISIBLE);
            img2.setImageURI(UriUtil.parseUri(url2));
        } else {
            img2.setVisibility(View.INVISIBLE);
        }


        if (!TextUtils.isEmpty(url3)) {
            img3.setVisibility(View.VISIBLE);
            img3.setImageURI(UriUtil.parseUri(url3));
        } else {
            img3.setVisibility(View.INVISIBLE);
        }
    }

    private void initTag(TextView tag, NewsItemBean.Tag itemBeanTag) {
        // The cast is outside the try block, so the tag background must be a GradientDrawable;
        // colour parse failures are ignored after the text has been set.
        GradientDrawable background = (GradientDrawable) tag.getBackground();
        try {
            tag.setText(itemBeanTag.text);
            background.setColor(Color.parseColor(itemBeanTag.bgColor));
            tag.setTextColor(Color.parseColor(itemBeanTag.textColor));
        } catch (Exception ignored) {

        }
    }

    /**
     * Converts dp to px by multiplying by the density and adding 0.5 before truncating; for
     * example, 10 dp at density 1.5 gives 15.5, which becomes 15.
     */
    public static int dip2px(Context context, double dipValue) {
        float m = context.getResources().getDisplayMetrics().density;
        return (int)(dipValue * m + (double)0.5F);
    }

    @Override
    public void onClick(View view) {
        // The flag is stored on the bean so that the grey title survives rebinding; the title is
        // also greyed at once.
        mBean.hasClick = true;
        mTextView.setTextColor(mTextView.getResources().getColor(R.color.hy_color_808080));
        ActionLogUtils.writeActionLogNC(itemView.getContext(), "countryfeed", "click", mBean.prsDict, mBean.cateName);
        PageTransferManager.jump(view.getContext(), mBean.jumpaction);
    }
}
