/*
 * A list row for template B: like template A but without an image. The title is tagged and turns
 * grey once visited. The unit and date collapse when empty.
 */
package com.dortefen.tradeline.mixlist;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.dortefen.tradeline.R;
import com.dortefen.tradeline.model.TemplateListBean;

/**
 * 列表项视图 - 模板B
 */
class HolderTemplateB extends ListAdapter.ViewHolder {

    HolderTemplateB(View root) {
        super(root, R.layout.tradeline_mixlist_template_b);
    }

    @Override
    void bind(@NonNull TemplateListBean bean, boolean visited) {
        TaggedTitleView taggedTitleView = taggedText(R.id.trade_mix_list_title);
        taggedTitleView.setTextWithTag(bean.title, bean.tag);
        taggedTitleView.setTextColor(visited ? 0xFFAAAAAA : 0xFF000000);

        // Unlike template A, the price stays visible even when empty.
        setText(R.id.trade_mix_price, bean.digit);

        setText(R.id.trade_mix_price_unit, bean.digit_unit)
                .setVisibility(TextUtils.isEmpty(bean.digit_unit) ? View.GONE : View.VISIBLE);

        // Description is always shown, as in template A.
        setText(R.id.trade_mix_description, bean.description);

        setText(R.id.trade_mix_date, bean.date)
                .setVisibility(TextUtils.isEmpty(bean.date) ? View.GONE : View.VISIBLE);
    }
}
