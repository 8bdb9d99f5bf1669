/*
 * Expandable-list adapter for transit routes: each group row shows a route summary and up to five
 * segments of its line description, and each child row shows one step with a begin, pass or end
 * marker. It keeps the group and child lists passed to its constructor without copying them, so
 * the child list at index i must belong to the group at index i. Views are recycled through
 * holders stored as view tags, and each bind resets whatever an earlier row changed before it
 * applies the new row.
 */
package com.dortefen.imsg.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.im.R;

import java.util.List;

public class BuslineExpandAdapter extends BaseExpandableListAdapter {
    private List<BusLineModel> mGroupLists;
    /**
     * mchildLists.get(g) must exist for every group g, or getChildrenCount and getChildView throw.
     */
    private List<List<BusLineModel>> mchildLists;
    private Context mContext;
    /**
     * Holder of the row most recently bound; reassigned on every getGroupView call.
     */
    private GroupHolder groupHolder;
    private ChildHolder childHolder;

    public BuslineExpandAdapter(Context context, List<BusLineModel> routeGroupLists, List<List<BusLineModel>> routeChildLists) {
        this.mContext = context;
        this.mGroupLists = routeGroupLists;
        this.mchildLists = routeChildLists;
    }

    @Override
    public int getGroupCount() {
        return mGroupLists.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mchildLists.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupLists.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mchildLists.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // IDs are the positions themselves, for groups and children alike.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        // A new row gets a new holder in its tag; a recycled row reuses its holder, yet every view
        // is still looked up again below.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.im_job_busline_group_item, null);
            groupHolder = new GroupHolder();
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (BuslineExpandAdapter.GroupHolder) convertView.getTag();
        }

        groupHolder.tvLineDesc1 = (TextView) convertView.findViewById(R.id.tv_line_desc1);
        groupHolder.tvLineDesc2 = (TextView) convertView.findViewById(R.id.tv_line_desc2);
        groupHolder.tvLineDesc3 = (TextView) convertView.findViewById(R.id.tv_line_desc3);
        groupHolder.tvLineDesc4 = (TextView) convertView.findViewById(R.id.tv_line_desc4);
        groupHolder.tvLineDesc5 = (TextView) convertView.findViewById(R.id.tv_line_desc5);

        groupHolder.tvBusTime = (TextView) convertView.findViewById(R.id.tv_bus_time);
        groupHolder.tvTotalLength = (TextView) convertView.findViewById(R.id.tv_total_length);
        groupHolder.tvWalkLength = (TextView) convertView.findViewById(R.id.tv_walk_length);
        groupHolder.lllinedesc = (LinearLayout) convertView.findViewById(R.id.ll_line_desc);
        groupHolder.itemgroupimg = (ImageView) convertView.findViewById(R.id.item_group_img);
        groupHolder.bottomView = (TextView) convertView.findViewById(R.id.group_item_bottom_view);
        BusLineModel busLineModel = mGroupLists.get(groupPosition);
        groupHolder.tvBusTime.setText(busLineModel.sTotalTime);
        groupHolder.tvTotalLength.setText(busLineModel.sTotalLength);
        groupHolder.tvWalkLength.setText(busLineModel.sWalkLength);

        // All five segment views are hidden and their original drawables restored first, because a
        // recycled row may have shown more segments or had a drawable removed.
        resetLineDesc(groupHolder.tvLineDesc1);
        resetLineDesc(groupHolder.tvLineDesc2);
        resetLineDesc(groupHolder.tvLineDesc3);
        resetLineDesc(groupHolder.tvLineDesc4);
        resetLineDesc(groupHolder.tvLineDesc5);
        String lineDesc = busLineModel.sLineDesc;
        if (!TextUtils.isEmpty(lineDesc)) {
            // split drops trailing empty pieces, so "A,B," yields two segments; the number of
            // pieces picks the branch below.
            String[] lineDescArr = lineDesc.split(",");
            // Each branch shows the first n pieces and strips the compound drawables from the last
            // shown view only; for example "A,B,C" shows views 1 to 3 with view 3 bare, and views
            // 4 and 5 stay hidden.
            if (lineDescArr.length > 0 && lineDescArr.length == 1) {
                groupHolder.tvLineDesc1.setVisibility(View.VISIBLE);
                groupHolder.tvLineDesc1.setText(lineDescArr[0]);
                groupHolder.tvLineDesc1.setCompoundDrawables(null, null, null, null);
            } else if (lineDescArr.length > 0 && lineDescArr.length == 2) {
                groupHolder.tvLineDesc1.setVisibility(View.VISIBLE);
                groupHolder.tvLineDesc2.setVisibility(View.VISIBLE);
                groupHolder.tvLineDesc1.setText(lineDescArr[0]);
                groupHolder.tvLineDesc2.setText(lineDescArr[1]);
                groupHolder.tvLineDesc2.setCompoundDrawables(null, null, null, null);
            } else if (lineDescArr.length > 0 && lineDescArr.length == 3) {
                groupHolder.tvLineDesc1.setVisibility(View.VISIBLE);
                groupHolder.tvLineDesc2.setVisibility(View.VISIBLE);
                groupHolder.tvLineDesc3.setVisibility(View.VISIBLE);
                groupHolder.tvLineDesc1.setText(lineDescArr[0]);
                groupHolder.tvLineDesc2.setText(lineDescArr[1]);
                groupHolder.tvLineDesc3.setText(lineDescArr[2]);
                groupHolder.tvLineDesc3.setCompoundDrawables(null, null, null, null);
            } else if (lineDescArr.length > 0 && lineDescArr.length == 4) {
                groupHolder.tvLineDesc1.setVisibility(View.VISIBLE);
                groupHolder.tvLineDesc2.setVisibility(View.VISIBLE);
                groupHolder.tvLineDesc3.setVisibility(View.VISIBLE);
                groupHolder.tvLineDesc4.setVisibility(View.VISIBLE);
                groupHolder.tvLineDesc1.setText(lineDescArr[0]);
                groupHolder.tvLineDesc2.setText(lineDescArr[1]);
                groupHolder.tvLineDesc3.setText(lineDescArr[2]);
                groupHolder.tvLineDesc4.setText(lineDescArr[3]);
                groupHolder.tvLineDesc4.setCompoundDrawables(null, null, null, null);
            } else if (lineDescArr.length > 0 && lineDescArr.length >= 5) {
                groupHolder.tvLineDesc1.setVisibility(View.VISIBLE);
                groupHolder.tvLineDesc2.setVisibility(View.VISIBLE);
                groupHolder.tvLineDesc3.setVisibility(View.VISIBLE);
                groupHolder.tvLineDesc4.setVisibility(View.VISIBLE);
                groupHolder.tvLineDesc5.setVisibility(View.VISIBLE);
                groupHolder.tvLineDesc1.setText(lineDescArr[0]);
                groupHolder.tvLineDesc2.setText(lineDescArr[1]);
                groupHolder.tvLineDesc3.setText(lineDescArr[2]);
                groupHolder.tvLineDesc4.setText(lineDescArr[3]);
                groupHolder.tvLineDesc5.setText(lineDescArr[4]);
                groupHolder.tvLineDesc5.setCompoundDrawables(null, null, null, null);
            }
        }

        // Expanded groups get the up image and hide the bottom view; collapsed groups get the down
        // image and show it.
        if (isExpanded) {
            groupHolder.itemgroupimg.setBackgroundResource(R.drawable.expend_up);
            groupHolder.bottomView.setVisibility(View.GONE);
        } else {
            groupHolder.itemgroupimg.setBackgroundResource(R.drawable.expend_down);
            groupHolder.bottomView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Saves each view's compound drawables in its tag on the first reset and restores them on
     * every later reset, so drawables cleared for a last segment come back when the row is reused.
     * The tag of these text views must therefore hold nothing else.
     */
    private void resetLineDesc(TextView tv) {
        Drawable[] original = (Drawable[]) tv.getTag();
        if (original == null) {
            original = tv.getCompoundDrawables();
            tv.setTag(original);
        }
        tv.setCompoundDrawables(original[0], original[1], original[2], original[3]);
        tv.setVisibility(View.GONE);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.im_job_busline_child_item, null);
            childHolder = new BuslineExpandAdapter.ChildHolder();
            convertView.setTag(childHolder);
        } else {
            childHolder = (BuslineExpandAdapter.ChildHolder) convertView.getTag();
        }
        childHolder.mImageView = (ImageView) convertView.findViewById(R.id.busline_item_img);
        childHolder.mTextView = (TextView) convertView.findViewById(R.id.busline_item_tv);

        childHolder.mBottomView = convertView.findViewById(R.id.route_plan_bottom_view);
        childHolder.mBottomViewWide = (TextView) convertView.findViewById(R.id.route_plan_bottom_view_wide);
        BusLineModel busLineModel = mchildLists.get(groupPosition).get(childPosition);

        // The first step gets the begin icon, the last the end icon with the wide bottom view, and
        // all others the pass icon; a group with a single step matches the first case and shows
        // begin.
        if (0 == childPosition) {
            childHolder.mImageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.job_map_plan_begin));
            childHolder.mBottomViewWide.setVisibility(View.GONE);
            childHolder.mBottomView.setVisibility(View.VISIBLE);

        } else if (isLastChild) {
            childHolder.mImageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.job_map_plan_end));
            childHolder.mBottomViewWide.setVisibility(View.VISIBLE);
            childHolder.mBottomView.setVisibility(View.GONE);
        } else {
            childHolder.mImageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.job_map_plan_pass));
            childHolder.mBottomViewWide.setVisibility(View.GONE);
            childHolder.mBottomView.setVisibility(View.VISIBLE);
        }
        // Child rows show only line; type is not displayed here.
        childHolder.mTextView.setText(busLineModel.line);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * View references of one row, kept in that row's tag.
     */
    class ChildHolder {
        public ImageView mImageView;
        public TextView mTextView;

        //view type for plan
        public View mBottomView;
        public TextView mBottomViewWide;
    }

    class GroupHolder {
        public TextView tvLineDesc1, tvLineDesc2, tvLineDesc3, tvLineDesc4, tvLineDesc5, tvBusTime, tvTotalLength, tvWalkLength, bottomView;
        public LinearLayout lllinedesc;
        public ImageView itemgroupimg;
    }
}
