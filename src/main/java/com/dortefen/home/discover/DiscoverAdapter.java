/*
 * Turns a list of DiscoverBean rows into list views of four layouts. getItemViewType maps each
 * bean's type to a view type. getView inflates that type's layout only when no recycled view is
 * given, then binds the bean into it. Ad rows and nearby rows are cast to their subclasses, so the
 * list must hold matching subclasses for those types. destroy drops the data, list and context
 * references, after which the adapter reports no rows.
 */
package com.dortefen.home.discover;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;

import java.util.List;

/**
 * The rows of the discover list by DiscoverBean type: entries (subscriptions 0, footprints 1,
 * same-city friends 5) with icon, title, description and news mark; a pair of operation ads (2),
 * each opening its action; a nearby post (3); the nearby section title (4).
 */
public class DiscoverAdapter extends BaseAdapter {
    /**
     * View types run from 0 to 3, a different numbering from bean types. For example, bean type 2
     * becomes view type 1.
     */
    private static final int VIEW_ENTRY = 0;
    private static final int VIEW_AD = 1;
    private static final int VIEW_NEAR = 2;
    private static final int VIEW_NEAR_TITLE = 3;

    private Context mContext;
    private List<DiscoverBean> mDatas;
    private ListView mListView;
    private LayoutInflater mInflater;

    public DiscoverAdapter(Context context, List<DiscoverBean> datas, ListView listView) {
        mContext = context;
        mDatas = datas;
        mListView = listView;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public DiscoverBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of view types, and every value getItemViewType returns must be
        // below it. Otherwise ListView could hand back a recycled view of the wrong layout.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, bean type 4 gives VIEW_NEAR_TITLE (3), and types 0, 1, 5 and any unknown
        // type fall through to VIEW_ENTRY.
        switch (getItem(position).getType()) {
            case 2:
                return VIEW_AD;
            case 3:
                return VIEW_NEAR;
            case 4:
                return VIEW_NEAR_TITLE;
            default:
                return VIEW_ENTRY;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DiscoverBean bean = getItem(position);
        switch (getItemViewType(position)) {
            case VIEW_AD:
                // Holds only if type-2 rows are DiscoverADItemBean; a plain DiscoverBean of type 2
                // throws ClassCastException here.
                return bindAd((DiscoverBean.DiscoverADItemBean) bean,
                        convertView != null ? convertView : mInflater.inflate(R.layout.discover_item_ad, parent, false));
            case VIEW_NEAR:
                return bindNear((DiscoverBean.DiscoverNearBean) bean,
                        convertView != null ? convertView : mInflater.inflate(R.layout.discover_item_near, parent, false));
            case VIEW_NEAR_TITLE:
                // The section title is a fixed layout with nothing to bind.
                return convertView != null ? convertView : mInflater.inflate(R.layout.discover_item_near_title, parent, false);
            default:
                return bindEntry(bean,
                        convertView != null ? convertView : mInflater.inflate(R.layout.discover_item_entry, parent, false));
        }
    }

    private View bindEntry(DiscoverBean bean, View view) {
        ImageView icon = (ImageView) view.findViewById(R.id.discover_viewa_icon);
        // A zero resource id leaves the icon untouched.
        if (bean.getDrawableRes() != 0) {
            icon.setImageResource(bean.getDrawableRes());
        }
        ((TextView) view.findViewById(R.id.discover_viewa_title)).setText(bean.getTitle());
        ((TextView) view.findViewById(R.id.discover_viewa_desc)).setText(bean.getDesc());
        // hint is a count, so any nonzero value such as 3 shows the news mark and 0 hides it.
        view.findViewById(R.id.discover_viewa_hint).setVisibility(bean.getHint() != 0 ? View.VISIBLE : View.GONE);
        // The gap shows only on a block's header row.
        view.findViewById(R.id.discover_viewa_gap).setVisibility(bean.isHeader() ? View.VISIBLE : View.GONE);
        return view;
    }

    private View bindAd(DiscoverBean.DiscoverADItemBean bean, View view) {
        DiscoverBean.DiscoverADOperationBean[] operations = bean.getAd_operation();
        // A non-null array must hold at least two operations, since index 1 is read. A null array
        // hides both halves.
        bindOperation(view.findViewById(R.id.discover_viewb_left), operations == null ? null : operations[0]);
        bindOperation(view.findViewById(R.id.discover_viewb_right), operations == null ? null : operations[1]);
        view.findViewById(R.id.discover_viewb_gap).setVisibility(bean.isHeader() ? View.VISIBLE : View.GONE);
        return view;
    }

    private void bindOperation(View item, final DiscoverBean.DiscoverADOperationBean operation) {
        WubaDraweeView pic = (WubaDraweeView) item.findViewById(R.id.discover_viewb_pic);
        TextView title = (TextView) item.findViewById(R.id.discover_viewb_title);
        // INVISIBLE rather than GONE keeps the empty half's space, so the other half stays in
        // place.
        if (operation == null) {
            item.setVisibility(View.INVISIBLE);
            return;
        }
        // Made visible again on every bind because a recycled view may have been hidden for an
        // earlier row.
        item.setVisibility(View.VISIBLE);
        title.setText(operation.getTitle());
        pic.setVisibility(TextUtils.isEmpty(operation.getPic()) ? View.INVISIBLE : View.VISIBLE);
        if (!TextUtils.isEmpty(operation.getPic())) {
            pic.setImageURL(operation.getPic());
        }
        // A new listener on each bind replaces the one left from the row the view showed before. A
        // tap always writes the click log with the operation id and city dir, but jumps only when
        // the action is non-empty.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionLogUtils.writeActionLogNC(mContext, "newexplore", "actclick", operation.getOid(),
                        DiscoverFragment.getCityDir(mContext));
                if (!TextUtils.isEmpty(operation.getAction())) {
                    PageTransferManager.jump(mContext, operation.getAction());
                }
            }
        });
    }

    private View bindNear(DiscoverBean.DiscoverNearBean bean, View view) {
        TextView title = (TextView) view.findViewById(R.id.discover_viewc_title);
        title.setText(bean.getTitle());
        // Opened posts take the description colour and others the title colour. The colour is set
        // in both cases because views are reused.
        title.setTextColor(mContext.getResources().getColor(bean.isClicked()
                ? R.color.discover_list_item_desc_color : R.color.discover_list_item_title_color));
        ((TextView) view.findViewById(R.id.discover_viewc_desc)).setText(bean.getDesc());
        ((TextView) view.findViewById(R.id.discover_viewc_time)).setText(bean.getTime());
        WubaDraweeView pic = (WubaDraweeView) view.findViewById(R.id.discover_viewc_pic);
        // GONE rather than INVISIBLE, so the texts take the room when a post has no picture.
        pic.setVisibility(TextUtils.isEmpty(bean.getPic()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(bean.getPic())) {
            pic.setImageURL(bean.getPic());
        }
        return view;
    }

    /**
     * After this, getCount returns 0, and binding must not happen because the context is null.
     */
    public void destroy() {
        mDatas = null;
        mListView = null;
        mContext = null;
    }
}
