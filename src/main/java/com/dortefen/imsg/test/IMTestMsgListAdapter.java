/*
 * Shows one editable row per IMTestBean and writes each row's text back into that bean's content,
 * so whoever holds the same list reads the edits.
 */
package com.dortefen.imsg.test;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.im.R;

import java.util.ArrayList;

public class IMTestMsgListAdapter extends BaseAdapter {

    /**
     * The same list instance as the fragment's mEdits; the adapter changes the beans' content, not
     * the list.
     */
    ArrayList<IMTestBean> mList;
    private LayoutInflater mInflater;
    private Context mContext;

    public IMTestMsgListAdapter(ArrayList<IMTestBean> list, Context context) {
        mList = list;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final IMTestBean item = (IMTestBean) getItem(position);
        // A new row is inflated on every call instead of reusing convertView, so each row gets its
        // own watcher bound to this position's bean.
        View IMView = mInflater.inflate(R.layout.im_test_edit_layout, parent, false);

        TextView desc = (TextView) IMView.findViewById(R.id.desc);
        TextView type = (TextView) IMView.findViewById(R.id.type);
        TextView res = (TextView) IMView.findViewById(R.id.res);
        EditText input = (EditText) IMView.findViewById(R.id.input);
        // The watcher is attached before setText, so the initial setText also runs
        // afterTextChanged and writes the shown text back into item.content.
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                item.content = s.toString();
            }
        });
        desc.setText(item.title);
        type.setText(item.type);
        res.setText("");
        input.setText(String.valueOf(item.content));
        return IMView;
    }
}
