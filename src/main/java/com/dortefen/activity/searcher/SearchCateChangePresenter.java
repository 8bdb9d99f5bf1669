package com.dortefen.activity.searcher;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.mainframe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The category switch of the home search (the box's category label and its drop-down list).
 * The categories come from the array resource search_cate_items ("name|listName|cateId"); the
 * first one, "全部" (cate id 0), is the home scope. A pick closes the list and tells the page.
 */
public class SearchCateChangePresenter {

    public interface OnCateChangedListener {
        void onCateChanged(String cateName, String listName, String cateId);
    }

    static class Cate {
        final String name;
        final String listName;
        final String cateId;

        Cate(String name, String listName, String cateId) {
            this.name = name;
            this.listName = listName;
            this.cateId = cateId;
        }
    }

    private final TextView mCateText;
    private final ListView mCateList;
    private final List<Cate> mCates = new ArrayList<>();
    private int mCurrent;
    private String mPreCateName;
    private OnCateChangedListener mListener;

    public SearchCateChangePresenter(View root) {
        mCateText = root.findViewById(R.id.search_cate_text);
        mCateList = root.findViewById(R.id.search_cate_filter_list);
        for (String item : root.getResources().getStringArray(R.array.search_cate_items)) {
            String[] parts = item.split("\\|", -1);
            mCates.add(new Cate(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : ""));
        }
        List<String> names = new ArrayList<>();
        for (Cate cate : mCates) {
            names.add(cate.name);
        }
        mCateList.setAdapter(new ArrayAdapter<>(root.getContext(), R.layout.search_cate_filter_item, names));
        mCateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideCateFilterView();
                if (position == mCurrent) {
                    return;
                }
                select(position);
                if (mListener != null) {
                    Cate cate = mCates.get(position);
                    mListener.onCateChanged(cate.name, cate.listName, cate.cateId);
                }
            }
        });
        select(0);
    }

    private void select(int position) {
        mCurrent = position;
        mCateText.setText(mCates.get(position).name);
    }

    public void setOnCateChangedListener(OnCateChangedListener listener) {
        mListener = listener;
    }

    /** Starts on the category the page came from (by name), when it is one of the list. */
    public void setPreCateName(String preCateName) {
        mPreCateName = preCateName;
        if (TextUtils.isEmpty(preCateName)) {
            return;
        }
        for (int i = 0; i < mCates.size(); i++) {
            if (preCateName.equals(mCates.get(i).name)) {
                select(i);
                return;
            }
        }
    }

    public String getCurrentCateId() {
        return mCates.get(mCurrent).cateId;
    }

    public String getCurrentCateName() {
        return mCates.get(mCurrent).name;
    }

    public String getCurrentListName() {
        return mCates.get(mCurrent).listName;
    }

    /** Whether the search runs over all categories (the home scope). */
    public boolean isPreCateHome() {
        return mCurrent == 0;
    }

    /** Marks the item with the category it is searched in. */
    public void bindPreCate(AbsSearchClickedItem item) {
        if (item == null) {
            return;
        }
        Cate cate = mCates.get(mCurrent);
        item.setPreCateId(cate.cateId);
        item.setPreCateListName(cate.listName);
        item.setPreCateName(cate.name);
    }

    public boolean isCateDialogShowing() {
        return mCateList.getVisibility() == View.VISIBLE;
    }

    public void showCateFIlterView() {
        mCateList.setVisibility(View.VISIBLE);
        mCateList.bringToFront();
    }

    public void hideCateFilterView() {
        mCateList.setVisibility(View.GONE);
    }
}
