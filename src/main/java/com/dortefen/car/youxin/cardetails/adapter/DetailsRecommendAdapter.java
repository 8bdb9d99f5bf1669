/*
 * Shows recommended listings two to a row in a list view: each DRecomBBean.Row holds a left and a
 * right item that share one inflated row layout. The constructor works out the picture size once
 * from the screen width. getView binds each side through bindItem with its own ViewHolder, the
 * left one stored as the row's default tag and the right one under the R.id.right_item tag key.
 * bindItem fills the texts, the tag strip and the picture, and attaches a click that opens the
 * item's action through PageTransferManager.
 */
package com.dortefen.car.youxin.cardetails.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.adapter.DrecomTagAdapter;
import com.dortefen.car.model.DRecomBBean;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.detail.widget.SwitchLineView;
import com.dortefen.tradeline.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class DetailsRecommendAdapter extends BaseAdapter {
    private List<DRecomBBean.Row> data = new ArrayList<>();
    private int imgWidth = 0;
    private int imgHeight = 0;
    private Context mContext;
    private LayoutInflater mInflater;
    private int mItemHeight = 0;
    private int mTagPadding = 0;

    public DetailsRecommendAdapter(Context context, List<DRecomBBean.Row> data) {
        this.data = data;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // Each picture gets half the screen width left after subtracting the px98 dimension, so
        // two fit side by side; if px98 resolves to 98 px on a 1080 px screen, the width is (1080
        // - 98) / 2 = 491 px. The cast makes any non-Activity context throw ClassCastException.
        imgWidth = (DeviceInfoUtils.getScreenWidth((Activity) context) - DisplayUtil.respx2px(context, R.dimen.px98)) / 2;
        imgHeight = DisplayUtil.respx2px(context, R.dimen.px280);
        // Pixel gap placed between tags in each item's tag strip.
        mTagPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.car_detail_new_recom_tag_padding);
    }

    @Override
    public int getCount() {

        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        ViewHolder rightHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.car_detail_new_rec_area_row_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.findView(convertView);
            convertView.setTag(viewHolder);
            // The first holder finds the left item's views; the right item gets its own holder.
            rightHolder = new ViewHolder();
            // This holder searches only inside the right item's view, so its fields cannot point
            // at the left item's views.
            rightHolder.findView(viewHolder.rightItemView);
            // The keyed tag stores the second holder next to the default tag; setTag(int, Object)
            // needs an application resource id as its key.
            convertView.setTag(R.id.right_item, rightHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            rightHolder = (ViewHolder) convertView.getTag(R.id.right_item);
        }

        // With no data the inflated row is returned as it is, with nothing bound.
        if (data == null || data.size() == 0) {
            return convertView;
        }
        final DRecomBBean.Row row = data.get(position);
        // Both sides take their slot view from the row holder, which bindItem uses for visibility
        // and for the click listener.
        bindItem(viewHolder, row.leftItem, viewHolder.leftItemView);
        DRecomBBean.Row.Item rightItem = row.rightItem;
        // A null right item, as in the last row of an odd count, makes bindItem hide the right
        // slot.
        bindItem(rightHolder, rightItem, viewHolder.rightItemView);
        // The top padding is forced to 0 and the bottom to px40 on every bind, keeping the
        // layout's left and right padding.
        convertView.setPadding(convertView.getPaddingLeft(), 0, convertView.getPaddingRight(), mContext.getResources().getDimensionPixelOffset(R.dimen.px40));
        return convertView;

    }

    /**
     * Binds one item into the holder's views. A missing item (the last row of an odd count) leaves
     * its slot invisible. An empty text field hides its view.
     */
    private void bindItem(ViewHolder viewHolder, final DRecomBBean.Row.Item item, View convertView) {
        if (item == null) {
            convertView.setVisibility(View.INVISIBLE);
            return;
        }
        convertView.setVisibility(View.VISIBLE);
        viewHolder.title.setMaxLines(2);
        viewHolder.tagContainer.setSingleLine(true);
        viewHolder.tagContainer.setDividerWidth(mTagPadding);
        // A new tag adapter is built on each bind, so a recycled row never keeps the previous
        // item's tags.
        DrecomTagAdapter drecomTagAdapter = new DrecomTagAdapter(mContext, item.tags);
        viewHolder.tagContainer.setAdapter(drecomTagAdapter);
        // Asks for the picture to be decoded at imgWidth by imgHeight rather than at its source
        // size.
        viewHolder.image.setResizeOptionsImageURI(UriUtil.parseUri(item.picUrl), imgWidth, imgHeight);
        if (!TextUtils.isEmpty(item.priceNum)) {
            viewHolder.priceNum.setText(item.priceNum);
            viewHolder.priceNum.setVisibility(View.VISIBLE);
        } else {
            viewHolder.priceNum.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.priceUnit)) {
            viewHolder.priceUnit.setText(item.priceUnit);
            viewHolder.priceUnit.setVisibility(View.VISIBLE);
        } else {
            viewHolder.priceUnit.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.title)) {
            viewHolder.title.setText(item.title);
            viewHolder.title.setVisibility(View.VISIBLE);
        } else {
            viewHolder.title.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.buyTime)) {
            viewHolder.time.setText(item.buyTime);
            viewHolder.time.setVisibility(View.VISIBLE);
        } else {
            viewHolder.time.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.runDistance)) {
            viewHolder.distance.setText(item.runDistance);
            viewHolder.distance.setVisibility(View.VISIBLE);
        } else {
            viewHolder.distance.setVisibility(View.GONE);
        }
        // Each item's own view opens that item's action.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageTransferManager.jump(mContext, item.action);
            }
        });

    }

    class ViewHolder {
        TextView distance;
        WubaDraweeView image;
        View leftItemView;
        TextView priceNum;
        TextView priceUnit;
        View rightItemView;
        SwitchLineView tagContainer;
        TextView time;
        TextView title;

        void findView(View view) {
            // The ids are looked up within whatever view is passed in: the whole row for the left
            // holder, only rightItemView for the right one.
            this.tagContainer = (SwitchLineView) view.findViewById(R.id.tag_container);
            this.leftItemView = view.findViewById(R.id.left_item);
            this.rightItemView = view.findViewById(R.id.right_item);
            this.image = (WubaDraweeView) view.findViewById(R.id.img);
            this.priceNum = (TextView) view.findViewById(R.id.price_num);
            this.priceUnit = (TextView) view.findViewById(R.id.price_unit);
            this.title = (TextView) view.findViewById(R.id.title);
            this.priceNum = (TextView) view.findViewById(R.id.price_num);
            this.time = (TextView) view.findViewById(R.id.time);
            this.distance = (TextView) view.findViewById(R.id.distance);
        }
    }
}
