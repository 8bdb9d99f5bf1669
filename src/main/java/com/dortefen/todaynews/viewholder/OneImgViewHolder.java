/*
 * Binds a news row with a single image, an optional coloured tag, a title and a subtitle. bindData
 * loads the first image URL, places the title after the tag or on its own, logs the first display
 * of each bean, and greys visited titles. A tap marks the bean visited, logs the click and opens
 * the item's jump action.
 */
package com.dortefen.todaynews.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.todaynews.model.NewsItemBean;

public class OneImgViewHolder extends BaseViewHolder implements View.OnClickListener {

    private TextView mTagTv;
    private TextView mSubTitleTv;
    private TextView mTitleTv;
    private NewsItemBean mBean;
    private WubaDraweeView imgView;

    public OneImgViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onCreateView(View view) {
        imgView = view.findViewById(R.id.img1);
        mTagTv = view.findViewById(R.id.tv_tag);
        mTitleTv = view.findViewById(R.id.tv_title);
        mSubTitleTv = view.findViewById(R.id.sub_title);
        view.setOnClickListener(this);
    }

    @Override
    public void bindData(NewsItemBean t, int position) {
        if(t == null) return;
        // The bean is kept so that onClick can read its click flag, log fields and jump action.
        mBean = t;
        final String url;
        // The URL is null when imgs is null or empty; only the first element is used, even when
        // more are present.
        if(t.imgs != null && t.imgs.length > 0){
            url = t.imgs[0];
        }else {
             url = null;
        }
        // The image is set on every bind, even with a null URL, rather than skipping the call for
        // a missing picture.
        imgView.setImageURI(UriUtil.parseUri(url));

        // The tag is shown only when its text is non-null; otherwise the title is shown without
        // any indent.
        if (t.tag != null && t.tag.text != null) {
            mTagTv.setVisibility(View.VISIBLE);
            initTag(mTagTv, mTitleTv, t.title, t.tag);
        } else {
            if(!TextUtils.isEmpty(t.title)){
                mTitleTv.setText(t.title);
            }else{
                // Clearing the title explicitly stops a recycled row from keeping the previous
                // item's text.
                mTitleTv.setText("");
            }
            mTagTv.setVisibility(View.GONE);
        }

        // The show log is written once per bean, because hasShowLog lives on the bean and outlasts
        // recycling.
        if(!t.hasShowLog){
        ActionLogUtils.writeActionLogNC(itemView.getContext(), "countryfeed", "show", mBean.prsDict, mBean.cateName);
        t.hasShowLog = true;
    }

        // Both colours are set explicitly, so a recycled row never keeps the grey of another item.
        if(mBean.hasClick){
            mTitleTv.setTextColor(mTitleTv.getResources().getColor(R.color.hy_color_808080));
        }else {
            mTitleTv.setTextColor(mTitleTv.getResources().getColor(R.color.hy_color_000000));
        }

        // An empty subtitle hides its line.
        setTextView(mSubTitleTv, t.subtitle);
    }

    private void initTag(TextView tag, TextView mTitleTv, String title, NewsItemBean.Tag itemBeanTag) {
        // The cast is outside the try block, so the tag background must be a GradientDrawable.
        GradientDrawable background = (GradientDrawable) tag.getBackground();
        try {
            // The text is set first, so it still shows if a colour string is missing or malformed
            // and parseColor throws; the exception is discarded.
            tag.setText(itemBeanTag.text);
            background.setColor(Color.parseColor(itemBeanTag.bgColor));
            tag.setTextColor(Color.parseColor(itemBeanTag.textColor));
        } catch (Exception ignored) {

        }
        SpannableString spannableString = new SpannableString(title == null ? "" : title);
        // indent the title so it starts after the tag
        int paddingLeft = dip2px(tag.getContext(), itemBeanTag.text.length() * 15 + 10);
        // Only the first line is indented. A 2-character tag gives 2*15+10 = 40 dp, which is 80 px
        // at density 2.0.
        spannableString.setSpan(new LeadingMarginSpan.Standard(paddingLeft, 0), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mTitleTv.setText(spannableString);
    }

    /**
     * Converts dp to px: dp times density plus 0.5, truncated, so non-negative values round to the
     * nearest pixel.
     */
    public static int dip2px(Context context, double dipValue) {
        float m = context.getResources().getDisplayMetrics().density;
        return (int)(dipValue * m + (double)0.5F);
    }

    @Override
    public void onClick(View view) {
        // The click state is stored on the bean so that rebinds keep the title grey; the colour is
        // also changed at once.
        mBean.hasClick = true;
        mTitleTv.setTextColor(mTitleTv.getResources().getColor(R.color.hy_color_808080));
        ActionLogUtils.writeActionLogNC(itemView.getContext(), "countryfeed", "click", mBean.prsDict, mBean.cateName);
        PageTransferManager.jump(view.getContext(), mBean.jumpaction);
    }
}
