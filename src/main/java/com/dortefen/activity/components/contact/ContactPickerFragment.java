/*
 * Shows the phone contacts in a RecyclerView and keeps track of which ones are selected for an SMS
 * invite. Normally the list is wrapped in LoadMoreAdapter, which asks the activity for pages.
 * During a search, the ContactSearchFragment hooks swap in the plain ContactPickerAdapter with the
 * results, and the wrapper is restored when the search ends. The selection lives in mSelectedData,
 * keyed by index in mData, and is mirrored by each bean's isChecked flag; it is capped at
 * IntentData.selectContactMaxCount. The send button passes the map to the activity. isSearchEnd
 * decides whether a list index refers to mData or to the search results.
 */
package com.dortefen.activity.components.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.activity.components.common.LetterSideBar;
import com.dortefen.adapter.components.contact.ContactPickerAdapter;
import com.dortefen.adapter.components.contact.LoadMoreAdapter;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.home.utils.ActionLogUtils;
import com.dortefen.mainframe.R;
import com.dortefen.model.ContactPickerBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发送短信通知好友的联系人选择器
 *
 */
public class ContactPickerFragment extends ContactSearchFragment {
    private static final boolean OPEN_LETER_SEARCH = false;

    private LinearLayout mBatchSelectView;
    private ContactPickerAdapter mContactPickerAdapter;
    private LoadMoreAdapter mLoadMoreAdapter;
    private RecyclerView mRecyclerView;
    private LetterSideBar mLetterSideBar;
    private List<ContactPickerBean> mData = new ArrayList<ContactPickerBean>();
    /**
     * The key is the contact's index in mData, whether it was picked from the full list or from
     * search results, so each contact appears in the map at most once.
     */
    private Map<Integer, ContactPickerBean> mSelectedData;

    private RecyclerView.ItemDecoration mHeaderDecoration;


    protected ContactPickerActivity.IntentData mIntentData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSelectedData = new HashMap<Integer, ContactPickerBean>();
        ActionLogUtils.writeActionLog(getContext(), "contact", "show", "-");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ContactPickerActivity activity = (ContactPickerActivity) getActivity();

        View view =  inflater.inflate(R.layout.contact_list, container, false);
        // The map is reset whenever the view is rebuilt.
        mSelectedData.clear();

        mRecyclerView = (RecyclerView) view.findViewById(R.id.contact_recycler_view);

        mBatchSelectView = (LinearLayout) view.findViewById(R.id.batch_select_bt);
        mBatchSelectView.setOnClickListener(new BatchSelectButtonListener());

        Button ic_send = (Button) view.findViewById(R.id.contact_send_bt);
        ic_send.setText(activity.mIntentData.btnName);
        ic_send.setOnClickListener(new SendSmsButtonListener());

        mContactPickerAdapter = new ContactPickerAdapter(mData);
        mContactPickerAdapter.setOnitemClickListener(new ItemCheckListener());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        // The wrapper asks the activity, which implements OnLoad, for more rows as the list
        // scrolls.
        mLoadMoreAdapter = new LoadMoreAdapter(mContactPickerAdapter, activity);
        mRecyclerView.setAdapter(mLoadMoreAdapter);

        // Hands the shared mData list and the activity's search box to the base class, which
        // drives the search hooks below.
        init(mData, activity.getSearchEditText());

        return view;
    }


    public void setData(List<ContactPickerBean> data) {
        mData.addAll(data);
        // Appends the page and tells the wrapper whether any rows arrived; an empty page passes
        // false.
        mLoadMoreAdapter.notifyDataChanged(data.size() > 0);
    }

    public void setIntentData(ContactPickerActivity.IntentData data) {
        mIntentData = data;
    }

    private class BatchSelectButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // After the flags change, the adapter currently attached is refreshed: the wrapper
            // when not searching, the plain adapter during a search.
            updateContactsCheckedState();
            if (isSearchEnd()){
                mLoadMoreAdapter.notifyDataSetChanged();
            }else {
                mContactPickerAdapter.notifyDataSetChanged();
            }
            ActionLogUtils.writeActionLog(getContext(), "contact", "selectall", "-");
        }
    }

    private class SendSmsButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ContactPickerActivity activity = (ContactPickerActivity) getActivity();
            activity.startSmsActivity(mSelectedData);
            ActionLogUtils.writeActionLog(getContext(), "contact", "sendtextmessage", "-");
        }
    }

    private void updateContactsCheckedState() {
        CheckBox checkBox = (CheckBox) mBatchSelectView.findViewById(R.id.contact_select);
        // The requested state is the opposite of the box's current state; the box itself is only
        // set inside handleCheck and handleUnCheck.
        boolean isChecked = !checkBox.isChecked();

        // Once the cap is reached, select-all only shows a toast and the box stays unchecked; for
        // example, with a cap of 50 and 50 already chosen.
        if (isChecked && mSelectedData.size() >= mIntentData.selectContactMaxCount){
            String message = String.format(getContext().getResources().getString(R.string.contact_max_select_count), mIntentData.selectContactMaxCount);
            Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_LONG);
            ShadowToast.show(toast);
            return;
        }

        if (isChecked){
            handleCheck(checkBox);
        } else {
            handleUnCheck(checkBox);
        }
    }

    /**
     * Checks unchecked items in list order until the cap is reached, skipping items already
     * checked. With a cap of 5, 2 already chosen and 10 rows, the first 3 unchecked rows are
     * added. The box is checked whenever the list is non-empty, even if the cap stopped the loop
     * early.
     */
    private void handleCheck(CheckBox checkBox) {
        int i = 0;
        if (isSearchEnd()){
            checkBox.setChecked(mData.size() > 0);
            while (i < mData.size() && (mSelectedData.size() < mIntentData.selectContactMaxCount)) {
                ContactPickerBean person = mData.get(i);
                if (!person.isChecked) {
                    person.isChecked = true;
                    // Outside a search, the loop index is the mData index, so it serves as the
                    // key.
                    mSelectedData.put(i, person);
                }
                i++;
            }
        }else {
            checkBox.setChecked(getSearchBeans().size() > 0);
            while (i < getSearchBeans().size() && mSelectedData.size() < mIntentData.selectContactMaxCount) {
                ContactPickerBean person = getSearchBeans().get(i);
                if (!person.isChecked) {
                    person.isChecked = true;
                    // person.position maps a search result back to its mData index, so picking the
                    // same contact from either list uses the same key.
                    mSelectedData.put(person.position, person);
                }
                i++;
            }
        }

    }

    /**
     * Clears every flag in mData and the whole map, including contacts chosen through a search.
     */
    private void handleUnCheck(CheckBox checkBox) {
        for (int i = 0; i < mData.size(); i++) {
            ContactPickerBean person = mData.get(i);
            if (person.isChecked) {
                person.isChecked = false;
            }
        }

        checkBox.setChecked(false);
        mSelectedData.clear();
    }

    private void updateContactCheckedState(boolean isChecked, int listviewIndex) {
        ContactPickerBean person = null;
        int index = listviewIndex;

        // The cap only blocks checking; unchecking is always allowed.
        if (isChecked && mSelectedData.size() >= mIntentData.selectContactMaxCount){
            String message = String.format(getContext().getResources().getString(R.string.contact_max_select_count), mIntentData.selectContactMaxCount);
            Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_LONG);
            ShadowToast.show(toast);
            return;
        }

        if (isSearchEnd()) {
            person = mData.get(listviewIndex);
        } else {
            // Taps with no search results shown are ignored.
            if(getSearchBeans().size() == 0){
                return;
            }
            person = getSearchBeans().get(listviewIndex);
            index = person.position;
        }
        person.isChecked = isChecked;
        if (isChecked) {
            mSelectedData.put(index, person);
        } else {
            mSelectedData.remove(index);
        }
    }

    private class ItemCheckListener implements OnItemClickListener {

        @Override
        public void onItemClick(View view, boolean isChecked) {
            // NO_POSITION is returned for a view that is not currently bound to an adapter
            // position, so such taps are dropped.
            int position = mRecyclerView.getChildAdapterPosition(view);
            if (position != RecyclerView.NO_POSITION){
                updateContactCheckedState(isChecked, position);
                if (isSearchEnd()){
                    mLoadMoreAdapter.notifyDataSetChanged();
                }else {
                    mContactPickerAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    /*** 列表项的监听接口     */
    public interface OnItemClickListener {
        void onItemClick(View view, boolean isChecked);
    }

    @Override
    protected void searchStart() {
        mContactPickerAdapter.setIsSearch(true);
        ActionLogUtils.writeActionLog(getContext(), "contact", "search", "-");
    }

    /**
     * Results are shown in the plain adapter, so the load-more wrapper is detached and no further
     * pages are requested while searching.
     */
    @Override
    protected void onSearch(List<ContactPickerBean> beans) {
        mContactPickerAdapter.updateDatas(beans);
        mRecyclerView.setAdapter(mContactPickerAdapter);
    }

    /**
     * Puts the full data back and reattaches the wrapper, so paging resumes.
     */
    @Override
    protected void searchEnd() {
        mContactPickerAdapter.setIsSearch(false);
        mContactPickerAdapter.updateDatas(mData);
        mRecyclerView.setAdapter(mLoadMoreAdapter);
    }
}
