/*
 * Supplies ListView rows for a list of CenterTableItem entries. Each row is inflated once by a
 * TableListVH, stored as the view's tag, and rebound whenever the view is recycled. Binding picks
 * a local drawable from the item type, which a remote icon can override, then shows a "hot" or
 * "new" label or a new-dot, and logs a "show" action. A click hides the dot and label, saves the
 * label version in private preferences, jumps to the item's action and logs a "click" action.
 */
package com.dortefen.fragment.personal.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.fragment.personal.bean.CenterConfigBean;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.utils.PrivatePreferencesUtils;

import java.util.ArrayList;

public class BusinessAdapter extends BaseAdapter {

    private final Context mContext;
    private final ListView mListView;
    private final Fragment mFragment;

    /**
     * Stays null until the first non-empty setCenterTableData call; getCount reports 0 until then.
     */
    private ArrayList<CenterConfigBean.CenterTableItem> mTableData;
    private final LayoutInflater mInflater;
    public static final int TYPE_SIZE = 1;
    public static final int LIST_ITEM = 0;
    public static final int ERROR = -1;
    /**
     * Only rows bound from network data can show the new-dot.
     */
    private boolean mIsNetData;

    public BusinessAdapter(Context context, Fragment fragment, LayoutInflater inflater, ListView listview) {
        mContext = context;
        mInflater = inflater;
        mListView = listview;
        mFragment = fragment;
    }

    public void setCenterTableData(ArrayList<CenterConfigBean.CenterTableItem> tableData, boolean isNetData) {
        // Null or empty lists and the list already held are ignored, so a list changed in place
        // and passed again does not trigger a refresh here.
        if (tableData == null || tableData.isEmpty() || tableData == mTableData) {
            return;
        }
        mTableData = tableData;
        notifyDataSetChanged();
        mIsNetData = isNetData;
    }

    @Override
    public int getCount() {
        return mTableData == null ? 0 : mTableData.size();
    }

    @Override
    public CenterConfigBean.CenterTableItem getItem(int position) {
        // Positions out of range return null instead of throwing.
        if (position >= 0 && position < getCount()) {
            return mTableData.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_SIZE;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof CenterConfigBean.CenterTableItem) {
            return LIST_ITEM;
        } else {
            return ERROR;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;

        TableListVH holder;
        if (null == itemView) {
            if (getItemViewType(position) != LIST_ITEM) {
                return null;
            }
            holder = new TableListVH();
            itemView = holder.createView(mContext, mFragment, mInflater, parent);
            itemView.setTag(holder);
        } else {
            // A recycled row already carries the holder stored in its tag when it was created.
            holder = (TableListVH) itemView.getTag();
        }
        holder.bindData(getItem(position), position);

        return itemView;
    }

    /**
     * Looks up a drawable named "personal_business_" plus the type; for example, type "vip" looks
     * for personal_business_vip. getIdentifier returns 0 when no such drawable exists, and this
     * method returns -1 when there is no type or context, so callers only use values above 0.
     */
    protected int getIconResId(String type) {
        if (TextUtils.isEmpty(type) || mContext == null) {
            return -1;
        }
        String drawablePicName = "personal_business_" + type;
        return mContext.getResources().getIdentifier(drawablePicName,
                "drawable", mContext.getPackageName());
    }

    private class TableListVH {
        private View itemView;
        private ImageView label;
        private WubaDraweeView icon;
        private TextView title;
        private TextView desc;
        private View newpoint;

        public View createView(final Context context, final Fragment fragment, LayoutInflater inflater, ViewGroup parent) {
            itemView = inflater.inflate(R.layout.mycenter_business_item, parent, false);
            icon = itemView.findViewById(R.id.mycenter_table_item_icon);
            title = itemView.findViewById(R.id.mycenter_table_item_title);
            desc = itemView.findViewById(R.id.mycenter_table_item_desc);
            newpoint = itemView.findViewById(R.id.mycenter_table_item_new);
            label = itemView.findViewById(R.id.mycenter_table_item_label);
            return itemView;
        }

        /**
         * Rows are recycled, so the previous item's icon, label, text and enabled state are
         * cleared before each bind.
         */
        private void clearView() {
            icon.setVisibility(View.INVISIBLE);
            label.setVisibility(View.GONE);
            title.setText("");
            desc.setText("");
            itemView.setEnabled(false);
        }

        private void bindData(final CenterConfigBean.CenterTableItem item, final int position) {
            clearView();
            if (item == null) {
                // A row with no item is kept in place but hidden.
                itemView.setVisibility(View.INVISIBLE);
                return;
            }

            int imgId = getIconResId(item.type);
            if (imgId > 0) {
                icon.setVisibility(View.VISIBLE);
                icon.setNoFrequentImageURI(UriUtil.parseUriFromResId(imgId));
            }

            // A remote icon takes priority over the local drawable, which is passed as its default
            // id.
            if (!TextUtils.isEmpty(item.icon)) {
                icon.setVisibility(View.VISIBLE);
                icon.setNoFrequentImageWithDefaultId(UriUtil.parseUri(item.icon), imgId);
            }

            // The row is enabled and made visible only when the item has a title.
            if (!TextUtils.isEmpty(item.title)) {
                title.setText(item.title);
                desc.setText(item.desc);
                itemView.setEnabled(true);
                itemView.setVisibility(View.VISIBLE);
            }

            CenterConfigBean.TableLabel tableLabel = item.tableLabel;
            // isShowed is set to true only for the "hot" and "new" types; any other label type is
            // hidden and marked as not shown.
            if (tableLabel != null && tableLabel.isCanShow) {
                item.tableLabel.isShowed = true;
                label.setVisibility(View.VISIBLE);
                if (TextUtils.equals(tableLabel.type, "hot")) {
                    label.setImageResource(R.drawable.mycenter_label_hot);
                } else if (TextUtils.equals(tableLabel.type, "new")) {
                    label.setImageResource(R.drawable.mycenter_label_new);
                } else {
                    item.tableLabel.isShowed = false;
                    label.setVisibility(View.GONE);
                }
            }
            // The dot appears only when no label is showing, the data came from the network, and
            // hasnew is set. For example, a visible "hot" label hides the dot even when hasnew is
            // true.
            newpoint.setVisibility(((tableLabel == null || !tableLabel.isShowed) &&
                    mIsNetData && item.hasnew) ? View.VISIBLE : View.GONE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changing the item itself, not just the view, makes the dot and label stay
                    // hidden when the row is bound again.
                    newpoint.setVisibility(View.GONE);
                    item.hasnew = false;

                    CenterConfigBean.TableLabel tableLabel = item.tableLabel;
                    if (tableLabel != null) {
                        label.setVisibility(View.GONE);
                        // Stored under the key "<label type>-<item type>", with the label version
                        // as its value.
                        PrivatePreferencesUtils.saveString(mContext, item.tableLabel.type
                                + "-" + item.type, tableLabel.version);
                        tableLabel.isCanShow = false;
                    }

                    if (!TextUtils.isEmpty(item.action)) {
                        PageTransferManager.jump(mContext, item.action);
                        ActionLogUtils.writeActionLogNC(mContext, item.pagetype, "click", item.params);
                    }
                }
            });
            // Logged on every bind, including rebinds of recycled rows.
            ActionLogUtils.writeActionLogNC(mContext, item.pagetype, "show", item.params);
        }
    }
}
