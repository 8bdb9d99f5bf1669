/*
 * Builds a two-list dialog in code for picking an area of the city stored in the preferences. The
 * left list holds the city's districts from the area DAO, and the right list holds the business
 * circles under the district picked. A pick ends in deliver, which fills an AreaData, closes the
 * dialog and calls the listener. The controller keeps the lists and the chosen district between
 * show and the click handlers, so show must run before any click.
 */
package com.dortefen.activity.publish;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.database.client.DataCore;
import com.dortefen.database.client.model.AreaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域选择：the districts of the current city on the left, the business circles of the district
 * picked on the right; a district without business circles is chosen at once.
 */
public class AreaController {

    private static final String TAG = "AreaController";

    private final Context mContext;
    /**
     * May be null; deliver then only closes the dialog.
     */
    private final OnSelectedSuccessListener mListener;

    private Dialog mDialog;
    private final List<AreaBean> mRegions = new ArrayList<>();
    private final List<AreaBean> mBusinesses = new ArrayList<>();
    private AreaBean mSelectedRegion;

    public AreaController(Context context, OnSelectedSuccessListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Shows the picker for the current city.
     *
     * @param type      the page asking ("publish", ...), for the log
     * @param tag       the caller's source tag, for the log
     * @param currentId the id of the area chosen before (district or business circle), or empty
     */
    public void show(String type, String tag, String currentId) {
        LOGGER.d(TAG, "show type=" + type + " tag=" + tag + " currentId=" + currentId);
        String cityId = PublicPreferencesUtils.getCityId();
        mRegions.clear();
        // The same getAREAList call with a district id, in loadBusinesses, lists that district's
        // business circles.
        mRegions.addAll(DataCore.getInstance().getAreaDAO().getAREAList(cityId, false, false, null, null));

        // An empty id skips the lookup, so nothing is preselected.
        AreaBean current = TextUtils.isEmpty(currentId) ? null
                : DataCore.getInstance().getAreaDAO().getAreaBeanById(currentId);
        int regionIndex = -1;
        // The previous id may be a district or a business circle, so a row matches on either the
        // id itself or its pid; the last match wins, and a null lookup leaves regionIndex at -1.
        for (int i = 0; current != null && i < mRegions.size(); i++) {
            String id = mRegions.get(i).getId();
            if (id.equals(current.getId()) || id.equals(current.pid)) {
                regionIndex = i;
            }
        }

        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        final ListView regionList = new ListView(mContext);
        final ListView businessList = new ListView(mContext);
        regionList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        businessList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Zero width with weight 1 gives each list half of the dialog's width.
        root.addView(regionList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(businessList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        final ArrayAdapter<String> regionAdapter = new ArrayAdapter<>(mContext,
                android.R.layout.simple_list_item_single_choice, names(mRegions));
        final ArrayAdapter<String> businessAdapter = new ArrayAdapter<>(mContext,
                android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
        regionList.setAdapter(regionAdapter);
        businessList.setAdapter(businessAdapter);

        regionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRegionClicked(position, businessAdapter);
            }
        });
        businessList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onBusinessClicked(position);
            }
        });

        mDialog = new Dialog(mContext);
        mDialog.setTitle("区域选择");
        // With no districts for the city, a single text view replaces the lists, so no click
        // handler can run.
        if (mRegions.isEmpty()) {
            TextView empty = new TextView(mContext);
            empty.setText("暂无区域");
            mDialog.setContentView(empty);
        } else {
            mDialog.setContentView(root);
        }
        // Restoring a previous choice checks its district and fills the business list, but
        // delivers nothing until the user clicks.
        if (regionIndex >= 0) {
            regionList.setItemChecked(regionIndex, true);
            mSelectedRegion = mRegions.get(regionIndex);
            loadBusinesses(businessAdapter);
        }
        mDialog.show();
    }

    /** Picks a district: chosen at once when it has no business circles, else lists them. */
    void onRegionClicked(int position, ArrayAdapter<String> businessAdapter) {
        // For example, clicking a district with no business circles delivers it at once with null
        // business fields; a district with three circles only lists them and waits for a second
        // click.
        mSelectedRegion = mRegions.get(position);
        loadBusinesses(businessAdapter);
        if (mBusinesses.isEmpty()) {
            deliver(mSelectedRegion, null);
        }
    }

    /** Picks a business circle of the chosen district. */
    void onBusinessClicked(int position) {
        // mSelectedRegion is set before mBusinesses is filled, so a business row here always has
        // its district.
        deliver(mSelectedRegion, mBusinesses.get(position));
    }

    private void loadBusinesses(ArrayAdapter<String> businessAdapter) {
        mBusinesses.clear();
        mBusinesses.addAll(DataCore.getInstance().getAreaDAO()
                .getAREAList(mSelectedRegion.getId(), false, false, null, null));
        businessAdapter.clear();
        // The adapter holds only name strings, and its row positions line up with mBusinesses;
        // that is how onBusinessClicked maps a position back to an area.
        businessAdapter.addAll(names(mBusinesses));
        businessAdapter.notifyDataSetChanged();
    }

    private void deliver(AreaBean region, AreaBean business) {
        AreaData data = new AreaData();
        data.cityDirname = PublicPreferencesUtils.getCityDir();
        data.regionId = region.getId();
        data.regionName = region.getName();
        if (business != null) {
            data.businessId = business.getId();
            data.businessName = business.getName();
            data.businessDirname = business.getDirname();
        }
        // The dialog is closed before the listener runs, and only if it is still showing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (mListener != null) {
            mListener.onSelectedSuccess(data);
        }
    }

    private static List<String> names(List<AreaBean> areas) {
        List<String> names = new ArrayList<>();
        for (AreaBean area : areas) {
            names.add(area.getName());
        }
        return names;
    }

    /**
     * 选中的区域：district and (when one was picked) business circle of the city.
     */
    public static class AreaData {
        /**
         * The three business fields stay null when a district without business circles is chosen.
         */
        public String cityDirname;
        public String regionId;
        public String regionName;
        public String businessId;
        public String businessName;
        public String businessDirname;
    }

    public interface OnSelectedSuccessListener {
        void onSelectedSuccess(AreaData areaData);
    }
}
