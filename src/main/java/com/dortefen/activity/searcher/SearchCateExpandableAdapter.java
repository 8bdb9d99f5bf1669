/*
 * Shows search results as a two-level list: each trade entry in the result bean is a group, and
 * that entry's items are its children. Count and getter methods read positions straight from the
 * bean, and the two bind methods reuse recycled rows through holder objects stored in each view's
 * tag. Rows whose name text is empty are given zero height rather than being removed from the
 * data. Binding a child row also writes a show log, so one log is sent for every bind of every
 * row.
 */
package com.dortefen.activity.searcher;

import android.content.Context;
import android.database.DataSetObserver;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.mainframe.R;
import com.dortefen.model.NewSearchResultBean;
import com.dortefen.utils.ScreenUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 大搜索列表适配器
 */
class SearchCateExpandableAdapter implements ExpandableListAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Read directly by every count, getter and bind method; only getGroupCount allows it to be
	 * null.
	 */
	private NewSearchResultBean mSearchCateBean;
	/**
	 * Passed unchanged into each show log that bindChildView writes.
	 */
	private String mFromCate;

	public SearchCateExpandableAdapter(Context context, String fromCate,
									   NewSearchResultBean searchCateBean) {
		mContext = context;
		mFromCate = fromCate;
		mInflater = LayoutInflater.from(mContext);
		mSearchCateBean = searchCateBean;
	}

	@Override
	public int getGroupCount() {
		// One group per trade entry; no result bean gives no groups. A null trade list throws here
		// rather than showing an empty list.
		return mSearchCateBean == null ? 0 : mSearchCateBean.getTradeList().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each trade entry is a SearchCateTradeBean, and its items list gives the children
		// of that group.
		return mSearchCateBean.getTradeList().get(groupPosition).items.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mSearchCateBean.getTradeList().get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mSearchCateBean.getTradeList().get(groupPosition).items.get(childPosition);
	}

	/**
	 * Ids are plain positions, so the same child id repeats in every group; with hasStableIds
	 * false the list does not treat them as lasting identities.
	 */
	@Override
	public long getGroupId(int groupPosition) {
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

	/**
	 * Stored on a row with setTag when the row is first inflated, so later binds of that row get
	 * the TextView back through getTag and skip findViewById.
	 */
	class GroupViewHolder {
		TextView tradeNameView;
	}

	class ChildViewHolder {
		RelativeLayout layout;
		WubaDraweeView cateLogoView;
		TextView cateNameView;
		TextView cateTagView;
		TextView cateDescriptionView;
		View dividerView;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		return bindGroupView(groupPosition, convertView, parent);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		return bindChildView(groupPosition, childPosition, convertView, parent);
	}

	/**
	 * Inflates a header only when there is no recycled view, then always rewrites the text and the
	 * height, because a reused view still holds the previous group's values.
	 */
	private View bindGroupView(int groupPosition, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.search_cate_group_layout, parent, false);
			holder = new GroupViewHolder();
			holder.tradeNameView = (TextView) convertView.findViewById(R.id.trade_name);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		NewSearchResultBean.SearchCateTradeBean item = mSearchCateBean.getTradeList().get(groupPosition);
		holder.tradeNameView.setText(item.name);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.tradeNameView.getLayoutParams();
		// An empty trade name collapses the header instead of hiding it. For example, a name of ""
		// gives 0 px, and any other name gives dip2px(30). The existing params object is changed
		// in place.
		params.height = TextUtils.isEmpty(item.name) ? 0 : ScreenUtils.dip2px(mContext, 30);
		return convertView;
	}

	private View bindChildView(int groupPosition, int childPosition,
							   View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.search_cate_child_layout, parent, false);
			holder = new ChildViewHolder();
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.list_content);
			holder.cateLogoView = (WubaDraweeView) convertView.findViewById(R.id.iv_logo);
			holder.cateNameView = (TextView) convertView.findViewById(R.id.cate_name);
			holder.cateTagView = (TextView) convertView.findViewById(R.id.cate_tag);
			holder.cateDescriptionView = (TextView) convertView.findViewById(R.id.cate_description);
			holder.dividerView = convertView.findViewById(R.id.divider);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		List<NewSearchResultBean.SearchResultItemBean> items = mSearchCateBean.getTradeList().get(groupPosition).items;
		// Only the last child of a group shows its divider. With 3 items, only childPosition 2
		// shows it.
		holder.dividerView.setVisibility(childPosition == items.size() - 1 ? View.VISIBLE : View.GONE);
		NewSearchResultBean.SearchResultItemBean item = items.get(childPosition);
		// The image URI is set only for a non-empty logo, and the next line always resets
		// visibility. Without that reset, a recycled row could keep an earlier item's logo
		// visible.
		if (!TextUtils.isEmpty(item.getLogo()))
			holder.cateLogoView.setNoFrequentImageURI(Uri.parse(item.getLogo()));
		holder.cateLogoView.setVisibility(TextUtils.isEmpty(item.getLogo()) ? View.GONE : View.VISIBLE);
		holder.cateNameView.setText(item.getCateName());
		holder.cateTagView.setText(item.getTag());
		holder.cateTagView.setVisibility(TextUtils.isEmpty(item.getTag()) ? View.GONE : View.VISIBLE);
		holder.cateDescriptionView.setText(item.getDescription());

		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) holder.layout.getLayoutParams();
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) holder.cateLogoView.getLayoutParams();
		RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) holder.cateNameView.getLayoutParams();
		// A row with an empty category name gets zero height. Otherwise the row is 60 dp tall.
		params1.height = TextUtils.isEmpty(item.getCateName()) ? 0 : ScreenUtils.dip2px(mContext, 60);
		// Without a description, the logo and the name are pushed down (22 and 21 dp instead of 15
		// and 13.5 dp), so that the single line of text sits lower in the 60 dp row.
		params2.topMargin = ScreenUtils.dip2px(mContext, TextUtils.isEmpty(item.getDescription()) ? 22 : 15);
		params3.topMargin = ScreenUtils.dip2px(mContext, TextUtils.isEmpty(item.getDescription()) ? 21 : 13.5f);
		// The name starts 37 dp from the left when a logo is shown, leaving room for the logo.
		// With no logo it starts 15 dp from the left.
		params3.leftMargin = ScreenUtils.dip2px(mContext, TextUtils.isEmpty(item.getLogo()) ? 15 : 37);
		
		// A new map is built for every bind, so scrolling a row back into view logs it again. The
		// last arguments are "first" or "second" from the bean, the source category, the search
		// key and "1".
		HashMap<String, Object> logMap = new HashMap<>();
		logMap.put("cateid", item.getCateId());
		logMap.put("classpolicy", item.getClasspolicy());
		logMap.put("source", item.getClasspolicy());
		logMap.put("tagname", item.getTag());
		ActionLogUtils.writeActionLogWithMap(mContext, "cateselect",
				"caterankshow", "-", logMap, mSearchCateBean.isFirstCate() ? "first" : "second", mFromCate, mSearchCateBean.getKey(), String.valueOf(1));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {

	}

	@Override
	public void onGroupCollapsed(int groupPosition) {

	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return 0;
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return 0;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {

	}
}
