/*
 * Builds the truck list's recommended-search row from a String map item. The title is hidden when
 * empty. The tags come from "content", parsed by RecomItemView.parseRecomContent. Tapping a tag
 * writes an action log and then calls adapter.filterAction with that tag's params and filter
 * params.
 */
package com.dortefen.car.adapter.viewhelper;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.adapter.ListDataAdapter;
import com.dortefen.car.utils.CarActionLogUtils;

import java.util.HashMap;
import java.util.List;

/**
 * The truck list's recommended-search row ("hc_search"): a title and a row of tags from the item's
 * JSON "content" (same form as {@link RecomItemView}); a tag applies its filter through the
 * adapter.
 */
public class NewHuocheRecommendTagView extends ListAdapterView {

    public NewHuocheRecommendTagView(Context context, ListDataAdapter adapter) {
        super(context, adapter);
    }

    @Override
    public View createView(Context context, ViewGroup parent, int position) {
        return LayoutInflater.from(context).inflate(R.layout.car_list_item_huoche_recommend_tag, parent, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindView(int position, View view, ViewGroup parent, Object itemData) {
        // Unchecked cast: an item that is not a HashMap<String, String> fails here with a
        // ClassCastException.
        HashMap<String, String> data = (HashMap<String, String>) itemData;
        TextView title = view.findViewById(R.id.car_hc_recommend_title);
        LinearLayout tags = view.findViewById(R.id.car_hc_recommend_tags);
        String titleText = data.get("title");
        title.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
        title.setText(titleText);
        // Recycled rows still hold the previous item's tags. Clearing them before the
        // empty-content return means an item with no content shows no tags.
        tags.removeAllViews();
        String content = data.get("content");
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // A throwaway RecomItemView is built only to reuse its content parser.
        List<RecomItemView.RecomItemBean> recom = new RecomItemView(mContext, adapter).parseRecomContent(content);
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        for (final RecomItemView.RecomItemBean bean : recom) {
            // Inflated against the tag container without attaching, so the container's layout
            // params apply; addView below attaches it.
            TextView tag = (TextView) inflater.inflate(R.layout.car_list_item_huoche_recommend_tag_item, tags, false);
            tag.setText(bean.title);
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the bean has no actionType, "tuiciclick" is logged instead.
                    CarActionLogUtils.writeActionLog(mContext, "list",
                            TextUtils.isEmpty(bean.actionType) ? "tuiciclick" : bean.actionType, adapter.getCateFullPath(), "-", null);
                    adapter.filterAction(bean.params, bean.filterParams);
                }
            });
            tags.addView(tag);
        }
    }
}
