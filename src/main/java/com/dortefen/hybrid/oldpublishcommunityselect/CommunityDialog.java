/*
 * Full-screen dialog where the user types or picks a community, and the result goes back through
 * CommunityPresenter. The two factories store their parameters in the arguments along with a FROM
 * tag that picks how nearby data is loaded when the input is empty. onCreateView runs initView,
 * initData and initEvent in that order, because initEvent needs the presenter and adapter built in
 * initData. Text changes go to the presenter, which calls back through the ICommunityActivity
 * methods, such as refreshList and showEmptyView, to update the list. show(FragmentManager) posts
 * a visible event on the RxDataManager bus and onDismiss posts a hidden one, which
 * CommunityController reads.
 */
package com.dortefen.hybrid.oldpublishcommunityselect;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.hybrid.R;
import com.dortefen.hybrid.CommunityDialogShowEvent;
import com.dortefen.rx.RxDataManager;
import com.dortefen.views.WubaDialog;

import java.util.ArrayList;
import java.util.List;

/**
 *  社区DialogFragment
 *
 */
public class CommunityDialog extends DialogFragment implements View.OnClickListener,ICommunityActivity {

    private static final String TAG = "CommunityDialog";

    /**
     * Argument keys. The RN factory sets every key except WEB_DATA; the web factory sets only FROM
     * and WEB_DATA, so a web dialog has no DEFAULT_NAME and always loads initial data on open.
     */
    private static final String LATLONG = "Position_lan_long";
    private static final String RANGE = "range";
    private static final String NEARBY_COMMUNITY_NUM = "nearby_community_num";
    private static final String LOCAL_FULL_PATH = "localFullPath";
    private static final String FROM = "from";
    private static final String DEFAULT_NAME = "default_name";

    //仅WEB页需要参数
    private static final String WEB_DATA = "web_data";

    /**
     * Values stored under FROM; initEmptyInputData treats any value other than FROM_RN as web.
     */
    private static final int FROM_RN = 1;
    private static final int FROM_WEB = 2;

    private View mContentView;
    private ListView mCommunityLv;
    private EditText mCommunityEt;
    private Button mCancelBtn;
    private ImageButton mCleatIBtn;

    private InputMethodManager mInputManager;

    private CommunityAdapter mAdapter;

    private CommunityPresenter mCommunityPresenter;
    private View mEmptyView;
    private View mDividerView;

    /**
     * The community already sent to the presenter. onDismiss reports null only while this is null,
     * then clears it.
     */
    private CommunityBean mCommunityBean;


    /**
     * The framework needs a public no-argument constructor to recreate the fragment; the
     * parameters live in the arguments Bundle.
     */
    public CommunityDialog() {
    }

    /**
     * Any of these strings may be null; an empty defaultName makes initData load nearby
     * communities instead of searching for the name.
     */
    public static CommunityDialog createDialogForRN(String position, String range, String nearbyCommunityNum, String defaultName, String localFullPath) {
        CommunityDialog dialog = new CommunityDialog();
        Bundle bundle = new Bundle();
        bundle.putString(LATLONG, position);
        bundle.putString(RANGE, range);
        bundle.putString(NEARBY_COMMUNITY_NUM, nearbyCommunityNum);
        bundle.putInt(FROM, FROM_RN);
        bundle.putString(DEFAULT_NAME, defaultName);
        bundle.putString(LOCAL_FULL_PATH, localFullPath);

        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * The JSON is passed unchanged to initCommunityDataForWeb whenever the input is empty.
     */
    public static CommunityDialog createDialogForWeb(String json) {
        CommunityDialog dialog = new CommunityDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(FROM, FROM_WEB);
        bundle.putString(WEB_DATA, json);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a full-screen theme with no title bar, so the dialog covers the whole activity.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.activity_publish_community, null);

        // Order matters: initData needs the views from initView, and initEvent needs the adapter
        // and presenter from initData.
        initView();
        initData();
        initEvent();

        return mContentView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Requests the keyboard 500 ms after start instead of immediately, on the EditText's own
        // message queue.
        if(mCommunityEt!=null){
            mCommunityEt.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mInputManager.showSoftInput(mCommunityEt, 0);
                }
            }, 500);
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Lets CommunityController.isShow report false once the dialog is gone.
        RxDataManager.getBus().post(new CommunityDialogShowEvent(false));

        // The view is unbound first, and only then is a null result sent if nothing was chosen, so
        // the presenter always gets one final answer per dismissal.
        mCommunityPresenter.unbindView();

        if(mCommunityBean==null){
            mCommunityPresenter.returnCommunitySelectedResult2Js(null);
        }
        closeSoftInput();
        // Cleared so that showing this instance again starts with no selection.
        mCommunityBean=null;
    }


    private void closeSoftInput() {
        // Only clears focus on the field; it does not call the input-method manager.
        if(mCommunityEt!=null)
            mCommunityEt.clearFocus();
    }

    private void initView() {
        mCommunityLv = (ListView) mContentView.findViewById(R.id.activity_publish_community_lv);
        mCommunityEt = (EditText) mContentView.findViewById(R.id.activity_publish_community_et);
        mCancelBtn = (Button) mContentView.findViewById(R.id.activity_publish_community_cancel_btn);
        mCleatIBtn = (ImageButton) mContentView.findViewById(R.id.activity_publish_community_clear_ibtn);
        mDividerView = mContentView.findViewById(R.id.activity_publish_community_divider);

        // getActivity is non-null here because onCreateView runs after the fragment is attached.
        mInputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        mCommunityEt.setImeActionLabel(getString(R.string.done), EditorInfo.IME_ACTION_DONE);
    }

    private void initData() {
        mAdapter = new CommunityAdapter();
        mCommunityLv.setAdapter(mAdapter);
        mCommunityPresenter = new CommunityPresenter();
        mCommunityPresenter.bindView(this);

        if (TextUtils.isEmpty(getArguments().getString(DEFAULT_NAME))) {
            initEmptyInputData();
        }

        // Any editor action, not only Done, returns the current text. Returning false lets default
        // IME handling continue.
        mCommunityEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                returnResultToJs();
                return false;
            }
        });
    }

    /**
     * 输入框内容为空时调用接口
     */
    private void initEmptyInputData() {
        // RN loads from location, range, count and path; every other source loads from the stored
        // web JSON.
        if (getArguments().getInt(FROM) == FROM_RN) {
            mCommunityPresenter.initCommunityDataForRN(getArguments().getString(LATLONG),
                    getArguments().getString(RANGE), getArguments().getString(NEARBY_COMMUNITY_NUM), getArguments().getString(LOCAL_FULL_PATH));
        } else {
            mCommunityPresenter.initCommunityDataForWeb(getArguments().getString(WEB_DATA));
        }
    }

    /**
     * Overwrites values in the existing Bundle, so it needs arguments from a factory. New values
     * are read the next time the input empties or the view is recreated, because those paths read
     * the arguments live.
     */
    public void updateArguments(String position, String range, String nearbyCommunityNum, String defaultName, String localFullPath) {
        Bundle arguments = getArguments();
        arguments.putString(LATLONG, position);
        arguments.putString(RANGE, range);
        arguments.putString(NEARBY_COMMUNITY_NUM, nearbyCommunityNum);
        arguments.putString(DEFAULT_NAME, defaultName);
        arguments.putString(LOCAL_FULL_PATH, localFullPath);

        setArguments(arguments);
    }

    private void initEvent() {
        // The text is set before the TextWatcher is attached, so the watcher does not fire; the
        // clear button, confirm label and search are triggered here by hand instead.
        String defaultName = getArguments().getString(DEFAULT_NAME);
        if (!TextUtils.isEmpty(defaultName)) {
            mCommunityEt.setText(defaultName);
            showClearBtn();
            updateBtnToConfirm();
            mCommunityEt.setSelection(defaultName.length());
            mCommunityPresenter.textInEtChanged(defaultName);
        }

        mCommunityEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptied input hides the clear button, turns the button back to Cancel, tells the
                // presenter to stop the typed-text search and reloads the initial list.
                if (TextUtils.isEmpty(s)) {
                    hindClearBtn();

                    updateBtnToCancel();

                    mCommunityPresenter.interruptTextInEtChanged(true);

                    initEmptyInputData();
                } else {
                    s.length();
                    showClearBtn();

                    // The interrupt flag is reset before the new query, so the presenter handles
                    // the trimmed text.
                    mCommunityPresenter.interruptTextInEtChanged(false);

                    mCommunityPresenter.textInEtChanged(s.toString().trim());
                }
            }
        });


        mCommunityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores positions past the adapter's end, such as footers; getItem would return
                // null for them anyway.
                if (position <= mAdapter.getCount() - 1) {
                    mCommunityBean = mAdapter.getItem(position);
                    if (mCommunityBean != null) {
                        mCommunityPresenter.returnCommunitySelectedResult2Js(mCommunityBean);
                    }
                }
            }
        });
        mCancelBtn.setOnClickListener(this);
        mCleatIBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_publish_community_cancel_btn) {
            // One button serves as both OK and Cancel, and its current label decides which: the OK
            // label returns the typed text, anything else dismisses.
            if (mCancelBtn.getText().toString().equals(getString(R.string.ok))) {
                returnResultToJs();
            } else {
                dismiss();
            }
        } else if (v.getId() == R.id.activity_publish_community_clear_ibtn) {
            // Clearing the text fires the watcher's empty branch, which resets the button and
            // reloads initial data.
            mCommunityEt.setText("");
        }
    }

    public void show(FragmentManager manager){
        // The bus event is posted right after the show transaction is scheduled, not after the
        // dialog appears.
        show(manager,TAG);
        RxDataManager.getBus().post(new CommunityDialogShowEvent(true));
    }

    @Override
    public void refreshList(List<CommunityBean> list) {
        // list must not be null, because its size is logged before the adapter copies it.
        LOGGER.d("WubaRN", "refreshListt" + list.size());
        mAdapter.notifyAll(list);
    }

    @Override
    public void showClearBtn() {
        mCleatIBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void hindClearBtn() {
        mCleatIBtn.setVisibility(View.GONE);
    }

    @Override
    public void showContentView() {
        // Looks up the empty view on first use, because both visibility methods depend on it.
        inflateEmptyView();
        mCommunityLv.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView() {
        inflateEmptyView();
        mCommunityLv.setVisibility(View.GONE);
        // The divider is hidden along with the list, so the empty state shows no separator line.
        mDividerView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void finishView() {
        dismiss();
    }

    @Override
    public void showDivider() {
        mDividerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDivider() {
        mDividerView.setVisibility(View.GONE);
    }

    @Override
    public void showInvalidateInputDialog() {
        // Modal notice with a single button that only closes it; the input text is left unchanged.
        WubaDialog.Builder builder = new WubaDialog.Builder(getActivity());
        builder
                .setTitle("提示")
                .setMessage("仅能输入汉字,字母或数字")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface paramDialogInterface,
                                                int paramInt) {
                                paramDialogInterface.dismiss();
                            }
                        });

        final WubaDialog dialog = builder
                .create();
        dialog.show();
    }

    @Override
    public void updateBtnToConfirm() {
        mCancelBtn.setText(R.string.ok);
    }

    @Override
    public void updateBtnToCancel() {
        mCancelBtn.setText(R.string.cancel);
    }


    /**
     * Resolves the text into a result. For example, with text "A": if the first row is named
     * exactly "A", that bean is returned; otherwise a new bean named "A" is sent. Empty text sends
     * a bean with no name. Only row 0 is compared, with exact case and spacing.
     */
    private void returnResultToJs() {
        String content = mCommunityEt.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            int count = mAdapter.getCount();
            if (count > 0) {
                CommunityBean item = mAdapter.getItem(0);
                if (item != null && item.getName().equals(content)) {
                    mCommunityBean = item;
                    mCommunityPresenter.returnCommunitySelectedResult2Js(mCommunityBean);
                    return;
                }
            }

            mCommunityBean = new CommunityBean();
            mCommunityBean.setName(content);
            mCommunityPresenter.returnCommunitySelectedResult2Js(mCommunityBean);
        } else {
            mCommunityBean = new CommunityBean();
            mCommunityPresenter.returnCommunitySelectedResult2Js(mCommunityBean);
        }
    }


    /**
     * Lazy lookup; the empty view is part of the inflated content layout, not a separate
     * inflation.
     */
    private void inflateEmptyView() {
        if (mEmptyView == null) {
            mEmptyView = mContentView.findViewById(R.id.activity_publish_community_empty_view);

        }
    }

    /**
     * Adapter with name and address rows, backed by its own list that the presenter replaces
     * through refreshList.
     */
    private class CommunityAdapter extends BaseAdapter {
        private List<CommunityBean> mData;
        private LayoutInflater mInflater;

        public CommunityAdapter() {
            mData = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public CommunityBean getItem(int position) {
            // Positions past the end give null, which getView and the click handler both check.
            if (position <= mData.size() - 1) {
                return mData.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the holder stored in the recycled view's tag, so findViewById runs once per
            // row view.
            ViewHolder holder = null;
            if (convertView == null) {
                if (mInflater == null) {
                    // Gets the inflater lazily from the parent list's context the first time a row
                    // is built.
                    mInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                }
                convertView = mInflater.inflate(R.layout.item_publish_community, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CommunityBean item = getItem(position);
            if (item != null) {
                holder.nameTv.setText(item.getName());
                holder.addressTv.setText(item.getAddress());
            }

            return convertView;
        }

        /**
         * Replaces the whole list. This overload takes a list and is unrelated to
         * Object.notifyAll().
         */
        public void notifyAll(List<CommunityBean> data) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * Appends one bean without clearing the existing rows.
         */
        public void notifySingle(CommunityBean data) {
            mData.add(data);
            notifyDataSetChanged();
        }


        /**
         * Caches the two text views of a row so recycling avoids repeated lookups.
         */
        private class ViewHolder {
            TextView addressTv;
            TextView nameTv;

            public ViewHolder(View convertView) {
                addressTv = (TextView) convertView.findViewById(R.id.item_publish_community_address_tv);
                nameTv = (TextView) convertView.findViewById(R.id.item_publish_community_name_tv);
            }
        }

    }
}
