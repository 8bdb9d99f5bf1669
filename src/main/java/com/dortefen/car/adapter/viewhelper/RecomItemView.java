/*
 * Shows up to eight tappable recommendation labels, parsed from a JSON array in the item's content
 * field. createView gathers the eight TextViews into a holder in the order tv1 to tv8. bindView
 * parses content through parseRecomContent, fills the first slots in that order and makes the rest
 * invisible. Each tap writes a log event and then calls adapter.filterAction with that entry's
 * params and filterParams.
 */
package com.dortefen.car.adapter.viewhelper;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.adapter.ListDataAdapter;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.CarListBusinessUtils;
import com.dortefen.tradeline.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecomItemView extends ListAdapterView {

    public RecomItemView(Context mContext, ListDataAdapter adapter) {
        super(mContext, adapter);
    }

    @Override
    public View createView(Context context, ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.car_list_item_recom, viewGroup, false);

        RecomItemViewHolder holder = new RecomItemViewHolder();
        // Slot order tv1 to tv8 matches the index in the JSON array, so entry i always lands in
        // slot i.
        holder.recomItems = new ArrayList<>();
        holder.recomItems.add((TextView) view.findViewById(R.id.tv1));
        holder.recomItems.add((TextView) view.findViewById(R.id.tv2));
        holder.recomItems.add((TextView) view.findViewById(R.id.tv3));
        holder.recomItems.add((TextView) view.findViewById(R.id.tv4));
        holder.recomItems.add((TextView) view.findViewById(R.id.tv5));
        holder.recomItems.add((TextView) view.findViewById(R.id.tv6));
        holder.recomItems.add((TextView) view.findViewById(R.id.tv7));
        holder.recomItems.add((TextView) view.findViewById(R.id.tv8));

        view.setTag(R.integer.adapter_tag_viewholder_key, holder);

        return view;
    }

    @Override
    public void bindView(int position, View view, ViewGroup parent, Object itemData) {

        RecomItemViewHolder holder = (RecomItemViewHolder) view.getTag(R.integer.adapter_tag_viewholder_key);

        HashMap<String, String> data = (HashMap<String, String>) itemData;

        String content = data.get("content");

        // Logged on every bind, before the content is checked, so rows with empty content are
        // counted too.
        ActionLogUtils.writeActionLog(mContext, "list", "tuicishow", adapter.getCateFullPath());

        // With empty content every slot is hidden, so nothing from a recycled row stays visible.
        if (!TextUtils.isEmpty(content)) {
            final List<RecomItemBean> recom = parseRecomContent(content);

            // The loop runs over the eight slots, not over the list. With three entries, tv1 to
            // tv3 show and tv4 to tv8 become invisible. With ten entries, only the first eight are
            // shown.
            for (int i = 0; i < holder.recomItems.size(); i++) {
                TextView tv = holder.recomItems.get(i);
                if (i < recom.size()) {
                    tv.setVisibility(View.VISIBLE);
                    // One-based position for the click log: the first slot reports "1".
                    final int pos = i + 1;
                    final RecomItemBean bean = recom.get(i);
                    tv.setText(bean.title);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // For categories that isHuocheOrGccOrKec accepts, an entry with an
                            // actionType is logged under that name. Every other case logs
                            // tuiciclick with the slot position.
                            if (CarListBusinessUtils.isHuocheOrGccOrKec(adapter.getmCateId()) && !TextUtils.isEmpty(bean.actionType)) {
                                CarActionLogUtils.writeActionLog(mContext, "list", bean.actionType, adapter.getCateFullPath(), "-", null);
                            } else {
                                ActionLogUtils.writeActionLog(mContext, "list", "tuiciclick", adapter.getCateFullPath(), pos + "");
                            }
                            adapter.filterAction(bean.params, bean.filterParams);
                        }
                    });
                } else {
                    // INVISIBLE rather than GONE keeps the empty slots' space, so the visible
                    // labels stay in their places.
                    tv.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            for (TextView tv : holder.recomItems) {
                tv.setVisibility(View.INVISIBLE);
            }
        }
    }

    public class RecomItemViewHolder extends ViewHolder {
        ArrayList<TextView> recomItems;
    }

    /**
     * One parsed entry. params and filterParams come from the nested action object and are passed
     * unchanged to filterAction.
     */
    public static class RecomItemBean {
        public String title;
        public String actionType;
        public String params;
        public String filterParams;
    }

    /**
     * Builds one bean per array element. optString turns missing fields into "", but a missing
     * action object or a non-object element throws. On any JSONException it returns the beans
     * parsed before the failure. For example, three entries whose second lacks action give a list
     * of one, and malformed content gives an empty list.
     */
    public List<RecomItemBean> parseRecomContent(String recomContext) {

        List<RecomItemBean> recomItemBeans = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(recomContext);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                RecomItemBean bean = new RecomItemBean();
                bean.title = jsonObject.optString("title");
                bean.actionType = jsonObject.optString("actionType");
                JSONObject actionObj = jsonObject.getJSONObject("action");
                bean.params = actionObj.optString("params");
                bean.filterParams = actionObj.optString("filterparams");
                recomItemBeans.add(bean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return recomItemBeans;

    }
}
