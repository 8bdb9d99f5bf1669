/*
 * Lists the available test message types, and each click opens the chosen one in a new
 * IMTestChatActivity.
 */
package com.dortefen.imsg.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import java.util.ArrayList;
import java.util.List;

public class IMTestListFragment extends ListFragment{
    public static final String TAG = IMTestListFragment.class.getSimpleName();

    /**
     * ArrayAdapter shows each bean through its toString().
     */
    private ArrayAdapter<IMTestTypeBean> mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only one entry exists: the universal card test, with IMTestMsgFragment's TAG as its tag
        // and universal_card2 as its type.
        List<IMTestTypeBean> imTestTypeBeans = new ArrayList<>();
        imTestTypeBeans.add(new IMTestTypeBean("通用卡片(Universal_card2)", IMTestMsgFragment.TAG,"universal_card2"));
        mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, imTestTypeBeans);
        setListAdapter(mAdapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        IMTestTypeBean bean = mAdapter.getItem(position);
        if (bean != null) {
            Intent intent = new Intent(getContext(), IMTestChatActivity.class);
            intent.putExtra("tag", bean.tag);
            intent.putExtra("type",bean.type);
            startActivity(intent);
        }
    }
}
