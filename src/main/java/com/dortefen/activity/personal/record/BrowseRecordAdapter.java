/*
 * Feeds an expandable list where each group is one day (TimeStampBean) and each child is one
 * RecordBean. On first creation, a child view gets a holder picked by the fragment's type, stored
 * as the view tag and reused when the view is recycled. Check marks live on the records
 * themselves, so they survive recycling and reloads. Delete mode is passed to every bind and
 * decides whether check boxes show and what a tap does. The row holder calls back into the
 * fragment for its dialogs.
 */
package com.dortefen.activity.personal.record;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dortefen.activity.personal.BrowseSiftActivity;
import com.dortefen.activity.personal.BrowseSiftFragment;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.frame.utils.PagejumpUtils;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The records of a history page grouped by day. Filter records use {@link FilterRecordVH}; browse
 * and dial records a row with title and category (a dial row also shows the number and a tap
 * offers to call it). In delete mode the rows show check boxes.
 */
public class BrowseRecordAdapter extends BaseExpandableListAdapter {

    /**
     * Supplies the page type, the context and the dialogs that rows open.
     */
    private final BrowseSiftFragment mFragment;
    private final LayoutInflater mInflater;
    /**
     * Never null; it starts empty and setList replaces null with an empty list.
     */
    private ArrayList<TimeStampBean> mList = new ArrayList<>();
    /**
     * True while rows show check boxes and a tap toggles the check.
     */
    private boolean mDelState;

    public BrowseRecordAdapter(BrowseSiftFragment fragment, BrowseSiftPresenter presenter) {
        mFragment = fragment;
        mInflater = LayoutInflater.from(fragment.getActivity());
    }

    public void setList(ArrayList<TimeStampBean> list) {
        // The list is stored as given, so the presenter's edits to the same object show on the
        // next notify.
        mList = list == null ? new ArrayList<TimeStampBean>() : list;
        notifyDataSetChanged();
    }

    public ArrayList<TimeStampBean> getList() {
        return mList;
    }

    /** Checks the records whose id is marked in the map. */
    public void setRecordStateMap(HashMap<String, Boolean> recordStateMap) {
        // Every record is rewritten: a record is checked only when the map holds true for
        // String.valueOf(id). Example: id 42 looks up "42". A null map unchecks everything.
        for (TimeStampBean group : mList) {
            for (RecordBean record : group.getList()) {
                Boolean checked = recordStateMap == null ? null : recordStateMap.get(String.valueOf(record.getId()));
                // A missing key or a stored false both leave the record unchecked.
                record.setChecked(checked != null && checked);
            }
        }
        notifyDataSetChanged();
    }

    public void selectAll() {
        setAllChecked(true);
    }

    public void cancelSelectAll() {
        setAllChecked(false);
    }

    /**
     * Changes the records directly, so the check boxes follow on the redraw.
     */
    private void setAllChecked(boolean checked) {
        for (TimeStampBean group : mList) {
            for (RecordBean record : group.getList()) {
                record.setChecked(checked);
            }
        }
        notifyDataSetChanged();
    }

    public void setDelState(boolean delState) {
        mDelState = delState;
        // Leaving delete mode clears every check so old marks do not carry into the next delete
        // session.
        if (!delState) {
            setAllChecked(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Fragment.getActivity returns null while the fragment is not attached.
     */
    public Context getContext() {
        return mFragment.getActivity();
    }

    public LayoutInflater getLayoutInflater() {
        return mInflater;
    }

    public BrowseSiftFragment getFragment() {
        return mFragment;
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes the position is valid and the group's list is non-null.
        return mList.get(groupPosition).getList().size();
    }

    @Override
    public TimeStampBean getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public RecordBean getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positional ids, matching hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The group layout's root must be a TextView for this cast.
        TextView view = (TextView) (convertView != null ? convertView
                : mInflater.inflate(R.layout.history_record_group_item, parent, false));
        view.setText(getGroup(groupPosition).getTimeLabel());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        RecordBean bean = getChild(groupPosition, childPosition);
        // Null when no recycled view is given. A recycled view must carry a BrowseRecordVH tag.
        BrowseRecordVH holder = convertView == null ? null : (BrowseRecordVH) convertView.getTag();
        View view = convertView;
        if (holder == null) {
            // The holder kind is chosen only when a view is created; a recycled view keeps the
            // kind it was made with.
            holder = mFragment.getType() == BrowseSiftActivity.INT_FILTER ? new FilterRecordVH() : new RecordRowVH();
            // The holder creates the view and keeps its own references to the child views.
            view = holder.createView(bean, this, parent);
            view.setTag(holder);
        }
        // Runs on every call, fresh or recycled, so each bind fully resets visibility, text and
        // listeners.
        holder.bindData(bean, groupPosition, childPosition, isLastChild, mDelState);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Lets children receive list clicks and selection.
        return true;
    }

    /** A browse or dial record row. */
    private static class RecordRowVH implements BrowseRecordVH {
        /**
         * Set in createView; bindData needs it for the fragment and context.
         */
        private BrowseRecordAdapter mAdapter;
        private CheckBox mCheckBox;
        private TextView mTitleView;
        private TextView mSubView;
        private View mContent;

        @Override
        public View createView(RecordBean node, BrowseRecordAdapter adapter, ViewGroup parent) {
            mAdapter = adapter;
            View view = adapter.getLayoutInflater().inflate(R.layout.history_record_list_item_layout, parent, false);
            mContent = view.findViewById(R.id.content);
            mCheckBox = (CheckBox) view.findViewById(R.id.check_box);
            mTitleView = (TextView) view.findViewById(R.id.title);
            mSubView = (TextView) view.findViewById(R.id.tag_group);
            return view;
        }

        @Override
        public void bindData(final RecordBean bean, final int groupPos, final int childPos, boolean isLast, final boolean isSelectState) {
            // Decides both the extra number text and the dial dialog on tap.
            final boolean dial = mAdapter.getFragment().getType() == BrowseSiftActivity.INT_DIAL;
            // Set before setChecked so the write-back goes to this bind's bean. An old listener
            // would write the new state into the row's previous record.
            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    bean.setChecked(isChecked);
                }
            });
            mCheckBox.setVisibility(isSelectState ? View.VISIBLE : View.GONE);
            mCheckBox.setChecked(bean.isChecked());
            mTitleView.setText(bean.getTitle());
            // A null category shows as empty rather than "null".
            String sub = bean.getCategoryName() == null ? "" : bean.getCategoryName();
            if (dial && !TextUtils.isEmpty(bean.getPhoneNumber())) {
                // Example: category "Plumbing" and number "123" show "Plumbing  123", with two
                // spaces.
                sub = sub + "  " + bean.getPhoneNumber();
            }
            mSubView.setText(sub);
            mContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Precedence: in delete mode a tap only toggles the check. Otherwise a dial
                    // row with a number opens the phone dialog, then a meta action jumps, and
                    // anything else opens a detail page for the record's URL.
                    if (isSelectState) {
                        bean.changeChecked();
                        // The box's listener writes the same value back to the bean, so the two
                        // stay in step.
                        mCheckBox.setChecked(bean.isChecked());
                    } else if (dial && !TextUtils.isEmpty(bean.getPhoneNumber())) {
                        mAdapter.getFragment().showPhoneDialog(bean);
                    } else if (!TextUtils.isEmpty(bean.getMetaAction())) {
                        // PageTransferManager.jump takes the record's meta action string.
                        PageTransferManager.jump(mAdapter.getContext(), bean.getMetaAction());
                    } else {
                        // Fallback when there is no meta action. The page type is fixed to detail
                        // with a fixed title.
                        PageJumpBean pageJumpBean = new PageJumpBean();
                        pageJumpBean.setUrl(bean.getUrl());
                        pageJumpBean.setTitle("详情");
                        pageJumpBean.setPageType("detail");
                        PagejumpUtils.jumpNewPage(mAdapter.getContext(), pageJumpBean, null);
                    }
                }
            });
            mContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false in delete mode leaves the long press unconsumed.
                    if (isSelectState) {
                        return false;
                    }
                    // The group and child positions let the fragment's dialog act on this exact
                    // row.
                    mAdapter.getFragment().showChooseDialog(bean, groupPos, childPos);
                    return true;
                }
            });
        }
    }
}
