/*
 * Builds and shows the drop-down list of the sift bar and turns a tap into a "select" action for
 * the listener. Callers set the anchor view, bundle, filter bean and from type, then call init to
 * fill the entries. createView then binds them to a ListView inside a PopupWindow anchored under
 * the bar. Each Entry is the area/subway switch, an area or subway line, or a filter value with
 * its item, and onEntryClick dispatches on that kind. Taps that open a lower level rebuild
 * mEntries and rebind the list in place; a final pick notifies, then dismisses, and dismissal
 * tells DiaLogNotify.
 */
package com.dortefen.sift;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dortefen.basicbusiness.R;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.DataCore;
import com.dortefen.database.client.model.AreaBean;
import com.dortefen.frame.parse.beans.FilterBean;
import com.dortefen.frame.parse.beans.FilterDataBean;
import com.dortefen.frame.parse.beans.FilterItemBean;
import com.dortefen.sift.SiftInterface.FROM_TYPE;
import com.dortefen.sift.controllers.Controller;
import com.dortefen.sift.controllers.OnControllerActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel that drops down under the sift bar. {@link #init()} reads the filter (or the area and
 * subway lists of the bundle) for the from type; {@link #createView()} shows its entries. A chosen
 * filter entry is reported as "select" with the entry under "SIFT_EXIT_BUNDLE"; a chosen area or
 * subway line as "select" with NAME, ID, DIR_NAME, PID, SIFT_PREVIOUS_TO_NEXT_ITEM_POS and
 * SIFT_ENTER_ACTION. An entry that has a lower level opens that level in place.
 */
public class SiftController extends Controller {

    private static final String TAG = "SiftController";
    /** Section positions of the area and subway panel, as kept in SIFT_PREVIOUS_TO_NEXT_ITEM_POS. */
    private static final String POS_AREA = "0";
    private static final String POS_SUBWAY = "1";

    private View mSiftView;
    private PopupWindow mPopupWindow;
    private ListView mListView;
    private DiaLogNotify mDiaLogNotify;
    /**
     * Never null, because setBundle replaces null with an empty bundle. The panel writes PID into
     * it while navigating, so the caller's bundle is changed as well.
     */
    private Bundle mBundle = new Bundle();
    private FilterBean mFilterBean;
    private FROM_TYPE mFromType;
    private String mFullPath;

    /**
     * Rows in list order. A ListView position indexes straight into this list, so every rebuild
     * has to be followed by refreshList.
     */
    private final List<Entry> mEntries = new ArrayList<Entry>();
    private List<AreaBean> mAreas;
    private List<AreaBean> mSubways;
    /** Parent id of the area level shown. */
    private String mAreaParentId;
    /**
     * The section shown, POS_AREA or POS_SUBWAY; it is also reported back with an area pick.
     */
    private String mSectionPos;

    public SiftController(Context context, OnControllerActionListener listener) {
        super(context, listener);
    }

    public void setSiftView(View siftView) {
        mSiftView = siftView;
    }

    public void setFullPath(String fullPath) {
        mFullPath = fullPath;
    }

    public SiftController setDiaLogNotify(DiaLogNotify diaLogNotify) {
        mDiaLogNotify = diaLogNotify;
        return this;
    }

    public SiftController setBundle(Bundle bundle) {
        mBundle = bundle == null ? new Bundle() : bundle;
        return this;
    }

    public SiftController setFilterBean(FilterBean filterBean) {
        mFilterBean = filterBean;
        return this;
    }

    public SiftController setFromType(FROM_TYPE fromType) {
        mFromType = fromType;
        return this;
    }

    public SiftController setOnControllerActionListener(OnControllerActionListener listener) {
        mOnControllerActionListener = listener;
        return this;
    }

    /**
     * Builds the entries of the panel from the values set before.
     */
    @SuppressWarnings("unchecked")
    public void init() {
        // Earlier state is cleared so init can run again for another from type.
        mEntries.clear();
        mAreas = null;
        mSubways = null;
        if (mFromType == null) {
            return;
        }
        switch (mFromType) {
            case AREA:
                // AREA carries a single list, and SIFT_ENTER_ACTION tells whether it holds subway
                // lines.
                List<AreaBean> data = (List<AreaBean>) mBundle.getSerializable("HANDLE_DATA");
                if (SiftProfession.SiftActionEnum.SUBWAY == mBundle.getSerializable("SIFT_ENTER_ACTION")) {
                    mSubways = data;
                    mSectionPos = POS_SUBWAY;
                } else {
                    mAreas = data;
                    mSectionPos = POS_AREA;
                }
                showAreaSection();
                break;
            case ALL_AREA_SUB:
                mAreas = (List<AreaBean>) mBundle.getSerializable("HANDLE_AREAS");
                mSubways = (List<AreaBean>) mBundle.getSerializable("HANDLE_SUBWAYS");
                // The combined panel reopens the section last picked from; any value other than
                // "1" means areas.
                mSectionPos = POS_SUBWAY.equals(mBundle.getString("SIFT_PREVIOUS_TO_NEXT_ITEM_POS"))
                        ? POS_SUBWAY : POS_AREA;
                showAreaSection();
                break;
            case MORE:
            case MORE_NO_AREA:
                addMoreEntries(moreList());
                break;
            default:
                // Every other from type maps to one filter item, and a type with no mapping leaves
                // the list empty.
                addItemEntries(filterItemFor(mFromType));
                break;
        }
    }

    /**
     * Shows the panel under the sift bar and returns its list.
     */
    @Override
    public View createView() {
        // The list and popup are built once and reused; later calls only rebind the entries and
        // show the popup again.
        if (mListView == null) {
            mListView = new ListView(mContext);
            mListView.setBackgroundColor(Color.WHITE);
            mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onEntryClick(mEntries.get(position));
                }
            });
        }
        refreshList();
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mListView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (mDiaLogNotify != null) {
                        mDiaLogNotify.disMiss();
                    }
                }
            });
        }
        // Shown only when the bar is attached to a window, since showAsDropDown needs its token;
        // the list is returned either way.
        if (!mPopupWindow.isShowing() && mSiftView != null && mSiftView.getWindowToken() != null) {
            mPopupWindow.showAsDropDown(mSiftView);
        }
        return mListView;
    }

    public void disMissDialog() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private void refreshList() {
        if (mListView == null) {
            return;
        }
        List<String> texts = new ArrayList<String>();
        for (Entry entry : mEntries) {
            texts.add(entry.text);
        }
        // A new adapter on each refresh. Checks are cleared and then set again from each entry's
        // selected flag.
        mListView.setAdapter(new ArrayAdapter<String>(mContext,
                android.R.layout.simple_list_item_single_choice, texts));
        mListView.clearChoices();
        for (int i = 0; i < mEntries.size(); i++) {
            if (mEntries.get(i).selected) {
                mListView.setItemChecked(i, true);
            }
        }
    }

    private FilterItemBean filterItemFor(FROM_TYPE fromType) {
        if (mFilterBean == null) {
            return null;
        }
        switch (fromType) {
            case FIRST:
                return mFilterBean.getFirstFilterItemBean();
            case SECOND:
                return mFilterBean.getSecondFilterItemBean();
            case THIRD:
                return mFilterBean.getThirdFilterItemBean();
            case SORT:
                return mFilterBean.getSortFilterItemBean();
            case THIRD_WITH_AREA:
                return mFilterBean.getThreeFilterItemBeanRelyArea();
            case THIRD_NO_AREA:
                return mFilterBean.getThreeFilterItemBeanNoRelyArea();
            case FOURTH_WITH_AREA:
                return mFilterBean.getFourFilterItemBeanRelyArea();
            case FOURTH_NO_AREA:
                return mFilterBean.getFourFilterItemBeanNoRelyArea();
            default:
                return null;
        }
    }

    /**
     * The "更多" list of the button that opened the panel, the same list the bar checked before
     * showing that button.
     */
    private List<FilterItemBean> moreList() {
        if (mFilterBean == null) {
            return null;
        }
        // Example: MORE with source 3 takes the RemoveOne list and with any other source
        // RemoveTwo; MORE_NO_AREA takes RemoveTwo or RemoveThree the same way.
        int source = mBundle.getInt("SIFT_SOURCE_LAYOUT");
        if (mFromType == FROM_TYPE.MORE) {
            return source == 3 ? mFilterBean.getMoreRemoveOneFilterItemBean()
                    : mFilterBean.getMoreRemoveTwoFilterItemBean();
        }
        return source == 3 ? mFilterBean.getMoreRemoveTwoFilterItemBean()
                : mFilterBean.getMoreRemoveThreeFilterItemBean();
    }

    private void addItemEntries(FilterItemBean item) {
        if (item == null) {
            return;
        }
        for (FilterDataBean data : item.getFilterDataBeans()) {
            Entry entry = new Entry(data.getTxt(), data.isSelected());
            entry.item = item;
            entry.data = data;
            mEntries.add(entry);
        }
    }

    private void addMoreEntries(List<FilterItemBean> items) {
        if (items == null) {
            return;
        }
        for (FilterItemBean item : items) {
            for (FilterDataBean data : item.getFilterDataBeans()) {
                // More entries carry the item name as a prefix; for example, item Size and value
                // 50 give "Size：50".
                Entry entry = new Entry(item.getName() + "：" + data.getTxt(), data.isSelected());
                entry.item = item;
                entry.data = data;
                mEntries.add(entry);
            }
        }
    }

    /**
     * Entries of the area or subway section. The combined panel starts with a switch to the other
     * section. The area section reopens at the level of the PID passed in.
     */
    private void showAreaSection() {
        mEntries.clear();
        boolean subway = POS_SUBWAY.equals(mSectionPos);
        // The switch row appears only when both lists were given, that is, on the combined panel.
        if (mAreas != null && mSubways != null) {
            Entry toggle = new Entry(mContext.getString(subway ? R.string.wb_sift_btn_text_area
                    : R.string.wb_sift_btn_text_subway), false);
            toggle.toggle = true;
            mEntries.add(toggle);
        }
        if (subway) {
            addAreaEntries(mSubways, true);
            return;
        }
        List<AreaBean> areas = mAreas;
        String pid = mBundle.getString("PID");
        // The first row's id stands as the parent of this level, which matches lists from
        // loadChildren that start with the parent itself.
        mAreaParentId = areas == null || areas.isEmpty() ? null : areas.get(0).getId();
        // A bundle PID that differs from that parent reopens its level; an unknown PID keeps the
        // level as given.
        if (!TextUtils.isEmpty(pid) && !pid.equals(mAreaParentId)) {
            List<AreaBean> children = loadChildren(pid);
            if (children != null) {
                areas = children;
                mAreaParentId = pid;
            }
        }
        addAreaEntries(areas, false);
    }

    private void addAreaEntries(List<AreaBean> list, boolean subway) {
        if (list == null) {
            return;
        }
        // Only the first area row is wrapped in title_area_text, marking it as the whole level;
        // subway rows keep their plain names.
        boolean whole = !subway;
        for (AreaBean bean : list) {
            String text = whole ? String.format(mContext.getString(R.string.title_area_text), bean.getName())
                    : bean.getName();
            Entry entry = new Entry(text, false);
            entry.area = bean;
            entry.subway = subway;
            mEntries.add(entry);
            whole = false;
        }
    }

    /**
     * The areas under pid, headed by pid itself as the whole; null when pid is unknown.
     */
    private List<AreaBean> loadChildren(String pid) {
        try {
            AreaBean parent = DataCore.getInstance().getAreaDAO().getAreaBeanById(pid);
            if (parent == null) {
                return null;
            }
            List<AreaBean> children = DataCore.getInstance().getAreaDAO()
                    .getAREAList(pid, true, false, parent.getName(), parent.getDirname());
            List<String> ids = new ArrayList<String>();
            for (AreaBean bean : children) {
                ids.add(bean.getId());
            }
            List<Boolean> hasChild = DataCore.getInstance().getAreaDAO().getAREAHasChildList(ids);
            // Index 0 is the parent row, so has-child flags are applied from 1 onward, stopping at
            // the shorter of the two lists.
            for (int i = 1; hasChild != null && i < hasChild.size() && i < children.size(); i++) {
                children.get(i).setHaschild(hasChild.get(i));
            }
            return children;
        } catch (Exception e) {
            LOGGER.d(TAG, "loadChildren " + e.getMessage());
            return null;
        }
    }

    private void onEntryClick(Entry entry) {
        if (entry.toggle) {
            mSectionPos = POS_SUBWAY.equals(mSectionPos) ? POS_AREA : POS_SUBWAY;
            // Dropping PID makes the area section start again at the level of the list given.
            mBundle.remove("PID");
            showAreaSection();
            refreshList();
        } else if (entry.area != null) {
            onAreaClick(entry);
        } else if (entry.data != null) {
            onDataClick(entry);
        }
    }

    private void onAreaClick(Entry entry) {
        AreaBean bean = entry.area;
        // The whole-area row comes first, after the switch row when there is one, and it selects
        // instead of drilling down.
        boolean whole = mEntries.indexOf(entry) == (mEntries.get(0).toggle ? 1 : 0);
        if (!entry.subway && !whole && bean.isHaschild()) {
            List<AreaBean> children = loadChildren(bean.getId());
            // Drills down only when the child level holds more than its own header row; otherwise
            // the area itself is selected.
            if (children != null && children.size() > 1) {
                // PID is written into the bundle so showAreaSection opens that level.
                mBundle.putString("PID", bean.getId());
                showAreaSection();
                refreshList();
                return;
            }
        }
        Bundle extras = new Bundle();
        // NAME is the text shown, including the whole-area wrapping of the first row.
        extras.putString("NAME", entry.text);
        extras.putString("ID", bean.getId());
        // Subway picks send neither DIR_NAME nor PID; for an area, PID is the parent of the level
        // the pick came from.
        extras.putString("DIR_NAME", entry.subway ? null : bean.getDirname());
        extras.putString("PID", entry.subway ? null : mAreaParentId);
        extras.putString("SIFT_PREVIOUS_TO_NEXT_ITEM_POS", mSectionPos);
        extras.putSerializable("SIFT_ENTER_ACTION", entry.subway
                ? SiftProfession.SiftActionEnum.SUBWAY : SiftProfession.SiftActionEnum.AREAR);
        LOGGER.d(TAG, "area select " + bean.getId() + " path " + mFullPath);
        notifyAction("select", extras);
        disMissDialog();
    }

    private void onDataClick(Entry entry) {
        FilterItemBean item = entry.item;
        FilterDataBean data = entry.data;
        // Single choice: only the tapped value is marked selected within its item, compared by
        // identity.
        for (FilterDataBean other : item.getFilterDataBeans()) {
            other.setSelected(other == data);
        }
        // A parent value that has a child item opens that item in place, and the selection already
        // stored on the beans is kept.
        if (data.isParent() && item.getChildFilterItemBean() != null) {
            mEntries.clear();
            addItemEntries(item.getChildFilterItemBean());
            refreshList();
            return;
        }
        Bundle extras = new Bundle();
        extras.putSerializable("SIFT_EXIT_BUNDLE", data);
        LOGGER.d(TAG, "filter select " + data.getUrl() + " path " + mFullPath);
        notifyAction("select", extras);
        disMissDialog();
    }

    /**
     * Told when the panel closes, so the bar can clear its selected button.
     */
    public interface DiaLogNotify {
        void disMiss();
    }

    /**
     * One list row, of one kind: the switch when toggle is set, an area or subway line when area
     * is set, otherwise a filter value through item and data.
     */
    private static class Entry {
        final String text;
        final boolean selected;
        boolean toggle;
        FilterItemBean item;
        FilterDataBean data;
        AreaBean area;
        boolean subway;

        Entry(String text, boolean selected) {
            this.text = text;
            this.selected = selected;
        }
    }
}
