/*
 * Lays out publish categories in a list where each PublishBean fills one row of four cells. An
 * optional customer-service bar sits at position 0. Whether the bar is shown is re-read from
 * persistent settings on every count, item and type lookup, and all row positions shift by one
 * while it is on. Taps go to one listener: a cell reports its HomePublishBean, and the bar reports
 * a phone call request.
 */
package com.dortefen.activity.publish;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.commons.entity.Group;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.mainframe.R;
import com.dortefen.model.HomePublishBean;
import com.dortefen.model.PublishBean;
import com.dortefen.utils.WubaPersistentUtils;

/**
 * The publish categories, four to a row (one PublishBean a row). While the customer bar is on
 * (WubaPersistentUtils.getShowCustomerBar), a first row offers the customer service phone.
 */
public class HomePublishAdapter extends BaseAdapter {

    private static final int TYPE_CUSTOMER_BAR = 0;
    private static final int TYPE_ROW = 1;
    /**
     * Four fixed cells per row, so a PublishBean can show at most its first four beans.
     */
    private static final int[] CELL_IDS = {R.id.publish_cell_1, R.id.publish_cell_2, R.id.publish_cell_3, R.id.publish_cell_4};

    public interface OnPublishItemClickListener {
        void onClick(HomePublishBean publishBean);

        void onPhoneCallClick();
    }

    private final Context mContext;
    private final LayoutInflater mInflater;
    private Group<PublishBean> mPublishBeans;
    private OnPublishItemClickListener mClickListener;

    public HomePublishAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setPublishBeans(Group<PublishBean> publishBeans) {
        mPublishBeans = publishBeans;
        notifyDataSetChanged();
    }

    public void setClickListener(OnPublishItemClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * Read on each call rather than cached, so a changed setting alters the count and shifts the
     * rows at the next refresh.
     */
    private boolean showCustomerBar() {
        return WubaPersistentUtils.getShowCustomerBar(mContext);
    }

    @Override
    public int getCount() {
        int rows = mPublishBeans == null ? 0 : mPublishBeans.size();
        return rows + (showCustomerBar() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // With the bar on, position 1 maps to row 0, and position 0 maps to -1, which returns null
        // for the bar itself.
        int row = showCustomerBar() ? position - 1 : position;
        return row < 0 ? null : mPublishBeans.get(row);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the list recycle bar views and row views separately, so a convertView
        // handed back always matches the position's type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return showCustomerBar() && position == 0 ? TYPE_CUSTOMER_BAR : TYPE_ROW;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_CUSTOMER_BAR) {
            View bar = convertView != null ? convertView
                    : mInflater.inflate(R.layout.home_publish_customer_bar, parent, false);
            // The listener is re-attached on every bind. It reads mClickListener at tap time, so a
            // listener set later still takes effect.
            bar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onPhoneCallClick();
                    }
                }
            });
            return bar;
        }
        View row = convertView != null ? convertView
                : mInflater.inflate(R.layout.home_publish_item_row, parent, false);
        PublishBean publishBean = (PublishBean) getItem(position);
        Group<HomePublishBean> cells = publishBean == null ? null : publishBean.getBeans();
        for (int i = 0; i < CELL_IDS.length; i++) {
            View cell = row.findViewById(CELL_IDS[i]);
            // A missing group or a short group leaves the trailing cells empty. For example, 2
            // beans leave cells 3 and 4 empty.
            final HomePublishBean bean = cells != null && i < cells.size() ? cells.get(i) : null;
            if (bean == null) {
                // INVISIBLE keeps the empty cell's space so the filled cells keep their width and
                // column. Clearing the listener stops a recycled cell from firing for its old
                // bean.
                cell.setVisibility(View.INVISIBLE);
                cell.setOnClickListener(null);
                continue;
            }
            cell.setVisibility(View.VISIBLE);
            ((TextView) cell.findViewById(R.id.publish_cell_name)).setText(bean.getName());
            cell.findViewById(R.id.publish_cell_recent).setVisibility(bean.isRecentUse() ? View.VISIBLE : View.GONE);
            WubaDraweeView icon = (WubaDraweeView) cell.findViewById(R.id.publish_cell_icon);
            // The icon is loaded only when the bean has an icon URL.
            if (!TextUtils.isEmpty(bean.getIcon())) {
                icon.setImageURL(bean.getIcon());
            }
            // Each cell's listener captures its own final bean, so taps report the bean bound at
            // that time.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onClick(bean);
                    }
                }
            });
        }
        return row;
    }
}
