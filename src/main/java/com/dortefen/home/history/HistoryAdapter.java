/*
 * Merges several history lists (filters, collections, calls, browsing), each backed by its own
 * HistoryBaseAdapter, into one list in which every section starts with a header row. setSections
 * sorts the sections by priority and subscribes to each sub-adapter so that any change reruns
 * updateAllSection. updateAllSection assigns each section its absolute start position and numbers
 * the empty sections, and getItemViewType, getView and getSectionByPos all rely on those positions
 * to map a global row back to a section and a local index. Empty sections get a generated
 * placeholder whose text and image size depend on how many empty sections came before and how far
 * apart they are.
 */
package com.dortefen.home.history;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.home.CommonAnimationAdaper;
import com.dortefen.mainframe.R;
import com.dortefen.views.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 历史浏览记录
 */
public class HistoryAdapter extends CommonAnimationAdaper implements PinnedSectionListView.PinnedSectionListAdapter {

    private ArrayList<Section> mSections = new ArrayList<Section>();
    private boolean isLoaded = false;
    private LayoutInflater mInflater;
    private Context mContext;

    private int mLastPos;
    private int mCurrentOrder;

    public HistoryAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public static class Section {
        /**
         * Absolute list position of this section's header row; its content rows follow at startPos
         * + 1 onward.
         */
        int startPos;  //相对首个section的item位置
        int priority;  //显示的优先级，数字越小，优先级越高

        Header header;
        HistoryViewType contentType;  //section放入的类型
        HistoryBaseAdapter adapter;

        //无浏览记录时使用
        int orderIndex;  //无记录section中的序号
        /**
         * Distance in section indexes back to the previous empty section, so two empty sections
         * side by side have interval 1.
         */
        int interval;  //相邻无浏览记录的间隔，首个界面的interval为1

        /**
         * @param header   头部的标题
         * @param adapter  实际展示item的的adapter
         * @param priority section默认的显示优先级
         * @param type     section中类型
         */
        public Section(int priority, Header header, HistoryViewType type, HistoryBaseAdapter adapter) {
            this.priority = priority;
            this.header = header;
            this.contentType = type;
            this.adapter = adapter;
        }
    }

    public static class Header {
        int iconId;
        String leftContent;
        String rightContent;
        View.OnClickListener listener;

        public Header(int iconResId, String leftTitle, String rightTitle, View.OnClickListener clickListener) {
            iconId = iconResId;
            leftContent = leftTitle;
            rightContent = rightTitle;
            listener = clickListener;
        }
    }

    /**
     * Empties the previous list unless the caller passes that same list again, then adopts the
     * caller's list and sorts it in place, so the caller sees the new order.
     */
    public void setSections(ArrayList<Section> sections) {
        if (mSections != sections) {
            mSections.clear();
        }
        mSections = sections;

        // Smaller priority numbers come first; Collections.sort is stable, so sections with equal
        // priority keep the order the caller gave.
        Collections.sort(mSections, new Comparator<Section>() {
            @Override
            public int compare(Section lhs, Section rhs) {
                return lhs.priority == rhs.priority ? 0 : (lhs.priority < rhs.priority ? -1 : 1);
            }
        });

        for (Section section : mSections) {
            // Any change in a sub-adapter, such as clearList or setList in FilterAdapter,
            // recomputes every start position and the empty-section numbering.
            section.adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    updateAllSection();
                }
            });
        }
        updateAllSection();
    }

    @Override
    public int getCount() {
        // Each section adds its own row count plus one header row: sections reporting 3 and 1 rows
        // give 3+1 + 1+1 = 6.
        int count = 0;
        for (Section section : mSections) {
            count += section.adapter.getCount();
            //插入sections数量的header
            count += 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    //历史浏览的内容类型
    enum HistoryViewType {
        HEADER, FILTER_RECORD, COLLECT_RECORD, CALL_RECORD, BROWSE_RECORD, NO_RECORD, LOGIN,
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows are checked first, then an empty section, then the collection login state,
        // and only then the section's own content type.
        if (isSectionHeader(position)) {
            return HistoryViewType.HEADER.ordinal();
        }
        Section section = getSectionByPos(position);
        if (section.adapter.isRealNoRecord()) {
            return HistoryViewType.NO_RECORD.ordinal();
        }
        if (section.adapter instanceof CollectAdapter && ((CollectAdapter) section.adapter).isLoginView()) {
            return HistoryViewType.LOGIN.ordinal();
        }
        return section.contentType.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        // Reports one view type per enum constant, so every ordinal returned above is a valid type
        // and recycled views are only reused for rows of the same kind.
        return HistoryViewType.values().length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        Section section = getSectionByPos(position);
        HistoryViewType viewType = HistoryViewType.values()[getItemViewType(position)];
        switch (viewType) {
            case HEADER:
                view = getHeaderView(section, convertView, parent);
                break;
            case FILTER_RECORD:
            case COLLECT_RECORD:
            case CALL_RECORD:
            case BROWSE_RECORD:
                // Subtracts the section start and its header to get the sub-adapter's own index: a
                // section starting at 4 maps global row 5 to local row 0.
                int realPos = position - section.startPos - 1;
                view = section.adapter.getView(realPos, convertView, parent);
                break;
            case NO_RECORD:
                view = getNoRecordView(section, convertView, parent);
                break;
            case LOGIN:
                view = ((CollectAdapter) section.adapter).getLoginView(convertView, parent);
                break;
            default:
                break;
        }
        return view;
    }

    private View getHeaderView(Section secion, View convertView, ViewGroup parent) {
        // Reuse is safe without checking the layout because only HEADER rows are passed this
        // convertView.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_tab_history_header, parent, false);
        }
        ImageView headerIcon = (ImageView) convertView.findViewById(R.id.header_icon);
        headerIcon.setImageResource(secion.header.iconId);

        TextView headerLeftContent = (TextView) convertView.findViewById(R.id.header_left_text);
        headerLeftContent.setText(secion.header.leftContent);

        TextView headerRightContent = (TextView) convertView.findViewById(R.id.header_right_text);
        // An empty sub-adapter hides the right-hand text and its click handler, leaving only the
        // icon and left title.
        if (secion.adapter.isNoHeader()) {
            headerRightContent.setVisibility(View.GONE);
        } else {
            headerRightContent.setVisibility(View.VISIBLE);
            headerRightContent.setText(secion.header.rightContent);
            headerRightContent.setOnClickListener(secion.header.listener);
        }
        return convertView;
    }

    private View getNoRecordView(Section section, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.history_item_nodata_view, parent, false);
        }
        TextView noDataText = (TextView) convertView.findViewById(R.id.no_data_text);
        ImageView noDataImage = (ImageView) convertView.findViewById(R.id.no_data_image);

        String descore = "";
        String score2 = "";

        ViewGroup.LayoutParams layoutParams = noDataImage.getLayoutParams();

        switch (section.contentType) {
            case FILTER_RECORD:
                score2 = "筛选";
                break;
            case COLLECT_RECORD:
                score2 = "收藏";
                break;
            case CALL_RECORD:
                score2 = "拨打";
                break;
            case BROWSE_RECORD:
                score2 = "浏览";
                break;
            default:
                break;
        }

        // Interval 1 means this is the first empty section or follows the previous one directly,
        // so the text is chosen by its rank among empty sections.
        if (section.interval == 1) {
            switch (section.orderIndex) {
                case 1:
                    descore = "连" + score2 + "记录都没有，吓得我都坐地上了～";
                    break;
                case 2:
                    descore = "我也是～";
                    break;
                case 3:
                    // The third empty section says "还有我～" when it is also the last empty section
                    // (mCurrentOrder holds the total count after updateAllSection), and "我也是～"
                    // otherwise.
                    descore = mCurrentOrder == 3 ? "还有我～" : "我也是～";
                    break;
                case 4:
                    descore = "还有我～";
                    break;
            }
        } else {
            // Interval 2 (one filled section in between) gives the long phrasing for the second
            // empty section and the short one otherwise; any larger gap uses the third phrasing.
            descore = section.interval == 2 ? (section.orderIndex == 2 ? score2 + "记录也没有，我也坐地上了～" : score2 + "记录也没有～") : "快别说了，" + score2 + "记录也没有～";
        }

        noDataText.setText(descore);

        //按无记录序号逐级缩小图片
        switch (section.orderIndex) {
            case 1:
                layoutParams.width = dip2px(100f);
                layoutParams.height = dip2px(70f);
                break;
            case 2:
                layoutParams.width = dip2px(85f);
                layoutParams.height = dip2px(60f);
                break;
            case 3:
                layoutParams.width = dip2px(70f);
                layoutParams.height = dip2px(50f);
                break;
            case 4:
                layoutParams.width = dip2px(60f);
                layoutParams.height = dip2px(43f);
                break;
        }

        noDataImage.setLayoutParams(layoutParams);

        return convertView;
    }

    private int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // No view type is pinned, so the pinned-section list never pins a header.
        return false;
    }

    public boolean isSectionHeader(int position) {
        // Linear scan over sections; positions inside a section's content are never equal to any
        // startPos.
        for (Section section : mSections) {
            if (position == section.startPos) {
                return true;
            }
        }

        return false;
    }

    public Section getSectionByPos(int position) {
        for (Section section : mSections) {
            int count = 0;
            if (section.adapter != null) {
                count = section.adapter.getCount();
            }
            // The range is inclusive of startPos + count, covering the header plus count content
            // rows: startPos 4 with 3 rows covers 4 to 7.
            if (position >= section.startPos && position <= section.startPos + count) {
                return section;
            }
        }
        // Null for positions beyond the last section, for example when called before setSections.
        return null;
    }

    public void updateAllSection() {
        int startPos = 0;
        // Counters reset on every pass, so mCurrentOrder ends up as the number of empty sections,
        // which getNoRecordView reads.
        mLastPos = 0;
        mCurrentOrder = 0;
        for (int i = 0; i < mSections.size(); i++) {
            Section subview = mSections.get(i);
            subview.startPos = startPos;
            // An empty sub-adapter still reports one row, so it also takes header plus one row.
            startPos += (subview.adapter.getCount() + 1);
            if (subview.adapter.isRealNoRecord()) {
                mCurrentOrder++;
                subview.orderIndex = mCurrentOrder;
                if (subview.orderIndex == 1) {
                    subview.interval = 1;
                } else {
                    // With sections 0 and 2 empty and section 1 filled, section 0 gets order 1
                    // with interval 1, and section 2 gets order 2 with interval 2 - 0 = 2.
                    subview.interval = i - mLastPos;
                }
                mLastPos = i;
            }
        }

        notifyDataSetChanged();
    }

    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
        setAnimationStartMillis();
    }

}
