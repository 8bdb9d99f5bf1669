/*
 * Shows a browsable tree of demo jump entries, each a DemoJumpBean, and routes taps on them. The
 * root list is read from a per-devType JSON asset, while nested lists arrive as a serialized
 * sub-list in the fragment arguments together with the same devType. Tapping an entry with
 * children pushes another list fragment; tapping a leaf either jumps at once for the "demo" page
 * type or shows its protocols in JumpShowFragment, pushed onto the back stack. When the app runs
 * outside both its main process and the named plugin process, link and child category leaves are
 * first rewritten to a "demoWeb" page under devType.
 */
package com.dortefen.transfer.demo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dortefen.basicbusiness.R;
import com.dortefen.jump.utils.Logger;
import com.dortefen.lib.transfer.CommonJumpParser;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class JumpListFragment extends Fragment {

    public static final String DEV_TYPE = "dev_type";
    private static final String DATA_LIST = "subList";
    private static final String TAG = "JumpListFragment";

    private JumpAdapter mAdapter;
    private ListView mListView;

    private TextView mTitleView;
    private ImageButton mBackButton;
    /**
     * Set once in onCreateView when the current process name matches neither the package name nor
     * the plugin process name; it then decides whether link leaves are rewritten before being
     * shown.
     */
    private boolean mRunAlone;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.demo_jump_center_layout, container, false);
        mTitleView = parentView.findViewById(R.id.title);
        mTitleView.setText("跳转列表");
        mBackButton = parentView.findViewById(R.id.title_left_btn);
        mBackButton.setVisibility(View.VISIBLE);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        mListView = parentView.findViewById(R.id.jump_center_list);
        mAdapter = new JumpAdapter();
        Bundle arguments = getArguments();
        // Arguments are always set by newInstance. Nested lists are created with a bundle holding
        // DATA_LIST and the parent's devType.
        final String devType = arguments.getString(DEV_TYPE);
        // If reading the name fails it comes back as "", which matches neither name, so the
        // fragment counts as running alone.
        String currentProcessName = getCurrentProcessName();
        if (!getActivity().getPackageName().equals(currentProcessName) && !"com.dortefen.plugin.dawn.process".equals(currentProcessName)) {
            mRunAlone = true;
        }
        ArrayList<DemoJumpBean> subList = (ArrayList<DemoJumpBean>) arguments.getSerializable(DATA_LIST);
        // A null sub-list marks the root list, so entries come from the asset file; getData may
        // also return null, which the adapter shows as an empty list.
        if (subList == null) {
            mAdapter.setData(getData(devType));
        } else {
            mAdapter.setData(subList);
        }
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                DemoJumpBean item = (DemoJumpBean) mAdapter.getItem(i);
                ArrayList<DemoJumpBean> subList = item.getSubList();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // An empty sub-list counts as a leaf, the same as no sub-list.
                if (subList == null || subList.size() == 0) { // 非容器
                    JumpEntity jumpEntity = CommonJumpParser.parse(item.getNewProtocol());
                    // An unparseable protocol ends the tap with the begun transaction never
                    // committed, so nothing changes on screen.
                    if (jumpEntity == null) {
                        return;
                    }
                    String pagetype = jumpEntity.getPagetype();
                    if ("demo".equals(pagetype)) {
                        // "demo" pages are launched directly and add no entry to this fragment's
                        // back stack.
                        PageTransferManager.jump(getActivity(), item.getNewProtocol());
                        return;
                    }

                    // The rewrite changes the bean held by the adapter, so after the first tap its
                    // page type is "demoWeb" and later taps skip this branch. The new protocol is
                    // rewritten first; if getNewParams does not parse as JSON the exception is
                    // printed and the old protocol keeps its previous value.
                    if (mRunAlone && ("link".equals(pagetype) || "childCate".equals(pagetype) || "childcate".equals(pagetype))) {
                        jumpEntity.setTradeline(devType).setPagetype("demoWeb");
                        item.setNewProtocol(jumpEntity.toJumpUri().toString());
                        try {
                            JSONObject oldProtocol = new JSONObject();
                            oldProtocol.put("action", "pagetrans");
                            oldProtocol.put("tradeline", devType);

                            // The old-style content is the new params object with its pagetype
                            // overwritten, wrapped with action "pagetrans" and devType as
                            // tradeline.
                            JSONObject content = new JSONObject(item.getNewParams());
                            content.put("pagetype", "demoWeb");
                            oldProtocol.put("content", content);
                            item.setOldProtocol(oldProtocol.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    fragmentTransaction.replace(R.id.fragment_container, JumpShowFragment.newInstance(item));
                } else {
                    // A fresh bundle carries devType down, so nested lists and the leaves under
                    // them keep the same tradeline.
                    Bundle args = new Bundle();
                    args.putString(DEV_TYPE, devType);
                    fragmentTransaction.replace(R.id.fragment_container, newInstance(subList, args));
                }
                // Both branches go on the back stack so the title bar back button, which calls
                // onBackPressed, returns to this list.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        return parentView;
    }

    /**
     * args may be null; DATA_LIST is always written, and a null subList makes the new fragment
     * load the root list from assets for the DEV_TYPE found in args.
     */
    public static JumpListFragment newInstance(ArrayList<DemoJumpBean> subList, Bundle args) {
        JumpListFragment fragment = new JumpListFragment();

        if (args == null) {
            args = new Bundle();
        }
        args.putSerializable(DATA_LIST, subList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads from the list set last by setData; a null list is treated as empty by getCount and
     * getItem.
     */
    public class JumpAdapter extends BaseAdapter {

        private ArrayList<DemoJumpBean> mList;

        public void setData(ArrayList<DemoJumpBean> list) {
            mList = list;
            notifyDataSetChanged();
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
            TextView nameView;
            // Rows are recycled: the name TextView is stored as the row's tag on first inflation
            // so reused rows skip findViewById.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.demo_jump_center_item_view, parent, false);
                nameView = convertView.findViewById(R.id.jump_name);
                convertView.setTag(nameView);
            } else {
                nameView = (TextView) convertView.getTag();
            }

            // ListView asks only for positions below getCount, so mList is non-null here.
            nameView.setText(mList.get(position).getName());
            return convertView;
        }
    }

    /**
     * Loads "jump/<devType>_demo_data.json" from assets, e.g. devType "car" opens
     * "jump/car_demo_data.json", and hands the parsed object to DemoJumpParser; IO or JSON errors
     * are printed and give null.
     */
    private ArrayList<DemoJumpBean> getData(String devType) {
        InputStream inputSteam = null;
        ArrayList<DemoJumpBean> list = null;
        try {
            inputSteam = getActivity().getAssets().open("jump/" + devType + "_demo_data.json");
            // The whole file is buffered in 1024-byte chunks before decoding, so a multi-byte
            // UTF-8 character split across two reads still decodes correctly.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int i = -1;
            byte[] buf = new byte[1024];
            while ((i = inputSteam.read(buf)) != -1) {
                baos.write(buf, 0, i);
            }
            JSONObject config = new JSONObject(baos.toString("UTF-8"));
            list = new DemoJumpParser().parse(config);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the asset stream is released on the error paths too.
            if (inputSteam != null) {
                try {
                    inputSteam.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return list;
    }


    /**
     * Reads /proc/<pid>/cmdline, where the process name comes first and ends with a NUL byte;
     * returns "" on any failure.
     */
    private String getCurrentProcessName() {
        final long start = System.nanoTime();
        BufferedReader reader = null;
        try {
            // ISO-8859-1 maps each byte to exactly one char, so no byte can fail to decode.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"), "iso-8859-1"));
            int c;
            StringBuilder builder = new StringBuilder();
            // The loop stops at the first NUL (read returns 0) or at end of stream (-1), so only
            // the name is kept, not the arguments after it.
            while ((c = reader.read()) > 0) {
                builder.append((char) c);
            }
            builder.trimToSize();
            Logger.d(TAG, "current process name is: "+builder);
            return builder.toString();
        } catch (Exception e) {
            Logger.d(TAG,"read process name error",e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            // The elapsed time in nanoseconds is logged on both the success and failure paths.
            Logger.d(TAG,"getCurrentProcessName take "+(System.nanoTime()-start)+"纳秒");
        }
        return "";
    }
}
