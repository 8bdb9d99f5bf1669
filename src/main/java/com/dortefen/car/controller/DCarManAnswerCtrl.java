/*
 * Builds a detail-page section of car-owner questions. attachBean stores the bean, and
 * onCreateView inflates the layout, writes a show log, looks up the views and binds the stored
 * bean. Binding sets the title and a right-hand link. It then adds one inflated row per item to
 * the answer container or, when there are no items, shows an empty-state message and button. Each
 * click that leads somewhere parses its action string as a Uri for PageTransferManager, and the
 * title link and item rows also log with the page's full_path. attachBean must run before
 * onCreateView, because binding reads the stored bean.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.model.DCarManAnswerBean;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;

public class DCarManAnswerCtrl extends DCtrl {

    public static final String TAG_NAME = "ask_car_owner_area";

    /**
     * Set by attachBean; while it is null, binView returns at once and the inflated layout keeps
     * its defaults.
     */
    private DCarManAnswerBean mBean;
    /**
     * Holds the last non-null jump bean passed to onCreateView; its full_path goes into every
     * action log here.
     */
    private JumpDetailBean mJumpDetailBean;

    private Context mContext;
    private TextView mTvTitle, mTvTitleRight;
    private TextView mTvNoDataMsg, mTvNoDataBtn;
    private LinearLayout mLlAnswer;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        mBean = (DCarManAnswerBean) bean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap mLogParamsMap) {
        mContext = context;
        // A null jumpDetailBean keeps whatever bean was stored earlier instead of clearing it.
        if (jumpDetailBean != null) {
            mJumpDetailBean = jumpDetailBean;
        }
        // attachToRoot is false, so the caller is the one that adds the returned view to parent.
        View view = LayoutInflater.from(context).inflate(R.layout.car_detail_car_man_answer_area_layout, parent, false);
        ActionLogUtils.writeActionLog(mContext, "detail", "Ownerask_show", mJumpDetailBean.full_path);
        // The views must be looked up before binView, which writes into these fields.
        initView(view);
        binView(mBean);
        return view;
    }

    private void initView(View view) {
        mTvTitle = (TextView) view.findViewById(R.id.tv_tiitle);
        mTvTitleRight = (TextView) view.findViewById(R.id.tv_car_answer_title_right);
        mLlAnswer = (LinearLayout) view.findViewById(R.id.ll_car_answer);
        mTvNoDataMsg = (TextView) view.findViewById(R.id.tv_no_data_msg);
        mTvNoDataBtn = (TextView) view.findViewById(R.id.tv_no_data_btn);

    }

    /**
     * Returns without touching any view when bean is null; otherwise it fills the header and then
     * takes either the list branch or the empty-state branch.
     */
    private void binView(final DCarManAnswerBean bean) {
        if (bean == null) return;
        mTvTitle.setText(bean.getTitle());
        mTvTitleRight.setText(bean.getSubTitle().getTitle());
        mTvTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty action makes the click do nothing: no jump and no log.
                if (!TextUtils.isEmpty(bean.getSubTitle().getAction())) {
                    PageTransferManager.jump(mContext, Uri.parse(bean.getSubTitle().getAction()));
                    ActionLogUtils.writeActionLog(mContext, "detail", "Ownerask_allQAclick", mJumpDetailBean.full_path);
                }
            }
        });
        // A null list and an empty list both lead to the empty state.
        if (bean.getItems() == null || bean.getItems().size() == 0) {
            showNoDataView(bean);
        } else {
            showItemView(bean);
        }
    }

    /**
     * Hides the empty-state views, then appends one row per item in list order to whatever
     * mLlAnswer already holds.
     */
    private void showItemView(final DCarManAnswerBean bean) {
        mTvNoDataMsg.setVisibility(View.GONE);
        mTvNoDataBtn.setVisibility(View.GONE);
        for (int i = 0; i < bean.getItems().size(); i++) {
            // Declared final so that each row's click listener captures its own item.
            final DCarManAnswerBean.DCarManAnswerItemBean item = bean.getItems().get(i);
            // Inflated against mLlAnswer only to get its layout params; the row is attached by
            // addView at the end of the loop.
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.car_detail_car_man_answer_item, mLlAnswer, false);
            TextView tvItemMsg = (TextView) itemView.findViewById(R.id.tv_item_msg);
            tvItemMsg.setText(item.getText());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(item.getAction())) {
                        PageTransferManager.jump(mContext, Uri.parse(item.getAction()));
                        ActionLogUtils.writeActionLog(mContext, "detail", "Ownerask_QAclick", mJumpDetailBean.full_path);
                    }
                }
            });
            mLlAnswer.addView(itemView);
        }
    }

    /**
     * The empty-state button only jumps and writes no action log; it does nothing when its action
     * is empty.
     */
    private void showNoDataView(final DCarManAnswerBean bean) {
        mTvNoDataMsg.setVisibility(View.VISIBLE);
        mTvNoDataBtn.setVisibility(View.VISIBLE);
        mTvNoDataMsg.setText(bean.getDesc());
        mTvNoDataBtn.setText(bean.getButton().getTitle());
        mTvNoDataBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(bean.getButton().getAction())) {
                    return;
                }
                PageTransferManager.jump(mContext, Uri.parse(bean.getButton().getAction()));
            }
        });
    }
}
