/*
 * Shows a full-screen dialog for searching and picking a community, and hands the chosen entry to
 * a CommunityPresenter. The factory methods store the request in the arguments bundle.
 * onCreateView then builds the views and binds the presenter, and either loads an initial list (no
 * default name) or prefills the input and searches for it. The presenter drives the screen back
 * through the ICommunityActivity methods: the list, empty view, divider, clear button and button
 * label. A choice is made by tapping a row, by the IME action, or by the button while it reads OK.
 * On dismiss a null choice is still reported, the presenter is unbound, and an event is posted
 * that pairs with the one from show(FragmentManager).
 */
package com.dortefen.activity.publish;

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

import com.dortefen.activity.publish.ivew.ICommunityActivity;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.mainframe.R;
import com.dortefen.model.CommunityBean;
import com.dortefen.presenter.CommunityPresenter;
import com.dortefen.rn.common.CallbackContainer;
import com.dortefen.rn.modules.publish.RCTWBShowCommunitySearch;
import com.dortefen.rn.utils.ToastUtil;
import com.dortefen.rx.RxDataManager;
import com.dortefen.views.WubaDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 小区Dialog
 */
public class CommunityDialog extends DialogFragment implements View.OnClickListener, ICommunityActivity {
    private static final String TAG = "CommunityDialog";

    /**
     * Argument keys shared by the two factory methods, updateArguments, and the readers in
     * initData, initEmptyInputData and initEvent.
     */
    private static final String LATLONG = "Position_lan_long";
    private static final String RANGE = "range";
    private static final String NEARBY_COMMUNITY_NUM = "nearby_community_num";
    private static final String FROM = "from";
    private static final String DEFAULT_NAME = "default_name";
    private static final String WEB_DATA = "web_data";
    private static final String LOCAL_FULL_PATH = "localFullPath";
    /**
     * initEmptyInputData compares the FROM value only against FROM_RN, so any other value,
     * FROM_WEB included, takes the web loader.
     */
    private static final int FROM_RN = 1;
    private static final int FROM_WEB = 2;

    private ListView mCommunityLv;
    private EditText mCommunityEt;
    private Button mCancelBtn;
    private CommunityAdapter mAdapter;
    private ImageButton mCleatIBtn;
    /**
     * Last bean handed to the presenter. It stays null until a row tap or returnResultToJs sets
     * it. onDismiss treats null as "nothing chosen" and resets it afterwards.
     */
    private CommunityBean mCommunityBean;
    private CommunityPresenter mCommunityPresenter;
    private InputMethodManager mInputManager;
    private View mDividerView;
    private View mEmptyView;
    private View mContentView;

    /**
     * Tags the request FROM_RN. A non-empty defaultName means initData skips the initial load and
     * initEvent prefills the input and searches for that name instead.
     */
    public static CommunityDialog createDialogForRN(String latlong, String range, String nearbyCommunityNum, String defaultName,String localFullPath) {
        CommunityDialog communityDialog = new CommunityDialog();
        Bundle bundle = new Bundle();
        bundle.putString(LATLONG, latlong);
        bundle.putString(RANGE, range);
        bundle.putString(NEARBY_COMMUNITY_NUM, nearbyCommunityNum);
        bundle.putInt(FROM, FROM_RN);
        bundle.putString(DEFAULT_NAME, defaultName);
        bundle.putString(LOCAL_FULL_PATH,localFullPath);
        communityDialog.setArguments(bundle);
        return communityDialog;
    }

    /**
     * Stores only the raw web string. DEFAULT_NAME is absent, so initData always calls
     * initEmptyInputData, which routes to initCommunityDataForWeb.
     */
    public static CommunityDialog createDialogForWeb(String webData) {
        CommunityDialog communityDialog = new CommunityDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(FROM, FROM_WEB);
        bundle.putString(WEB_DATA, webData);
        communityDialog.setArguments(bundle);
        return communityDialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set in onCreate, before the dialog is built, for the full-screen no-title theme
        // to apply.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters. initView sets the views and mInputManager that later steps
        // dereference. initData binds the presenter before initEvent may call textInEtChanged on
        // it.
        mContentView = inflater.inflate(R.layout.activity_publish_community, null);
        initView();
        initData();
        initEvent();
        return mContentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mCommunityEt != null) {
            // Showing the keyboard is delayed 500 ms so the dialog window is up first.
            // mInputManager is set together with mCommunityEt in initView, so it is non-null here.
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
        RxDataManager.getBus().post(new CommunityDialogShowEvent(false));
        // The presenter is unbound before the null-result report below, so that report runs with
        // no view attached.
        mCommunityPresenter.unbindView();
        //选择小区为空的话，也要将小区数据返回给js
        if (mCommunityBean == null) {
            mCommunityPresenter.returnCommunitySelectedResult2Js(null);
        }
        closeSoftInput();
        // Reset so that a later show of the same instance again reports null if nothing is picked.
        mCommunityBean = null;
        // Drops the entry kept in CallbackContainer for the showCommunitySearch call once the
        // dialog is gone.
        CallbackContainer.getInstance().clear(
                RCTWBShowCommunitySearch.class,
                "showCommunitySearch");
    }

    /**
     * Asks the InputMethodManager to hide the keyboard and drops focus.
     */
    private void closeSoftInput() {
        // The null check covers a dismissal before onCreateView has created any views.
        if (mCommunityEt != null) {
            mInputManager.hideSoftInputFromWindow(mCommunityEt.getWindowToken(), 0);
            mCommunityEt.clearFocus();
        }
    }

    private void initView() {
        mCommunityLv = (ListView) mContentView.findViewById(R.id.activity_publish_community_lv);
        mCommunityEt = (EditText) mContentView.findViewById(R.id.activity_publish_community_et);
        mCancelBtn = (Button) mContentView.findViewById(R.id.activity_publish_community_cancel_btn);
        mCleatIBtn = (ImageButton) mContentView.findViewById(R.id.activity_publish_community_clear_ibtn);
        mDividerView = mContentView.findViewById(R.id.activity_publish_community_divider);

        mInputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Labels the keyboard action key with the done string. Pressing it reaches the editor
        // action listener set in initData.
        mCommunityEt.setImeActionLabel(getString(R.string.done), EditorInfo.IME_ACTION_DONE);
    }

    private void initData() {
        mAdapter = new CommunityAdapter();
        mCommunityLv.setAdapter(mAdapter);
        mCommunityPresenter = new CommunityPresenter();
        mCommunityPresenter.bindView(this);
        // The initial list is fetched only when no default name was given; otherwise initEvent
        // starts a search for that name.
        if (TextUtils.isEmpty(getArguments().getString(DEFAULT_NAME))) {
            initEmptyInputData();
        }
        // Any editor action, not only DONE, submits the current text. Returning false leaves the
        // default action handling in place.
        mCommunityEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                returnResultToJs();//将输入框内容返回给js
                return false;
            }
        });
    }

    private void initEmptyInputData() {
        // Arguments are read on every call, so values changed through updateArguments apply to the
        // next reload triggered by emptied input.
        if (getArguments().getInt(FROM) == FROM_RN) {
            mCommunityPresenter.initCommunityDataForRN(getArguments().getString(LATLONG), getArguments().getString(RANGE), getArguments().getString(NEARBY_COMMUNITY_NUM),getArguments().getString(LOCAL_FULL_PATH));
        } else {
            mCommunityPresenter.initCommunityDataForWeb(getArguments().getString(WEB_DATA));
        }
    }

    /**
     * Overwrites the RN fields in the existing bundle and leaves FROM and WEB_DATA as they were.
     * The dialog must have been built by a factory method so that getArguments is non-null. A new
     * default name only takes effect the next time onCreateView runs.
     */
    public void updateArguments(String latlong, String range, String nearbyCommunityNum, String defaultName,String localFullPath) {
        Bundle bundle = getArguments();
        bundle.putString(LATLONG, latlong);
        bundle.putString(RANGE, range);
        bundle.putString(NEARBY_COMMUNITY_NUM, nearbyCommunityNum);
        bundle.putString(DEFAULT_NAME, defaultName);
        bundle.putString(LOCAL_FULL_PATH,localFullPath);
        setArguments(bundle);
    }

    /**
     * 处理事件相应
     */
    private void initEvent() {

        // The prefill runs before the TextWatcher is attached, so this setText does not reach
        // afterTextChanged. The search is therefore started explicitly and the button switched to
        // OK here.
        String communityName = (String) getArguments().getString(DEFAULT_NAME);
        if (!TextUtils.isEmpty(communityName)) {
            mCommunityEt.setText(communityName);
            showClearBtn();
            updateBtnToConfirm();
            mCommunityEt.setSelection(communityName.length());
            mCommunityPresenter.textInEtChanged(communityName);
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
                // Emptied input resets the button to Cancel, interrupts any running suggestion
                // lookup, and reloads the initial list.
                if (TextUtils.isEmpty(s)) {
                    hindClearBtn();
                    updateBtnToCancel();
                    //输入清空时中断正在进行的输入联想
                    mCommunityPresenter.interruptTextInEtChanged(true);
                    initEmptyInputData();/**再次请求当地的小区数据*/
                } else {
                    // The toast is only a warning. The text is not shortened here and the search
                    // still runs. This branch never switches the button to OK.
                    if (s.length() >= 25) {
                        ToastUtil.toastShort(getActivity(), "小区最多输入25个字");
                    }
                    showClearBtn();
                    mCommunityPresenter.interruptTextInEtChanged(false);
                    // The search uses the trimmed text, but returnResultToJs compares the
                    // untrimmed text. Input "abc " searches "abc" yet does not match a first row
                    // named "abc".
                    mCommunityPresenter.textInEtChanged(s.toString().trim());
                }
            }
        });

        mCommunityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the adapter count are ignored. A null item, such as one
                // returned past the end, is not reported.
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
        // The one button acts as Cancel or OK depending on its current label. The label is
        // compared to the ok string, so updateBtnToConfirm and updateBtnToCancel decide what a
        // click does.
        if (v.getId() == R.id.activity_publish_community_cancel_btn) {
            if (mCancelBtn.getText().toString().equals(getString(R.string.ok))) {
                returnResultToJs();//取消按钮置为确定时，点击按钮，只做返回赋值
            } else {
                dismiss();
            }
        } else if (v.getId() == R.id.activity_publish_community_clear_ibtn) {
            // Emptying the text runs the TextWatcher's empty branch: the clear button hides, the
            // button returns to Cancel, and the initial list reloads.
            mCommunityEt.setText("");
        }
    }

    /**
     * If the text exactly equals the first row's name, that full bean is reported; otherwise a new
     * bean holding only the name is built. For example, "Park" with first row "Park" sends the
     * row, while "Par" sends a new bean named "Par". Empty text sends a blank bean, not null, so
     * onDismiss will not report null as well. The dialog stays open.
     */
    private void returnResultToJs() {
        String reInputCommunityName = mCommunityEt.getText().toString();
        if (!TextUtils.isEmpty(reInputCommunityName)) {
            if (mAdapter.getCount() > 0) {
                CommunityBean communityBean = mAdapter.getItem(0);
                if (communityBean != null && communityBean.getName().equals(reInputCommunityName)) {
                    mCommunityBean = communityBean;
                    mCommunityPresenter.returnCommunitySelectedResult2Js(mCommunityBean);
                    return;
                }
            }
            mCommunityBean = new CommunityBean();
            mCommunityBean.setName(reInputCommunityName);
            mCommunityPresenter.returnCommunitySelectedResult2Js(mCommunityBean);
        } else {
            mCommunityBean = new CommunityBean();
            mCommunityPresenter.returnCommunitySelectedResult2Js(mCommunityBean);
        }
    }

    /**
     * Use this overload rather than show(manager, tag) so the "shown" event is posted. TAG becomes
     * the fragment tag.
     */
    public void show(FragmentManager manager) {
        show(manager, TAG);
        RxDataManager.getBus().post(new CommunityDialogShowEvent(true));
    }


    @Override
    public void refreshList(List<CommunityBean> date) {
        // date must be non-null, because its size is logged before the adapter copies it.
        LOGGER.d("WubaRN", "refreshListt" + date.size());
        mAdapter.notifyAll(date);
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
        // mEmptyView is looked up lazily from the content view; both state methods call this
        // first.
        inflateEmptyView();
        mCommunityLv.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView() {
        inflateEmptyView();
        mCommunityLv.setVisibility(View.GONE);
        // The empty state also hides the divider. showContentView does not restore it; only
        // showDivider does.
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
        // A modal with a single confirm button that just closes it; the input text is left
        // unchanged.
        WubaDialog.Builder builder = new WubaDialog.Builder(getActivity());
        builder.setTitle("提示")
                .setMessage("仅能输入汉字,字母或数字")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        WubaDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void updateBtnToConfirm() {
        mCancelBtn.setText(R.string.ok);
    }

    @Override
    public void updateBtnToCancel() {
        mCancelBtn.setText(R.string.cancel);
    }

    private void inflateEmptyView() {
        if (mEmptyView == null) {
            mEmptyView = mContentView.findViewById(R.id.activity_publish_community_empty_view);
        }
    }


    /**
     * Keeps its own list. notifyAll replaces the whole content and notifySingle appends one entry,
     * and each redraws the rows.
     */
    private class CommunityAdapter extends BaseAdapter {
        private List<CommunityBean> mData = new ArrayList<>();
        private LayoutInflater mInflater;

        public CommunityAdapter() {
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public CommunityBean getItem(int position) {
            // Returns null for positions at or past the size instead of throwing; the click
            // handler, returnResultToJs and getView all check for null.
            return position <= mData.size() - 1 ? mData.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // The inflater is fetched once from the first parent's context and reused for
                // every later row.
                if (mInflater == null) {
                    mInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                }
                convertView = mInflater.inflate(R.layout.item_publish_community, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                // Recycled rows reuse their holder, so findViewById runs only once per inflated
                // row.
                holder = (ViewHolder) convertView.getTag();
            }

            CommunityBean bean = getItem(position);
            // A recycled row keeps its previous text if the bean is null.
            if (bean != null) {
                holder.nameTv.setText(bean.getName());
                holder.addressTv.setText(bean.getAddress());
            }
            return convertView;
        }

        /**
         * Copies the entries into the adapter's own list, so later changes to the caller's list do
         * not show until the next call. data must be non-null.
         */
        public void notifyAll(List<CommunityBean> data) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }

        public void notifySingle(CommunityBean bean) {
            mData.add(bean);
            notifyDataSetChanged();
        }


        private class ViewHolder {
            TextView nameTv;
            TextView addressTv;

            public ViewHolder(View convertView) {
                addressTv = (TextView) convertView.findViewById(R.id.item_publish_community_address_tv);
                nameTv = (TextView) convertView.findViewById(R.id.item_publish_community_name_tv);
            }
        }
    }
}
