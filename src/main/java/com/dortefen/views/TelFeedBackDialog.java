/*
 * Shows a feedback dialog that offers one "good" choice, one or several "bad" choices and one
 * "commit" choice, each taken from a TelFeedbackBean, and reports the picked TelFeedContentBean to
 * an optional StateChangeListener. setData must run before show, because initView reads mDataBean
 * without a null check. setData also fills in each bean's success text from a process-wide cache.
 * show rebuilds the dialog's views on every call. Every selection path ends in stateChange, which
 * notifies the listener and then dismisses the dialog.
 */
package com.dortefen.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.frame.parse.beans.TelFeedContentBean;
import com.dortefen.frame.parse.beans.TelFeedbackBean;
import com.dortefen.mainframe.R;
import com.dortefen.utils.CacheUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TelFeedBackDialog {
    private Context mContext;
    private TransitionDialog mFeedContentDialog;
    private ListView mFeedContentGrid;
    private String mCateId;

    /**
     * Static, so every instance shares it. It is loaded once from CacheUtils on the first setData
     * and maps a bean's success flag to its display text.
     */
    private static HashMap<String,String> mLocalSuccessContents;
    private TelFeedbackBean mDataBean;

    private StateChangeListener mStateChangeListener;

    public interface StateChangeListener{
        public void onSelect(TelFeedContentBean item);
    }

    public void setOnStateChangeListener(StateChangeListener listener){
        this.mStateChangeListener = listener;
    }

    public TelFeedBackDialog(Context context) {
        mContext = context;
    }

    /**
     * Replaces the data and precomputes success text for every bean present (good, each bad one,
     * commit), so that text is ready before any selection reaches the listener.
     */
    public void setData(TelFeedbackBean data){
        mDataBean = data;
        LOGGER.d("dev_user","setData***mLocalSuccessContent="+mLocalSuccessContents);
        if(null == mLocalSuccessContents){
            mLocalSuccessContents = CacheUtils.formatSucessData(mContext);
        }
        if(mDataBean.getGoodContent() != null)
            setSuccessTxt(mDataBean.getGoodContent());
        if(mDataBean.getBadContentList() != null) {
            for (final TelFeedContentBean bean : mDataBean.getBadContentList()) {
                setSuccessTxt(bean);
            }
        }
        if(mDataBean.getCommitContent()!=null){
            setSuccessTxt(mDataBean.getCommitContent());
        }
    }

    /**
     * A flag with no cached entry leaves the success text null. For flags "e" and "f" the cached
     * text is used as a format string and filled with the city name and then the bean's count. Any
     * other flag gets the cached text as is.
     */
    private void setSuccessTxt(TelFeedContentBean bean){
        String flag = bean.getSucessFlag();
        String detail = mLocalSuccessContents.get(flag);
        if(detail != null && ("e".equals(flag)||"f".equals(flag))){
            detail = String.format(detail, PublicPreferencesUtils.getCityName(),bean.getCount());
        }
        bean.setSucessText(detail);
    }

    public boolean isShowing(){
        return mFeedContentDialog == null ? false : mFeedContentDialog.isShowing();
    }

    public void setCateId(String cateId){
        mCateId = cateId;
    }

    public void dismiss(){
        if(mFeedContentDialog != null)
            mFeedContentDialog.dismiss();
    }

    /**
     * The TransitionDialog object is reused, but its content view is set again on each call, so
     * initView binds listeners to freshly inflated views every time.
     */
    public void show(){
        if (mFeedContentDialog == null) {
            mFeedContentDialog = new TransitionDialog(mContext, R.style.Theme_Dialog_Generic);
        }
        mFeedContentDialog.setContentView(R.layout.detail_feedback_view);
        initView();

        View leadView = mFeedContentDialog.findViewById(R.id.feedback_leading_view);
        // The leading view is shown on the first three calls only. A stored count of 0 shows it
        // and saves 1, then 1 becomes 2 and 2 becomes 3. From 3 onward it is hidden.
        int showCount = PublicPreferencesUtils.getLeadingFeedbackCount();
        if (showCount < 3) {
            leadView.setVisibility(View.VISIBLE);
            showCount++;
            PublicPreferencesUtils.saveLeadingFeedbackCount(showCount);
        } else {
            if (leadView != null && leadView.getVisibility() == View.VISIBLE) {
                leadView.setVisibility(View.GONE);
            }
        }

        mFeedContentDialog.show();
    }

    /**
     * Only sections whose data is non-null are made visible and clickable; the rest keep their
     * layout-default visibility.
     */
    private void initView(){
        mFeedContentDialog.findViewById(R.id.feedback_dialog_title_close_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionLogUtils.writeActionLogNC(mContext, "detail", "bdclose");
                mFeedContentDialog.dismissOut();
            }
        });
        if(mDataBean.getGoodContent() != null){
            ((TextView)mFeedContentDialog.findViewById(R.id.feed_back_good)).setText(mDataBean.getGoodContent().getContent());
            View view = mFeedContentDialog.findViewById(R.id.feed_back_good_layout);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stateChange(mDataBean.getGoodContent());
                    ActionLogUtils.writeActionLogNC(mContext, "detail", "bdok");
                }
            });
        }
        final ArrayList<TelFeedContentBean> badTelFeedContentBean = mDataBean.getBadContentList();
        if(badTelFeedContentBean != null){
            final TextView badText = (TextView) mFeedContentDialog.findViewById(R.id.feed_back_bad);
            View view = mFeedContentDialog.findViewById(R.id.feed_back_bad_layout);
            view.setVisibility(View.VISIBLE);
            // With one bad entry, tapping selects it directly. With several, tapping only reveals
            // the list, and the choice is made from a row. An empty list makes the layout visible
            // but attaches no click handler.
            if(badTelFeedContentBean.size() == 1){
                badText.setText(badTelFeedContentBean.get(0).getContent());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stateChange(badTelFeedContentBean.get(0));
                        ActionLogUtils.writeActionLogNC(mContext, "detail", "bdproblem");
                    }
                });
            }else if(badTelFeedContentBean.size() > 1){
                // The list lives in feedback_content_layout, which stays hidden until the "bad"
                // row is tapped; the row itself shows a fixed label.
                mFeedContentGrid = (ListView) mFeedContentDialog.findViewById(R.id.feedback_content_listview);
                mFeedContentGrid.setAdapter(new FeedbackListAdapter(mContext, badTelFeedContentBean));
                badText.setText("有问题");
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFeedContentDialog.findViewById(R.id.feed_back_arrow).setVisibility(View.VISIBLE);
                        mFeedContentDialog.findViewById(R.id.feedback_content_layout).setVisibility(View.VISIBLE);
                        ActionLogUtils.writeActionLogNC(mContext, "detail", "bdproblem");
                    }
                });
            }
        }

        if(mDataBean.getCommitContent() != null){
            ((TextView)mFeedContentDialog.findViewById(R.id.feed_back_commit)).setText(mDataBean.getCommitContent().getContent());
            View view = mFeedContentDialog.findViewById(R.id.feed_back_commit_layout);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stateChange(mDataBean.getCommitContent());
                    ActionLogUtils.writeActionLogNC(mContext, "detail", "bddeal");
                }
            });
        }
        // Tapping the empty area dismisses the dialog only once the stored count has reached 3.
        // The first two shows (count 1 and 2) therefore ignore the tap, while the third show
        // (count 3) and every later one honour it.
        mFeedContentDialog.findViewById(R.id.empty_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PublicPreferencesUtils.getLeadingFeedbackCount() >= 3) {
                    mFeedContentDialog.dismissOut();
                }
            }
        });
    }

    /**
     * Supplies one button row per bad-feedback bean; tapping a button selects that bean.
     */
    class FeedbackListAdapter extends BaseAdapter {

        private List<TelFeedContentBean> mFeedContentList;
        private LayoutInflater mInflater;

        private class ViewHolder {
            Button mItemBtn;
        }

        public FeedbackListAdapter(Context context, List<TelFeedContentBean> feedContentList ) {
            mFeedContentList = feedContentList;
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return mFeedContentList.size();
        }

        public Object getItem(int position) {
            return mFeedContentList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            // The inflated row is stored as its own tag, so a recycled convertView resolves back
            // to itself. The button is looked up again on every bind.
            if (convertView == null) {
                v = mInflater.inflate(R.layout.feedback_content_list_item, null);
                v.setTag(v);
            } else {
                v = (View) convertView.getTag();
            }

            ViewHolder holder = new ViewHolder();
            holder.mItemBtn = (Button)v.findViewById(R.id.feedback_list_item_btn);

            final TelFeedContentBean feedSelectBean = mFeedContentList.get(position);
            holder.mItemBtn.setText(feedSelectBean.getContent());
            // Dismisses the dialog and logs the category id, passed twice, together with the bean
            // id, and then hands the bean to stateChange.
            holder.mItemBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFeedContentDialog.dismissOut();
                    ActionLogUtils.writeActionLog(mContext, "detail", "feedbackitem",
                            mCateId, mCateId, feedSelectBean.getId());
                    stateChange(feedSelectBean);
                }
            });

            return v;
        }
    }

    /**
     * The listener is optional, but the dialog is dismissed on every selection whether or not a
     * listener is set.
     */
    private void stateChange(TelFeedContentBean selectedContent){
        if(mStateChangeListener != null){
            mStateChangeListener.onSelect(selectedContent);
        }
        mFeedContentDialog.dismissOut();
    }
}
