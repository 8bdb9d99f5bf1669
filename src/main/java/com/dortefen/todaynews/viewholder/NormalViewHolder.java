/*
 * Binds a text-only news row with an optional coloured tag, a title and a subtitle. bindData
 * chooses between a tag-indented title and a plain one, logs the first display of each bean, and
 * greys titles the user has opened. A tap marks the bean visited, logs it and opens the item's
 * jump action.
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
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.todaynews.model.NewsItemBean;

public class NormalViewHolder extends BaseViewHolder implements View.OnClickListener {

    private TextView mTagTv;
    private TextView mSubTitleTv;
    private TextView mTitleTv;
    private NewsItemBean mBean;

    public NormalViewHolder(View hotItemView) {
        super(hotItemView);
    }

    @Override
    public void onCreateView(View view) {
        mTagTv = view.findViewById(R.id.tv_tag);
        mTitleTv = view.findViewById(R.id.tv_title);
        mSubTitleTv = view.findViewById(R.id.sub_title);
        view.setOnClickListener(this);

    }

    @Override
    public void bindData(NewsItemBean t, int position) {
        if(t == null) return;
        // The bean is kept so that onClick can read its click state, log fields and jump action.
        mBean = t;
        // The tag is drawn only when its text is present; a tag with null colours still shows its
        // text.
        if (t.tag != null && t.tag.text != null) {
            mTagTv.setVisibility(View.VISIBLE);
            initTag(mTagTv, mTitleTv, t.title, t.tag);
        } else {
            if(!TextUtils.isEmpty(t.title)){
                mTitleTv.setText(t.title);
            }else{
                // Clearing the title explicitly stops a recycled row from keeping the previous
                // item's title.
                mTitleTv.setText("");
            }

            mTagTv.setVisibility(View.GONE);
        }

        // The show log is written once per bean because the flag is stored on the bean itself.
        if(!t.hasShowLog){
            ActionLogUtils.writeActionLogNC(itemView.getContext(), "countryfeed", "show", mBean.prsDict, mBean.cateName);
            t.hasShowLog = true;
        }

        // Both branches set a colour, because a recycled row may still carry the grey of an
        // earlier item.
        if(mBean.hasClick){
            mTitleTv.setTextColor(mTitleTv.getResources().getColor(R.color.hy_color_808080));
        }else {
            mTitleTv.setTextColor(mTitleTv.getResources().getColor(R.color.hy_color_000000));
        }

        // An empty subtitle hides its line, so the row collapses.
        setTextView(mSubTitleTv, t.subtitle);
    }

    private void initTag(TextView tag, TextView mTitleTv, String title, NewsItemBean.Tag itemBeanTag) {
        // The cast sits outside the try block, so the tag's background must be a GradientDrawable.
        GradientDrawable background = (GradientDrawable) tag.getBackground();
        try {
            // The text is set before the colours are parsed. A missing or malformed colour string
            // throws, but the tag text stays; a failed background colour also skips the text
            // colour.
            tag.setText(itemBeanTag.text);
            background.setColor(Color.parseColor(itemBeanTag.bgColor));
            tag.setTextColor(Color.parseColor(itemBeanTag.textColor));
        } catch (Exception ignored) {

        }
        SpannableString spannableString = new SpannableString(title == null ? "" : title);
        // indent the title so it starts after the tag
        int paddingLeft = dip2px(tag.getContext(), itemBeanTag.text.length() * 15 + 10);
        // Only the first line is indented, so the title starts beside the tag and wraps under it.
        // For a 3-character tag: 3*15+10 = 55 dp, which is 110 px at density 2.0.
        spannableString.setSpan(new LeadingMarginSpan.Standard(paddingLeft, 0), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mTitleTv.setText(spannableString);
    }

    /**
     * Converts dp to px by multiplying by the screen density and adding 0.5 before truncating,
     * which rounds non-negative values to the nearest pixel; for example, 55 dp at density 3.0
     * gives 165.5, which becomes 165.
     */
    public static int dip2px(Context context, double dipValue) {
        float m = context.getResources().getDisplayMetrics().density;
        return (int)(dipValue * m + (double)0.5F);
    }

    @Override
    public void onClick(View view) {
        // The flag is set on the bean so that the grey survives later rebinds; the title is also
        // greyed at once without waiting for a rebind.
        mBean.hasClick = true;
        mTitleTv.setTextColor(mTitleTv.getResources().getColor(R.color.hy_color_808080));
        ActionLogUtils.writeActionLogNC(itemView.getContext(), "countryfeed", "click", mBean.prsDict, mBean.cateName);

        PageTransferManager.jump(view.getContext(), mBean.jumpaction);
    }
}
