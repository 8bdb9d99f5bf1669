/*
 * A list row for template A: an image with a tagged title, price, unit, description and date. The
 * title turns grey once the item has been visited. The price, unit and date are hidden when empty.
 */
package com.dortefen.tradeline.mixlist;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.tradeline.R;
import com.dortefen.tradeline.model.TemplateListBean;

/**
 * 列表项视图 - 模板A
 */
class HolderTemplateA extends ListAdapter.ViewHolder {

    HolderTemplateA(View root) {
        super(root, R.layout.tradeline_mixlist_template_a);
    }

    @Override
    void bind(@NonNull TemplateListBean bean, boolean visited) {
        WubaDraweeView tradeMixPic = viewAt(R.id.trade_mix_pic);
        // The image URI is parsed from img_src on every bind, so recycled rows never keep an old
        // picture.
        tradeMixPic.setImageURI(UriUtil.parseUri(bean.img_src));

        TaggedTitleView taggedTitleView = taggedText(R.id.trade_mix_list_title);
        taggedTitleView.setTextWithTag(bean.title, bean.tag);
        // 0xFFAAAAAA (opaque grey) marks a visited item; unvisited items use opaque black.
        taggedTitleView.setTextColor(visited ? 0xFFAAAAAA : 0xFF000000);

        setText(R.id.trade_mix_price, bean.digit)
                .setVisibility(TextUtils.isEmpty(bean.digit) ? View.GONE : View.VISIBLE);

        setText(R.id.trade_mix_price_unit, bean.digit_unit)
                .setVisibility(TextUtils.isEmpty(bean.digit_unit) ? View.GONE : View.VISIBLE);

        // The description stays visible even when empty, so the row keeps its height.
        setText(R.id.trade_mix_description, bean.description);

        setText(R.id.trade_mix_date, bean.date)
                .setVisibility(TextUtils.isEmpty(bean.date) ? View.GONE : View.VISIBLE);
    }
}
