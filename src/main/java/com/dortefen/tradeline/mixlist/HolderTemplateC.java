/*
 * A list row for template C: a tagged title, a shortened right-hand tag, a subtitle, price, unit,
 * description and date. The title turns grey once visited. Only the unit and date are hidden when
 * empty.
 */
package com.dortefen.tradeline.mixlist;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.dortefen.tradeline.R;
import com.dortefen.tradeline.model.TemplateListBean;

class HolderTemplateC extends ListAdapter.ViewHolder {

    HolderTemplateC(View root) {
        super(root, R.layout.tradeline_mixlist_template_c);
    }

    @Override
    void bind(@NonNull TemplateListBean bean, boolean visited) {
        TaggedTitleView taggedTitleView = taggedText(R.id.trade_mix_list_title);
        taggedTitleView.setTextWithTag(bean.title, bean.tag);
        taggedTitleView.setTextColor(visited ? 0xFFAAAAAA : 0xFF000000);

        // 右侧标签超过8个字符时截断
        String rightTag = bean.right_tag;
        // "ABCDEFGHIJ" (10 chars) becomes "ABCDEFGH..."; a tag of exactly 8 chars, an empty tag or
        // a null tag is left as it is.
        if (!TextUtils.isEmpty(bean.right_tag) && bean.right_tag.length() > 8) {
            rightTag = bean.right_tag.substring(0, 8) + "...";
        }
        setText(R.id.trade_mix_right_tag, rightTag);
        // The subtitle and price stay visible even when empty.
        setText(R.id.trade_mix_sub_title, bean.sub_title);
        setText(R.id.trade_mix_price, bean.digit);

        setText(R.id.trade_mix_price_unit, bean.digit_unit)
                .setVisibility(TextUtils.isEmpty(bean.digit_unit) ? View.GONE : View.VISIBLE);

        setText(R.id.trade_mix_description, bean.description);

        setText(R.id.trade_mix_date, bean.date)
                .setVisibility(TextUtils.isEmpty(bean.date) ? View.GONE : View.VISIBLE);

    }
}
