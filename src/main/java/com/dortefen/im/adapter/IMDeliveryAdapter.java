/*
 * Adapter for a single-choice list of IMDeliveryIntroBean rows, each showing resumeName next to a
 * selector icon. Tapping an icon stores that row's position in selectPos and refreshes the whole
 * list. getView then draws the selected row with the selected image and one background color, and
 * every other row with the unselected image and the other color. Row views are recycled through a
 * ViewHolder kept in each view's tag.
 */
package com.dortefen.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.im.R;
import com.dortefen.im.model.IMSendDeliveryBean;

import java.util.ArrayList;

public class IMDeliveryAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<IMSendDeliveryBean.IMDeliveryIntroBean> mIntros;
    private Context mContext;

    /**
     * Position of the selected row. The initial -1 matches no position, so no row shows as
     * selected. It is public, so callers read the user's choice from this field.
     */
    public int selectPos = -1;

    public IMDeliveryAdapter(Context context, ArrayList<IMSendDeliveryBean.IMDeliveryIntroBean> intros) {
        mInflater = LayoutInflater.from(context);
        mIntros = intros;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked to bind a position in that case.
        return mIntros == null ? 0 : mIntros.size();
    }

    @Override
    public Object getItem(int position) {
        // On a non-null list an out-of-range position throws from ArrayList.get.
        return mIntros == null ? null : mIntros.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // Inflation and child lookups happen only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.job_delivery_dialog_item, parent, false);

            holder.rlDeliveryItem = (RelativeLayout) convertView.findViewById(R.id.rl_delivery_item);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.selectView = (ImageView) convertView.findViewById(R.id.selector_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        IMSendDeliveryBean.IMDeliveryIntroBean itemEntity = mIntros.get(position);

        holder.titleView.setText(itemEntity.resumeName);

        // Only the icon reacts to taps, not the whole row. A new listener is set on every bind
        // because it captures position, and a recycled view is reused for other positions.
        holder.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected does nothing, so a selection can be
                // changed but never cleared.
                if (position != selectPos) {
                    selectPos = position;
                    notifyDataSetChanged();
                }
            }
        });
        // Both branches set the icon and the background because a recycled view still carries the
        // previous row's look.
        if (selectPos == position) {
            holder.selectView.setImageResource(R.drawable.job_delivery_selected);
            holder.rlDeliveryItem.setBackgroundColor(mContext.getResources().getColor(R.color.job_color_fa));
        } else {
            holder.selectView.setImageResource(R.drawable.job_delivery_unselected);
            holder.rlDeliveryItem.setBackgroundColor(mContext.getResources().getColor(R.color.job_color_ff));
        }
        return convertView;
    }

    class ViewHolder {
        RelativeLayout rlDeliveryItem;
        TextView titleView;
        ImageView selectView;
    }
}
