/*
 * Builds and fills a list row with a title, a description and a horizontal strip of pictures, all
 * taken from a string map. createView inflates the layout and gives the strip a horizontal
 * LinearLayoutManager. bindView rebuilds the picture list from the pics JSON array, gives the
 * strip a new Adapter and writes a show log, while a tap on the row writes a click log and opens
 * detailAction if it is set. The outer field mPics is replaced on every bind, and each inner
 * Adapter takes the reference present when it is created. That is why bindView creates the list
 * first, then the Adapter, and fills the list afterwards.
 */
package com.dortefen.car.adapter.viewhelper;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;
import com.dortefen.car.adapter.ListDataAdapter;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.CarItemDecoration;
import com.dortefen.car.utils.Constants;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.adapter.ViewHolder;
import com.dortefen.tradeline.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RuiTouTwoView extends ListAdapterView {
    /**
     * This is the list of the row being bound; each Adapter keeps the list it was created with.
     */
    private List<String> mPics = new ArrayList<>();

    public RuiTouTwoView(Context mContext, ListDataAdapter adapter) {
        super(mContext, adapter);
    }

    @Override
    public View createView(Context mContext, ViewGroup parent, int position) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.car_list_item_ruitou_two,
                parent, false);
        RuitouTwoVH holder = new RuitouTwoVH();
        holder.list_item_title = rootView.findViewById(R.id.list_item_title);
        holder.list_item_miaoshu = rootView.findViewById(R.id.list_item_miaoshu);
        holder.ruitou_rlv = rootView.findViewById(R.id.ruitou_rlv);
        LinearLayoutManager manager = new LinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false);

        holder.ruitou_rlv.setLayoutManager(manager);
        rootView.setTag(R.integer.adapter_tag_viewholder_key, holder);
        return rootView;
    }

    @Override
    public void bindView(int position, View view, ViewGroup parent, Object bean) {
        RuitouTwoVH holder = (RuitouTwoVH) view.getTag(R.integer.adapter_tag_viewholder_key);
        final HashMap<String, String> metaBean = (HashMap<String, String>) bean;
        view.setTag(R.integer.adapter_tag_metabean_key, metaBean);
        // The listener is set again on every bind and captures this bind's metaBean, so a reused
        // view opens the action of the row it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarActionLogUtils.writeActionLog(mContext, "list", "app_ruitougg_click",
                        adapter.getmCateId(), "-", null);
                String url = metaBean.get("detailAction");
                // A missing or empty detailAction means the tap is only logged.
                if (!TextUtils.isEmpty(url)) PageTransferManager.jump(mContext, url);
            }
        });

        holder.list_item_title.setText(metaBean.get("title"));
        holder.list_item_miaoshu.setText(metaBean.get("miaoshu"));
        // A decoration is built on each bind but added only when the strip has none; without the
        // count check, each rebind of a reused row would add another 5dp left margin.
        CarItemDecoration carItemDecoration = new CarItemDecoration();
        carItemDecoration.setEnumType(Constants.RecyclerViewDecorationType.FILTER_TAG);
        carItemDecoration.setItemMargin(DisplayUtil.dip2px(mContext, 5f), 0, 0, 0);
        if (holder.ruitou_rlv.getItemDecorationCount() == 0) {
            holder.ruitou_rlv.addItemDecoration(carItemDecoration);
        }
        // A fresh list is made before the Adapter because the Adapter copies the field's reference
        // when it is constructed. parsePics then fills that same list, so the new Adapter sees
        // these pictures while Adapters made on earlier binds keep their own lists.
        mPics = new ArrayList<>();
        Adapter mAdapter = new Adapter();
        parsePics(metaBean.get("pics"));
        holder.ruitou_rlv.setAdapter(mAdapter);
        // The show log passes the category full path, whereas the click log passes the category
        // id.
        CarActionLogUtils.writeActionLog(mContext, "list", "app_ruitougg_show",
                adapter.getCateFullPath(), "-", null);
    }

    /**
     * Appends every entry of the JSON array to the current mPics, including empty ones. Missing
     * input, or text that does not parse, adds nothing, so the strip shows no items.
     */
    private void parsePics(String array) {
        if (TextUtils.isEmpty(array)) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(array);
            for (int i = 0; i < jsonArray.length(); i++) {
                String src = jsonArray.getString(i);
                mPics.add(src);
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }


    class RuitouTwoVH extends ViewHolder {
        TextView list_item_title;
        TextView list_item_miaoshu;
        RecyclerView ruitou_rlv;
    }

    class Adapter extends RecyclerView.Adapter<VH> {
        /**
         * The field initializer runs when the Adapter is constructed, so it holds the outer list
         * as it stood at that moment, not any list assigned later.
         */
        private final List<String> mPics = RuiTouTwoView.this.mPics;

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Each item is a bare image view fixed at 115x86 dp, and the holder is also stored as
            // the view's tag.
            WubaDraweeView wubaDraweeView = new WubaDraweeView(mContext);
            int width = DisplayUtil.dip2px(mContext, 115f);
            int height = DisplayUtil.dip2px(mContext, 86f);
            wubaDraweeView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            VH vh = new VH(wubaDraweeView);
            wubaDraweeView.setTag(vh);
            return vh;
        }

        @Override
        public void onBindViewHolder(@NonNull VH vh, int i) {
            // The list is handed to the holder before binding, because VH.bindView reads the URL
            // and size from it.
            vh.mPics = mPics;
            vh.bindView(i);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items.
            return mPics == null ? 0 : mPics.size();
        }
    }

    class VH extends RecyclerView.ViewHolder {
        WubaDraweeView iv;
        List<String> mPics;

        public VH(@NonNull View itemView) {
            super(itemView);
            iv = (WubaDraweeView) itemView;

        }

        public void bindView(int i) {
            if (mPics == null) return;
            // Positions past the end of the list are skipped, leaving the image as it was.
            if (i < mPics.size()) {
                iv.setImageURL(mPics.get(i));
            }
        }
    }
}
