/*
 * Picker adapter for one column of a two-column chooser: isHeader marks the first column, and
 * mType compared with JobConstants.TYPE_CATE or TYPE_CITY changes the rules. Both columns can
 * share the caller's selection list, which is capped by mMaxCount. A row tap reads the bean and
 * position from tags that getView stores on the row, then setSelectedPosition updates the bean's
 * selected flag and the shared list and returns a STATE_ code. That code is passed on to
 * OnItemClickListener so the caller can add, remove or open the second column. getView draws an
 * arrow on the first-column row last tapped and a check icon on matched selections.
 */
package com.dortefen.hybrid.jobpublish;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.commons.utils.StringUtils;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.hybrid.R;

import java.util.ArrayList;
import java.util.List;

public class PublishTextAdapter extends ArrayAdapter<PublishDefaultCateBean> {
    private Context mContext;
    /**
     * Holds the caller's list, not a copy, so additions and removals here are seen by every other
     * holder of it.
     */
    private List<PublishDefaultCateBean> mSelectedData = new ArrayList<>(); //已选item
    private PublishDefaultCateBean selectedPos;
    /**
     * Adding is blocked when the list size equals this value; a negative value never matches, so
     * no limit applies.
     */
    private int mMaxCount = -1; //最多选择项数
    private boolean isFirstCol; //是否是第一列
    /**
     * Index of the first-column row last tapped or matched by id; -1 means none, and getView uses
     * it to draw that row's arrow and background.
     */
    private int firstClickPostion = -1; //点击的index
    private Drawable selectedDrawble1,selectedDrawble2;
    private String mType;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Codes returned by setSelectedPosition. DETAULT means nothing changed, ADD and REMOVE come
     * from the second column, FIRST_ADD and FIRST_REMOVE from the first, and EXTEND means the tap
     * opens the row rather than selecting it.
     */
    public static final int STATE_DETAULT = 10;
    public static final int STATE_ADD = 11;
    public static final int STATE_REMOVE = 12;
    public static final int STATE_FIRST_ADD = 13;
    public static final int STATE_FIRST_REMOVE = 14;
    public static final int STATE_EXTEND= 15;
    private List<PublishDefaultCateBean> mListData;

    public PublishTextAdapter(Context context, List<PublishDefaultCateBean> list,List<PublishDefaultCateBean> mSelectedData, int maxCount,String type,boolean isHeader) {
        super(context, R.string.no_data, list);
        mContext = context;
        isFirstCol = isHeader;
        mListData = list;
        this.mSelectedData = mSelectedData;
        mMaxCount = maxCount;
        selectedDrawble1 = mContext.getResources().getDrawable(R.drawable.publish_arrow_gray);//前箭头
        selectedDrawble2 = mContext.getResources().getDrawable(R.drawable.publish_selected_icon);
        mType = type;
        init();

    }
    private void init(){
        //item点击事件
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These two tags are written by getView, so the keys used here must match the ones
                // it uses.
                selectedPos = (PublishDefaultCateBean) v.getTag(R.integer.adapter_publish_2);
                int position = (int) v.getTag(R.integer.adapter_publish_3);
                //按类型分别添加点击事件
                int state = setSelectedPosition(selectedPos,position);

                if(mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v,selectedPos,position,state);
                }
            }
        };
    }
    //选中类别/城市回填-一级页面
    public void matchIndexPosition(String id) {
        // Works only on a first-column adapter of category type. The first item whose id equals
        // the given id becomes the highlighted row; each item's id must be non-null, since equals
        // is called on it.
        if (!isFirstCol || !JobConstants.TYPE_CATE.equals(mType) || mListData == null) return;

        for (int i = 0; i < mListData.size(); i++) {
            if (mListData.get(i).id.equals(id)) {
                firstClickPostion = i;
                notifyDataSetChanged();
                break;
            }
        }
    }
    public void matchIndexCity(String id) {
        // Same lookup as matchIndexPosition, restricted to a first-column adapter of city type.
        if (!isFirstCol || !JobConstants.TYPE_CITY.equals(mType) || mListData == null) return;
        for (int i = 0; i < mListData.size(); i++) {
            if (mListData.get(i).id.equals(id)) {
                firstClickPostion = i;
                notifyDataSetChanged();
                break;
            }
        }
    }
    /**
     * Applies a tap to the bean and the shared list, then returns the resulting state code. A tap
     * that hits the limit shows a toast and returns DETAULT, except in the city column where it
     * returns EXTEND. For example, with mMaxCount 3 and three items selected, tapping an
     * unselected second-column bean returns STATE_DETAULT (10) and leaves the list unchanged.
     */
    public int setSelectedPosition(PublishDefaultCateBean value, int position) {

        int state = STATE_DETAULT;

        if(isFirstCol) {
            // Every first-column tap moves the highlight, including taps that change no selection.
            firstClickPostion = position;
            if (!value.selected) {
                //点击未选中状态
                if(JobConstants.TYPE_CITY.equals(mType)) {
                    //城市类别一级页面可点击处理
                    if (position == 0) {
                        if(mSelectedData.size() == mMaxCount) {
                            ToastUtils.showToast(mContext,"最多只能选择" + mMaxCount + "条");
                            state = STATE_EXTEND;
                        } else {
                            value.selected = true;
                            mSelectedData.add(value);
                            //parentId 赋初值
                            if (StringUtils.isEmpty(value.parentId)){ value.parentId = value.id;}
                            state = STATE_FIRST_ADD;
                        }
                    }else {
                        // In the city column only row 0 can be selected directly; any other row
                        // returns EXTEND.
                        state = STATE_EXTEND;
                    }

                } else {
                    // A first-column category row that has children opens them instead of being
                    // selected; only a leaf row is added directly.
                    if(value.sublist != null && value.sublist.size() > 0) {
                        state = STATE_EXTEND;
                    } else if (mSelectedData.size() == mMaxCount) {
                        ToastUtils.showToast(mContext, "最多只能选择" + mMaxCount + "条");
                    } else {
                        value.selected = true;
                        mSelectedData.add(value);
                        state = STATE_FIRST_ADD;
                    }
                }
            }else{
                //点击已选中状态
                if(JobConstants.TYPE_CITY.equals(mType)){
                    // A selected city row is never deselected from the first column; the tap only
                    // opens it.
                    state = STATE_EXTEND;
                }else {
                    if(value.sublist != null && value.sublist.size() > 0) {
                        state = STATE_EXTEND;
                    } else {
                        value.selected = false;
                        mSelectedData.remove(value);
                        state = STATE_FIRST_REMOVE;
                    }
                }
            }
            notifyDataSetChanged();
        }else {
            // Second-column taps toggle the bean: a selected one is removed, and an unselected one
            // is added only below the limit.
            if (value.selected) {
                state = STATE_REMOVE;
                value.selected = false;
                mSelectedData.remove(value);
                notifyDataSetChanged();
            } else {
                if (mSelectedData.size() == mMaxCount) {
                    ToastUtils.showToast(mContext, "最多只能选择" + mMaxCount + "条");
                } else {
                    state = STATE_ADD;
                    value.selected = true;
                    mSelectedData.add(value);
                    notifyDataSetChanged();
                }
            }
        }
        return state;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.choose_item, parent, false);
            holder = new MyViewHolder();
            holder.item = (RelativeLayout) convertView.findViewById(R.id.publish_item_rl);
            holder.title = (TextView) convertView.findViewById(R.id.publish_item_title);
            holder.icon = (ImageView) convertView.findViewById(R.id.publish_item_icon);
            convertView.setTag(R.integer.adapter_publish_1, holder);
        } else {
            holder = (MyViewHolder) convertView.getTag(R.integer.adapter_publish_1);
        }
        // An out-of-range position or a null item returns the recycled view unchanged.
        if (mListData == null || mListData != null && position > mListData.size() - 1) {
            return convertView;
        }
        if(mListData == null || mListData.get(position) == null){
            return convertView;
        }

        PublishDefaultCateBean item = mListData.get(position);
        holder.title.setText(item.text);
        convertView.setBackgroundResource(isFirstCol ? R.drawable.publish_first_item_selector : R.drawable.publish_second_item_selector);
        //item 重设为初始值
        holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.color.transparent));
        holder.title.setTextColor(mContext.getResources().getColor(R.color.job_detail_require_title));

        //非回填情况的正常点击情况
        int selectionFirstColumnFlag = 0;
        // The first-column row at firstClickPostion gets the default background and the arrow; the
        // flag records this for the match below.
        if (isFirstCol && firstClickPostion != -1 && firstClickPostion == position) {
            convertView.setBackgroundResource(R.color.publish_default_bg);
            holder.icon.setImageDrawable(selectedDrawble1); //第一列点击项条目
            selectionFirstColumnFlag = 1;
        }

        //设置选中状态检查item
        if(mSelectedData != null && mSelectedData.size() > 0)
        {
            for (int i = 0; i < mSelectedData.size(); i++) {
                PublishDefaultCateBean selected = mSelectedData.get(i);
                // The first column matches on each selection's parentId, so a parent row is marked
                // when it is the parent of any selected entry. The second column matches on the
                // entry's own id.
                String selectedId = isFirstCol ? selected.parentId : selected.id;
                List<PublishDefaultCateBean> c = item.sublist;

                //第1列无子项时可直接选择
                boolean checkId2 = false;
                // A first-column non-city row with no children is selected directly, so it matches
                // on the selection's own id and always gets the check icon.
                if (isFirstCol && !JobConstants.TYPE_CITY.equals(mType) && (c == null || (c != null && c.size() < 1))) {
                    selectedId = selected.id;
                    checkId2 = true;
                }
                if (item.id.equals(selectedId)) {
                    // A match also sets the bean's selected flag as a side effect of drawing.
                    item.selected = true;
                    // A highlighted first-column row keeps its arrow; other matches get the check
                    // icon.
                    if (isFirstCol && selectionFirstColumnFlag != 0) {
                        holder.icon.setImageDrawable(selectedDrawble1); //第一列点击项后条目，再点击
                    } else {
                        holder.icon.setImageDrawable(selectedDrawble2);
                    }

                    if (checkId2) {
                        holder.icon.setImageDrawable(selectedDrawble2);
                    }

                    // Only second-column matches change text colour.
                    if(!isFirstCol){
                        holder.title.setTextColor(mContext.getResources().getColor(R.color.list_map_item_salary));
                    }
                    break;
                }
            }
        }
        //item 点击事件
        convertView.setTag(R.integer.adapter_publish_2,item);
        convertView.setTag(R.integer.adapter_publish_3,position);
        convertView.setOnClickListener(onClickListener);
        return convertView;
    }
    private View.OnClickListener onClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * state is one of the STATE_ codes returned by setSelectedPosition for this tap.
         */
        void onItemClick(View view, PublishDefaultCateBean item, int position, int state);
    }

    class MyViewHolder {
        RelativeLayout item;
        ImageView icon;
        TextView title;
    }
}
