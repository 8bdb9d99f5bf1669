/*
 * Grid variant of the operation banner. It reuses the parent's view creation, which calls the
 * inflateView overridden here so this layout is used, and shows the items through an adapter in a
 * three-column RecyclerView. initData must follow onCreateView because it uses the adapter created
 * there; each item click logs a numbered event and then forwards to the caller's listener.
 * attachBean does nothing.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;
import com.dortefen.car.adapter.CarBaseRecyclerAdapter;
import com.dortefen.car.adapter.CarCateOperationBannerBAdapter;
import com.dortefen.car.model.CarCateOperateInfoBean;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;

public class CarCateOperateBannerBCtrl extends CarCateOperateBannerCtrl {
    private RecyclerView mRecyclerView;
    private CarCateOperationBannerBAdapter mAdapter;

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap hashMap) {
        View view = super.onCreateView(context, parent, jumpDetailBean, hashMap);
        // By now super.onCreateView has set mContext, which initView and the log call below use.
        initView(view);

        // The parent has already written a show log with its own abtest value; this writes a
        // second one with this variant's value.
        HashMap<String, Object> itemLog = new HashMap<>();
        itemLog.put("abtest339", "WBERSHOUCHE_339_482382424");
        CarActionLogUtils.writeActionLog(mContext,
                "list",
                "qiandubannershow",
                "4,29",
                "-",
                itemLog);
        return view;
    }

    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.recyclerView);
        // Three columns filled row by row; unlike the parent, the number of items shown is not
        // capped at three.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext,3,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(layoutManager);
        // 创建Adapter
        mAdapter = new CarCateOperationBannerBAdapter(mContext);
        mRecyclerView.setAdapter(mAdapter);
    }


    @Override
    public void initData(final CarCateOperateInfoBean operateInfoBean, final View.OnClickListener listener) {
        // Null or empty data returns early, leaving the adapter's data and click listener as they
        // were.
        if (operateInfoBean == null ){
            return;
        }
        if(operateInfoBean.list == null
                || operateInfoBean.list.isEmpty()){
            return;
        }
        mAdapter.setData(operateInfoBean.list);
        mAdapter.setOnItemclickListener(new CarBaseRecyclerAdapter.OnItemclickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                HashMap<String, Object> itemLog = new HashMap<>();
                itemLog.put("abtest339", "WBERSHOUCHE_339_482382424");
                // Positions are zero-based, so the first item logs qiandubanner1 and the third
                // logs qiandubanner3.
                String itemNameDes = "qiandubanner" + (position + 1);
                CarActionLogUtils.writeActionLog(mContext,
                        "list",
                        itemNameDes,
                        "4,29",
                        "-",
                        itemLog);
                listener.onClick(mRecyclerView.getChildAt(position));
            }
        });

    }

    @Override
    public View inflateView(Context context, ViewGroup parent) {
        return super.inflate(context, R.layout.car_dalei_operation_banner_b_layout,parent);
    }

    @Override
    public void attachBean(DBaseCtrlBean bean) {

    }

}
