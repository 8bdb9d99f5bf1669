/*
 * Shows a picker dialog of the user's resumes and reports the chosen resume's id to a
 * caller-supplied callback. setResumeDeliveryBean decides whether to show or dismiss the dialog
 * and preselects the first default resume. The dialog and its adapter are built once and reused;
 * later calls only swap the list. mSelectedPos is shared state: item clicks change it, the adapter
 * draws the selection marker from it, and the positive button reads it to choose what to deliver.
 */
package com.dortefen.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.basicbusiness.R;
import com.dortefen.frame.parse.beans.ResumeBean;
import com.dortefen.frame.parse.beans.ResumeDeliveryBean;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.views.ResumeDeliveryDialog;

import java.util.List;

public class ResumeDeliveryManager {

    private final Context mContext;
    private ResumeDeliveryDialog mResumeDialog;
    /**
     * Index into the adapter's current list, or -1 when nothing is selected; it is reset on every
     * show request.
     */
    private int mSelectedPos;
    private final ResumeDeliveryCallBack mCallBack;
    private ResumeAdapter mResumeDialogAdapter;

    public ResumeDeliveryManager(Context context, ResumeDeliveryCallBack callBack) {
        mSelectedPos = -1;
        mResumeDialog = null;
        mResumeDialogAdapter = null;
        mContext = context;
        mCallBack = callBack;
    }

    public void setResumeDeliveryBean(ResumeDeliveryBean resumeDeliveryBean) {
        if (resumeDeliveryBean.isShowDialog()) {
            if (resumeDeliveryBean.getResumes() == null || resumeDeliveryBean.getResumes().size() <= 0) {
                // A null or empty list returns early, leaving any dialog already on screen
                // untouched.
                return;
            }
            int i = 0;
            mSelectedPos = -1;
            // Picks the first default resume. If none is default, mSelectedPos stays -1 and no
            // resume is selected.
            for (ResumeBean resume : resumeDeliveryBean.getResumes()) {
                if (resume.isDefault()) {
                    // With defaults at positions 1 and 2, the loop stops at i = 1, so position 1
                    // is preselected.
                    mSelectedPos = i;
                    break;
                }
                i++;
            }
            showResumeDeliveryDialog(resumeDeliveryBean.getResumes());
        } else {
            dismissDialog();
        }
    }

    private void showResumeDeliveryDialog(final List<ResumeBean> resumes) {
        // The listeners read mSelectedPos and mResumeDialogAdapter when clicked, not when built,
        // so one dialog instance keeps working after the list changes.
        if ((mResumeDialog == null) || (mResumeDialogAdapter == null)) {
            final ResumeDeliveryDialog.Builder builder = new ResumeDeliveryDialog.Builder(mContext);
            mResumeDialogAdapter = new ResumeAdapter(mContext);
            builder.setTitle(R.string.resume_select_title)
                    .setPositiveButton(R.string.resume_delivery, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 使用当前列表，且需已选中一项
                            if (mSelectedPos < 0 || mSelectedPos >= mResumeDialogAdapter.getCount()) {
                                // The dialog stays open when nothing valid is selected, so the
                                // user can still pick a resume.
                                return;
                            }
                            mCallBack.deliveryResume(((ResumeBean) mResumeDialogAdapter.getItem(mSelectedPos)).getId());
                            dialog.dismiss();
                        }
                    })
                    .setOnTopClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActionLogUtils.writeActionLogNC(mContext, "detail", "managerresume");
                            // Casts mContext, so this manager must be created with an Activity for
                            // the top link to work.
                            ActivityUtils.jumpToResumeManager((Activity) mContext, true);// 跳转
                            dismissDialog();
                        }
                    })
                    .setListAdapter(mResumeDialogAdapter, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (mSelectedPos != position) {
                                // The adapter is refreshed only on an actual change, which redraws
                                // the markers so exactly one row shows as selected.
                                mSelectedPos = position;
                                mResumeDialogAdapter.notifyDataSetChanged();
                            }
                        }
                    });
            mResumeDialog = builder.create();
        }
        // The new list is set before show(), so the dialog never displays rows from the previous
        // call.
        mResumeDialogAdapter.setResumes(resumes);
        mResumeDialog.show();
    }

    private void dismissDialog() {
        if ((mResumeDialog != null) && (mResumeDialog.isShowing())) {
            mResumeDialog.dismiss();
        }
    }

    private class ResumeAdapter extends BaseAdapter {
        LayoutInflater mInflater;
        private List<ResumeBean> mOptions;

        public ResumeAdapter(Context context) {
            // Uses the standard layout inflater service name from Context.
            mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
        }

        public void setResumes(List<ResumeBean> options) {
            mOptions = options;
            notifyDataSetChanged();
        }

        public int getCount() {
            return mOptions == null ? 0 : mOptions.size();
        }

        public Object getItem(int position) {
            return mOptions.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled rows are reused; only the title and marker are reset for each position.
                convertView = mInflater.inflate(R.layout.resume_dialog_list_item, parent, false);
            }
            TextView title = convertView.findViewById(R.id.title);
            ImageView selected = convertView.findViewById(R.id.selector_icon);

            title.setText(mOptions.get(position).getName());
            selected.setSelected(mSelectedPos == position);
            return convertView;
        }
    }

    public interface ResumeDeliveryCallBack {
        /**
         * Receives the id of the selected ResumeBean.
         */
        void deliveryResume(String key);
    }


}
