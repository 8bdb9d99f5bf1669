/*
 * Shows one kind of history record (type 1, 2 or any other value) in an expandable list grouped by
 * time stamp. It acts as the view for a BrowseSiftPresenter and takes activity-level commands:
 * select all, delete, clear out of date and filter by category. newInstance stores the type and
 * initial category as arguments, and onActivityCreated reads them to build the record manager,
 * adapter and presenter. initData asks the presenter for the list, and the presenter then calls
 * back into the loading, error, list and empty-state methods. The type also picks the log name,
 * the empty-state icon and the channel text.
 */
package com.dortefen.activity.personal;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.personal.record.BrowseRecordAdapter;
import com.dortefen.activity.personal.record.BrowseRecordPresenterImpl;
import com.dortefen.activity.personal.record.BrowseSiftPresenter;
import com.dortefen.activity.personal.record.HistoryCallphoneUtil;
import com.dortefen.activity.personal.record.HistoryChooseDialog;
import com.dortefen.activity.personal.record.HistoryRecordManager;
import com.dortefen.activity.personal.record.IBrowseActivity;
import com.dortefen.activity.personal.record.IBrowseSiftView;
import com.dortefen.activity.personal.record.LazyFragment;
import com.dortefen.activity.personal.record.RecordBean;
import com.dortefen.activity.personal.record.TimeStampBean;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.mainframe.R;
import com.dortefen.views.RequestLoadingWeb;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Plays three roles: the presenter's view, the target of the host activity's edit commands, and
 * the handler for group clicks on its own list.
 */
public class BrowseSiftFragment extends LazyFragment implements
		IBrowseSiftView, IBrowseActivity,ExpandableListView.OnGroupClickListener {

	private static final String TAG = "BrowseSiftFragment";
	/**
	 * Both keys are written by newInstance and read back in onActivityCreated.
	 */
	private static final String KEY_TYPE = "key_type";
	private static final String KEY_INIT_CATE = "key_init_cate";

	private ExpandableListView mListView;
	private RequestLoadingWeb mLoadingView;
	private View mNoDataHintView;
	private ImageView mNoDataImage;
	private TextView mNoDataText;

	private BrowseRecordAdapter mAdapter;
	private HistoryCallphoneUtil mCallPhoneUtils;
	private BrowseSiftPresenter mBrowseSiftPresenter;
	private HistoryRecordManager mRecordManager;
	private HistoryChooseDialog mChooseDialog;
	/**
	 * Record type, starting at 1, because newInstance stores id + 1. It is read as mType - 1 to
	 * index BrowseSiftActivity.CHANNELS and also chooses the log name and the icon name.
	 */
	private int mType = 1;
	/**
	 * "-1" stays the initial category when the arguments carry none.
	 */
	private String mInitCate = "-1";
	@Override
	public View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View contentView = inflater.inflate(
				R.layout.personal_history_record_layout, container, false);
		mListView = (ExpandableListView) contentView
				.findViewById(R.id.list_view);
		mNoDataHintView = contentView.findViewById(R.id.no_data_hint);
		mNoDataImage = (ImageView)contentView.findViewById(R.id.no_data_image);
		mNoDataText = (TextView)contentView.findViewById(R.id.no_data_text);
		// The loading helper wraps the whole content view to switch between loading, error and
		// normal states. Tapping it in the error state calls mAginListener.
		mLoadingView =new RequestLoadingWeb(contentView);
		mLoadingView.setAgainListener(mAginListener);
		return contentView;
	}

	private View.OnClickListener mAginListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            // in the error state, a tap retries loading
            if (mLoadingView.getStatus()==RequestLoadingWeb.STATUS_ERROR) {
                mBrowseSiftPresenter.requestListData();
            }

		}
	};

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// Without arguments, the defaults of type 1 and category "-1" stay in place.
		if(getArguments() != null){
			mType = getArguments().getInt(KEY_TYPE, 1);
			mInitCate = getArguments().getString(KEY_INIT_CATE,"-1");
		}
		// The record manager is bound to this type and handed to the presenter, which owns the
		// data work.
		mRecordManager = new HistoryRecordManager(getActivity(), mType);
        mAdapter = new BrowseRecordAdapter(this,mBrowseSiftPresenter);
		mBrowseSiftPresenter = new BrowseRecordPresenterImpl(getActivity(), this, mRecordManager);
		mBrowseSiftPresenter.setInitCateIds(mInitCate);
		// super runs last, so the presenter and adapter already exist when the base class's own
		// handling runs.
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void initData() {
		mBrowseSiftPresenter.requestListData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the presenter from delivering filter results once the fragment is destroyed.
		mBrowseSiftPresenter.unRegisterFilterResponse();
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning true consumes every group click, so the groups expanded in showList cannot be
		// collapsed.
		return true;
	}

	@Override
	public void showList(ArrayList<TimeStampBean> list) {
		// A null or empty list shows the empty hint and leaves the adapter's previous data
		// untouched.
		if(list == null || list.size() == 0){
            showNoDataHint();
			return;
		}
		hindNoDataHint();
		mAdapter.setList(list);
		// The adapter is set again on each call, which rebinds the list to the new data.
		mListView.setAdapter(mAdapter);
		mListView.setOnGroupClickListener(this);
        int count = 0;
		// Expands every group and adds up its children. For example, groups holding 3 and 2
		// records are both expanded and "5" is logged.
		for(int i = 0;i < list.size();i ++){
			mListView.expandGroup(i);
            count += list.get(i).getList().size();
		}
        writeLog("show", String.valueOf(count));
	}

	@Override
	public void showLoading() {
		// The list is hidden while loading or in error, and shown again by dismissLoading.
		mLoadingView.statuesToInLoading();
		mListView.setVisibility(View.GONE);
	}

	@Override
	public void dismissLoading() {
		mLoadingView.statuesToNormal();
		mListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void showError() {
		mLoadingView.statuesToError();
		mListView.setVisibility(View.GONE);
	}

	@Override
	public void setRecordStateMap(HashMap<String, Boolean> recordStateMap) {
        mAdapter.setRecordStateMap(recordStateMap);
	}

	@Override
	public void OnDeleteNotifyChanged() {
		mAdapter.notifyDataSetChanged();
        // After a deletion, the empty hint appears once the adapter's list holds no more groups.
        if (mAdapter.getList().size() == 0) {
            showNoDataHint();
        }
	}

	@Override
	public void showToast(String msg) {
		// With no activity, or one that is finishing, no toast is built.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// A custom toast: the message is placed in its own layout, centred, and shown through
		// ShadowToast.
		Toast toast = new Toast(getActivity());
		LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService("layout_inflater");
		View view = mInflater.inflate(R.layout.history_collect_toast_bg, null);
		TextView textView = (TextView) view.findViewById(R.id.message);
		textView.setText(msg);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		ShadowToast.show(toast);
	}

	@Override
	public void onEnterDelState(boolean hasData) {
		// true puts the adapter into delete mode, and false takes it out.
		if (hasData) {
			showDelState();
		} else {
			hideDelState();
		}

	}

	@Override
	public void onAllSelected(boolean checked) {
        // These guards cover calls that arrive before onActivityCreated has created the adapter or
        // the presenter.
        if(mAdapter==null){
            return;
        }
		if (checked) {
            mAdapter.selectAll();
		} else {
            mAdapter.cancelSelectAll();
        }
	}

	@Override
	public void onDeleteListener() {
		if(mBrowseSiftPresenter != null){
			mBrowseSiftPresenter.deleteSelectedRecord();
		}
	}

	@Override
	public void onClearOutOfDate() {
		if(mBrowseSiftPresenter != null) {
			mBrowseSiftPresenter.deleteOutOfDate();
		}

	}

	@Override
	public void onFilterCate(String cateId) {
		LOGGER.d(BrowseSiftActivity.TAG,"onFilterCate:"+cateId);
		if(mBrowseSiftPresenter != null){
			mBrowseSiftPresenter.filterListData(cateId);
		}
	}

	@Override
	public int getType() {
		return mType;
	}

	/**
	 * The dialog is created on first use and then reused, receiving the record and its child and
	 * group positions each time.
	 */
	public void showChooseDialog(RecordBean bean,int position,int groupPosition) {
		if (null == mChooseDialog) {
			mChooseDialog = new HistoryChooseDialog(getActivity(),mBrowseSiftPresenter);
		}
        mChooseDialog.show(bean,position,groupPosition);
	}

	public void showPhoneDialog(RecordBean bean) {
		// The call helper is likewise created once and reused.
		if(null == mCallPhoneUtils) {
			mCallPhoneUtils=new HistoryCallphoneUtil(getActivity());
		}
		mCallPhoneUtils.showPhoneDialog(bean);
	}

	private void showDelState() {
        if(mAdapter != null) {
            mAdapter.setDelState(true);
        }
	}

	private void hideDelState() {
        if(mAdapter != null) {
            mAdapter.setDelState(false);
        }
	}

	/**
	 * Maps the type to the log name: 1 gives "bhistory", 2 gives "chistory", and anything else
	 * gives "fhistory". The values are passed through unchanged.
	 */
	private void writeLog(String action,String ...value){
		String exp;
        if(mType == 1) {
			exp = "bhistory";
		} else if(mType == 2) {
			exp = "chistory";
		} else {
			exp = "fhistory";
		}
		ActionLogUtils.writeActionLogNC(getActivity(),exp,action,value);
	}
	/**
	 * id is zero-based, so id 0 becomes type 1. more becomes the presenter's initial category ids.
	 */
	public static BrowseSiftFragment newInstance(int id,String more) {
        LOGGER.d(BrowseSiftActivity.TAG, "new BrowseSiftFragment:"+id);
		BrowseSiftFragment fragment = new BrowseSiftFragment();
		Bundle bundle=new Bundle();
		bundle.putInt(KEY_TYPE,id+1);
		bundle.putString(KEY_INIT_CATE, more);
		fragment.setArguments(bundle);
		return fragment;
	}

    @Override
    public void showNoDataHint() {
        mNoDataHintView.setVisibility(View.VISIBLE);

        mNoDataImage.setImageResource(getIconResId());
        // CHANNELS is read with mType - 1, so type 3 reads index 2. The channel name is formatted
        // into the empty-state message.
        String channelName = BrowseSiftActivity.CHANNELS[mType - 1];
        mNoDataText.setText(String.format("暂无%s,快去浏览信息吧~",channelName));

        mListView.setVisibility(View.GONE);
    }

    @Override
    public void hindNoDataHint() {
        mNoDataHintView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a drawable field name from the type and reads it by reflection. For example, type 2
     * looks up history_record_no_data_dial_icon.
     */
    private Integer getIconResId() {
        String n;
        if (mType == 1) {
            n = "browse";
        } else if (mType == 2) {
            n = "dial";
        } else {
            n = "filter";
        }
        try {
            Field field = R.drawable.class.getField("history_record_no_data_" + n + "_icon");
            return field.getInt(null);
        } catch (SecurityException e1) {
        } catch (NoSuchFieldException e1) {
        } catch (IllegalAccessException e1) {
        }
        // Any lookup failure is swallowed and falls through to this default icon.
        return R.drawable.title_popup_list_icon_default;
    }

}
