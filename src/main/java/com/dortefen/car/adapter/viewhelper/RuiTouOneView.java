/*
 * Builds and fills a list row that shows an image, a title, a description line and a row of tags,
 * all taken from a string map. createView inflates the layout once and caches its child views,
 * along with the tag view's layout size from the XML, in a holder stored as a view tag. bindView
 * reads that holder back, so it needs a view made by createView. The image URL comes from picUrl,
 * or else from the first non-empty entry of the pics JSON array. Each bind also writes a show log,
 * using the row's own log keys when both are present.
 */
package com.dortefen.car.adapter.viewhelper;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.adapter.LineFlowAdapter;
import com.dortefen.car.adapter.ListDataAdapter;
import com.dortefen.car.detailjsonparser.common.CommonParser;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.view.lineflow.LineFlowLayout;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.tradeline.adapter.ViewHolder;
import com.dortefen.tradeline.utils.DisplayUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class RuiTouOneView extends ListAdapterView {


    public RuiTouOneView(Context mContext, ListDataAdapter adapter) {
        super(mContext, adapter);
    }

    @Override
    public View createView(Context mContext, ViewGroup parent, int position) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.car_list_item_ruitou_one,
                parent, false);
        RuitouOneVH holder = new RuitouOneVH();
        holder.list_item_img = rootView.findViewById(R.id.list_item_img);
        holder.list_item_title = rootView.findViewById(R.id.list_item_title);
        holder.list_item_miaoshu = rootView.findViewById(R.id.list_item_miaoshu);
        holder.list_item_tagview = rootView.findViewById(R.id.list_item_tagview);
        // The layout's original height and width are saved here because bindView overwrites them
        // for rows without tags and needs them to restore reused rows that do have tags.
        holder.tagview_height = holder.list_item_tagview.getLayoutParams().height;
        holder.tagview_width = holder.list_item_tagview.getLayoutParams().width;
        // bindView reads the holder back with this same key, so both methods must keep using it.
        rootView.setTag(R.integer.adapter_tag_viewholder_key, holder);
        return rootView;
    }

    @Override
    public void bindView(int position, View view, ViewGroup parent, Object bean) {
        RuitouOneVH holder = (RuitouOneVH) view.getTag(R.integer.adapter_tag_viewholder_key);
        // The bean is cast to a string map, and any key that is missing gives null, which
        // TextUtils.isEmpty treats as empty in the checks below.
        HashMap<String, String>  metaBean = (HashMap<String, String>) bean;
        // Keeps the row's data with the view under a separate key from the holder.
        view.setTag(R.integer.adapter_tag_metabean_key, metaBean);
        holder.list_item_title.setText(metaBean.get("title"));
        holder.list_item_miaoshu.setText(metaBean.get("miaoshu"));
        String src = metaBean.get("picUrl");
        if (TextUtils.isEmpty(src)) {
            // When picUrl is missing or empty, the first usable entry of pics is used instead, and
            // parsePics returns "" when there is none.
            src = parsePics(metaBean.get("pics"));
        }
        if (!TextUtils.isEmpty(src)) {
            holder.list_item_img.setImageURL(src);
        } else {
            // Clearing the image URI stops a reused row from still showing the picture of the row
            // it held before.
            holder.list_item_img.setImageURI((android.net.Uri) null);
        }
        String tags = metaBean.get("carTags");
        // With no tags the tag view gets a 14dp full-width slot and is made INVISIBLE rather than
        // GONE, so it still takes that space in the layout.
        if (TextUtils.isEmpty(tags)) {
            ViewGroup.LayoutParams params = holder.list_item_tagview.getLayoutParams();
            params.height = DisplayUtil.dip2px(holder.list_item_tagview.getContext(), 14);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.list_item_tagview.setLayoutParams(params);
            holder.list_item_tagview.setVisibility(View.INVISIBLE);
        } else {
            ViewGroup.LayoutParams params = holder.list_item_tagview.getLayoutParams();
            // Puts back the XML size saved in createView, undoing the 14dp override a reused row
            // may carry from an earlier tagless bind.
            params.height = holder.tagview_height;
            params.width = holder.tagview_width;
            holder.list_item_tagview.setLayoutParams(params);
            holder.list_item_tagview.setVisibility(View.VISIBLE);
            holder.list_item_tagview.setAdapter(new LineFlowAdapter(mContext, CommonParser.parseTags(tags)));
        }
        String logType = metaBean.get("logPagetype");
        String logShow = metaBean.get("logShow");
        // The row's own page type and action are logged only when both are non-empty; otherwise
        // the fixed list / app_ruitougg_show pair is written.
        if (!TextUtils.isEmpty(logType) && !TextUtils.isEmpty(logShow)) {
            CarActionLogUtils.writeActionLog(mContext, logType, logShow,
                    adapter.getmCateId(),  "-", null);
        } else {
            CarActionLogUtils.writeActionLog(mContext, "list", "app_ruitougg_show",
                    adapter.getmCateId(),  "-", null);
        }

    }

    // Returns the first non-empty picture URL from a JSON array string, or "" if none.
    private String parsePics(String array) {
        if (TextUtils.isEmpty(array)) {
            return "";
        }
        try {
            // Text that does not parse as a JSON array ends in the catch, and the method then
            // returns "".
            JSONArray jsonArray = new JSONArray(array);
            // For example, ["", "a.jpg"] skips the empty first entry and returns a.jpg.
            for (int i = 0; i < jsonArray.length(); i++) {
                String src = jsonArray.getString(i);
                if (!TextUtils.isEmpty(src)) {
                    return src;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return "";
    }


    /**
     * Holds the cached child views plus the tag view's original layout size, which bindView uses
     * to restore rows.
     */
    class RuitouOneVH extends ViewHolder {
        WubaDraweeView list_item_img;
        TextView list_item_title;
        TextView list_item_miaoshu;
        LineFlowLayout list_item_tagview;
        int tagview_height;
        int tagview_width;
    }
}
