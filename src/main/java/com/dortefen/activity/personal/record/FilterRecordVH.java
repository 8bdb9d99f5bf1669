/*
 * Binds one filter-history record into a list row. The row either opens the record or, in select
 * mode, toggles its checked flag. createView inflates the row and caches its child views in
 * fields, and bindData fills them for each RecordBean, so one instance serves a single row view
 * across rebinds. In normal mode a tap logs the click and navigates. A long press logs and asks
 * the adapter's fragment to show its choose dialog for the record's group and child positions.
 */
package com.dortefen.activity.personal.record;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.frame.utils.PagejumpUtils;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.utils.DensityUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FilterRecordVH implements BrowseRecordVH {

    private CheckBox mCheckBox;
    private View mDivider;

    private TextView mTitleView;
    private TextView mTagGroup;

    private Context mContext;
    private RecordBean mRecordBean;
    private BrowseRecordAdapter mRecordAdapter;

    private View mContent;


    @Override
    public View createView(RecordBean node, BrowseRecordAdapter adapter, ViewGroup parent) {

        mRecordAdapter = adapter;
        mContext = adapter.getContext();

        View view = adapter.getLayoutInflater().inflate(R.layout.filter_record_list_item_layout, parent, false);

        mContent = view.findViewById(R.id.content);
        mCheckBox = (CheckBox) view.findViewById(R.id.check_box);
        mTitleView = (TextView) view.findViewById(R.id.title);
        mTagGroup = (TextView) view.findViewById(R.id.tag_group);
        mDivider = view.findViewById(R.id.divider);

        return view;
    }

    @Override
    public void bindData(final RecordBean bean, final int groupPos, final int childPos, boolean isLast, final boolean isSelectState) {

        mRecordBean = bean;

        // Replaced on every bind so that a reused row writes into the current bean. Because it is
        // set before setChecked, the checks below also write that same value back to the bean.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               bean.setChecked(isChecked);
            }
        });

        if (isSelectState) {
            mCheckBox.setVisibility(View.VISIBLE);
            if (bean.isChecked()) {
                mCheckBox.setChecked(true);
            } else {
                mCheckBox.setChecked(false);
            }
            // Select mode removes the left padding; normal mode uses 15dp converted to pixels.
            mContent.setPadding(0,0,0,0);
        } else {
            mCheckBox.setVisibility(View.GONE);
            mContent.setPadding(DensityUtil.dip2px(mContext,15),0,0,0);
        }

        mTitleView.setText(bean.getCategoryName());

        String tagGroup = bean.getTitle();
        // Trims the title and turns each run of spaces into " / ". For example, "A  B C" becomes
        // "A / B / C".
        tagGroup = tagGroup.trim().replaceAll(" +", " / ");
        setText(tagGroup);

        mContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSelectState is captured at bind time, so the row keeps this behaviour until it
                // is bound again.
                if (isSelectState) {
                    bean.changeChecked();
                    mCheckBox.setChecked(bean.isChecked());
                } else {
                    ActionLogUtils.writeActionLogNC(mContext, "fhistory", "click", childPos + "", bean.getCategoryName());
                    // A non-empty meta action wins; otherwise the record URL opens as a detail
                    // page titled with the fixed string.
                    if (!TextUtils.isEmpty(bean.getMetaAction())) {
                        PageTransferManager.jump(mContext, bean.getMetaAction());
                    } else {
                        PageJumpBean pageJumpBean = new PageJumpBean();
                        pageJumpBean.setUrl(bean.getUrl());
                        pageJumpBean.setTitle("详情");
                        pageJumpBean.setPageType("detail");
                        PagejumpUtils.jumpNewPage(mContext, pageJumpBean, null);
                    }
                }

            }
        });

        // In select mode returning false leaves the long press unconsumed, so releasing it still
        // runs the click listener above.
        mContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (isSelectState) {
                    return false;
                }

                ActionLogUtils.writeActionLogNC(mContext, "fhistory", "changan", childPos + "", bean.getCategoryName());

                // Returning true consumes the press, so in normal mode no click follows it.
                mRecordAdapter.getFragment().showChooseDialog(bean, groupPos, childPos);
                return true;
            }
        });

    }

    /**
     * 添加灰色字体
     *
     * @param text
     */
    private void setText(String text) {
        // Each slash is shrunk to 13dp and tinted light gray (203,203,203), while other characters
        // keep the TextView's style. For "A / B" the spans cover index 2 to 3.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Pattern pt = Pattern.compile("/", Pattern.CASE_INSENSITIVE);
        Matcher ma = pt.matcher(text);
        while (ma.find()) {
            AbsoluteSizeSpan bigSpan = new AbsoluteSizeSpan(13, true);
            builder.setSpan(bigSpan, ma.start(), ma.end(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.rgb(203, 203, 203)), ma.start(), ma.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        mTagGroup.setText(builder);
    }

}
