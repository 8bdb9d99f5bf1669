/*
 * Binds a text row with an optional tag, a title, a subtitle and up to two coloured content lines.
 * Every text line hides itself when empty, content lines take their colour from the data, the
 * first display of each bean is logged, and visited titles turn grey. A tap marks the bean
 * visited, logs it and opens the jump action.
 */
package com.dortefen.todaynews.viewholder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.todaynews.model.NewsItemBean;

public class ThreelineViewHolder extends BaseViewHolder implements View.OnClickListener {

    private TextView mTagTv;
    private TextView mSubTitleTv;
    private TextView mTitleTv;
    private NewsItemBean mBean;

    private TextView mContent1Tv;
    private TextView mContent2Tv;

    private static final String TAG = ThreelineViewHolder.class.getName();

    public ThreelineViewHolder(View view) {
        super(view);
    }

    @Override
    public void onCreateView(View view) {
        mTagTv = view.findViewById(R.id.tv_tag);
        mTitleTv = view.findViewById(R.id.tv_title);
        mSubTitleTv = view.findViewById(R.id.sub_title);
        mContent1Tv = view.findViewById(R.id.tv_content1);
        mContent2Tv = view.findViewById(R.id.tv_content2);
        view.setOnClickListener(this);

    }

    @Override
    public void bindData(NewsItemBean t, int position) {
        if(t == null) return;
        // The bean is kept so that onClick can read its click flag, log fields and jump action.
        mBean = t;

        // The tag is drawn only when its text is present; the title is not indented for it.
        if (t.tag != null && t.tag.text != null) {
            mTagTv.setVisibility(View.VISIBLE);
            initTag(mTagTv, t.tag);
        } else {
            mTagTv.setVisibility(View.GONE);
        }
        // A null or empty title or subtitle hides its view; text that is present makes a GONE view
        // visible again.
        setTextView(mTitleTv, t.title);
        setTextView(mSubTitleTv,t.subtitle);
        // Each content line hides itself when its object or text is missing.
        setContent(mContent1Tv, t.content1);
        setContent(mContent2Tv, t.content2);
        // The show log is written once per bean, because the flag is kept on the bean.
        if(!t.hasShowLog){
            ActionLogUtils.writeActionLogNC(itemView.getContext(), "countryfeed", "show", mBean.prsDict, mBean.cateName);
            t.hasShowLog = true;
        }

        // Both colours are set explicitly, so a recycled row does not keep the grey of another
        // item.
        if(mBean.hasClick){
            mTitleTv.setTextColor(mTitleTv.getResources().getColor(R.color.hy_color_808080));
        }else {
            mTitleTv.setTextColor(mTitleTv.getResources().getColor(R.color.hy_color_000000));
        }
    }

    private void setContent(TextView contentTv, NewsItemBean.Content content) {
        // A null content object hides the view.
        if(content == null) { contentTv.setVisibility(View.GONE); return; }
        // Only a GONE view is switched back to visible; a view that is INVISIBLE stays INVISIBLE.
        if (!TextUtils.isEmpty(content.text)) {
            if (contentTv.getVisibility() == View.GONE) {
                contentTv.setVisibility(View.VISIBLE);
            }
            contentTv.setText(content.text);
            // If the colour string is missing or malformed, parseColor throws and the view keeps
            // whatever colour it had before, which may be a recycled item's colour.
            try {
                contentTv.setTextColor(Color.parseColor(content.textColor));
            } catch (Exception ignored) {

            }
        } else {
            contentTv.setVisibility(View.GONE);
        }
    }


    private void initTag(TextView tag, NewsItemBean.Tag itemBeanTag) {
        // The cast is outside the try block, so the background must be a GradientDrawable; colour
        // parse failures are logged, and the tag text set before them stays.
        GradientDrawable background = (GradientDrawable) tag.getBackground();
        try {
            tag.setText(itemBeanTag.text);
            background.setColor(Color.parseColor(itemBeanTag.bgColor));
            tag.setTextColor(Color.parseColor(itemBeanTag.textColor));
        } catch (Exception e) {
            LOGGER.e(TAG, "", e);
        }
    }

    @Override
    public void onClick(View view) {
        // The flag is stored on the bean so that rebinds keep the title grey; the title is also
        // greyed at once.
        mBean.hasClick = true;
        mTitleTv.setTextColor(mTitleTv.getResources().getColor(R.color.hy_color_808080));
        ActionLogUtils.writeActionLogNC(itemView.getContext(), "countryfeed", "click", mBean.prsDict, mBean.cateName);
        PageTransferManager.jump(view.getContext(), mBean.jumpaction);
    }
}
