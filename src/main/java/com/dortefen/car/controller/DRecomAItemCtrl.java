/*
 * Shows one recommended listing on a detail page and handles taps on it. It hands view creation
 * and binding to a shared ListDataAdapter at a fixed position. That position indexes three
 * parallel sources: the adapter rows, mBean.items for log fields and mBean.itemTransferBeans for
 * the jump target. onBindView must run before any click, because it stores the jump bean that the
 * click logs read and it is where the click listener is attached. The tag name picks which set of
 * logs a click writes.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.adapter.ListDataAdapter;
import com.dortefen.car.model.DRecomABean;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.detail.controller.ViewHolder;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;
import java.util.List;

public class DRecomAItemCtrl extends DCtrl implements View.OnClickListener{
    //品牌推荐(车源详情页)
    public static final String TAG_NAME_BRAND_RECOMMOND = "tj_area";
    //价格推荐(车源详情页)
    public static final String TAG_NAME_PRICE_RECOMMOND = "tj_price_area";

    //品牌推荐(车源详情页)
    public static final String TAG_NAME_BRAND_RECOMMOND_JSON = "recom_area";

    /**
     * Index of this item in the adapter and in both lists of mBean; it is set only in the
     * constructor.
     */
    private int mPostionInParentView;
    private Context mContext;
    private DRecomABean mBean;
    private ListDataAdapter mListAdapter;
    private String mTagName;

    private JumpDetailBean mJumpDetailBean;

    public DRecomAItemCtrl(Context context, DRecomABean bean, int positionInParent, ListDataAdapter adapter, String tagName){
        this.mContext = context;
        this.mBean = bean;
        this.mPostionInParentView = positionInParent;
        this.mListAdapter = adapter;
        this.mTagName = tagName;
    }

    @Override
    public void attachBean(DBaseCtrlBean dBaseCtrlBean) {

    }


    @Override
    public View onCreateView(Context context, ViewGroup viewGroup, JumpDetailBean jumpDetailBean, HashMap<String, String> hashMap) {
        // Asks the shared adapter for the view at this position, with no view to reuse.
        return mListAdapter.getView(mPostionInParentView, null, viewGroup);
    }

    @Override
    public void onBindView(Context context, JumpDetailBean jumpDetailBean, HashMap<String, String> hashMap, View convertView, ViewHolder holder, int parentPosition, RecyclerView.Adapter adapter, List<DCtrl> contextCtrlList) {
        super.onBindView(context,jumpDetailBean, hashMap,convertView,holder,parentPosition,adapter,contextCtrlList);
        this.mJumpDetailBean = jumpDetailBean;
        // Calls the adapter again with the existing view and a null parent, so the same adapter
        // code refills it with this position's data. The returned view is ignored.
        mListAdapter.getView(mPostionInParentView, convertView, null);
        convertView.setOnClickListener(this);
    }



    @Override
    public String getItemViewType() {
        // Turns the adapter's int view type into the String the override must return; for example,
        // type 2 becomes "2".
        return mListAdapter.getItemViewType(mPostionInParentView) + "";
    }

    @Override
    public void onClick(View view) {
        // Reads the row's map of raw fields; a null map ends the click with no log and no jump.
        HashMap<String, String> item = mBean.items.get(mPostionInParentView).commonListData;
        if(item == null){
            return;
        }
        // The extra click log is written only when recType is exactly "1" and clickLog is
        // non-empty, and then only for the brand or price tags. Any other tag skips it.
        if(item.containsKey("recType") && !TextUtils.isEmpty(item.get("recType")) &&
                "1".equals(item.get("recType"))){
            if(item.containsKey("clickLog") && !TextUtils.isEmpty(item.get("clickLog"))){
                if(TAG_NAME_BRAND_RECOMMOND.equals(mTagName)|| TAG_NAME_BRAND_RECOMMOND_JSON.equals(mTagName)){
                    //(品牌推荐)
                    CarActionLogUtils.writeActionLogWithTid(mContext, "detail_recobrand","click", mJumpDetailBean.full_path, mJumpDetailBean,"", null,item.get("clickLog"));
                }else if(TAG_NAME_PRICE_RECOMMOND.equals(mTagName)){
                    //(价格推荐)
                    CarActionLogUtils.writeActionLogWithTid(mContext, "detail_recojiage","click", mJumpDetailBean.full_path, mJumpDetailBean,"", null,item.get("clickLog"));
                }
            }
        }
        // 详情页(品牌推荐)点击
        if(TAG_NAME_BRAND_RECOMMOND.equals(mTagName)|| TAG_NAME_BRAND_RECOMMOND_JSON.equals(mTagName)){
            //(品牌推荐)
            CarActionLogUtils.writeActionLogWithTid(mContext, "detail","recommendpinpai", mJumpDetailBean.full_path, mJumpDetailBean,"", null,"" + mPostionInParentView );
        }else if(TAG_NAME_PRICE_RECOMMOND.equals(mTagName)){
            //(价格推荐)
            CarActionLogUtils.writeActionLogWithTid(mContext, "detail","recommendjiage", mJumpDetailBean.full_path, mJumpDetailBean,"", null, ""+ mPostionInParentView );
        }


        // Jumps with the transfer bean at the same index after the position log. This runs for
        // every tag, including tags that wrote no log.
        PageTransferManager.jump(mContext, mBean.itemTransferBeans.get(mPostionInParentView));
    }

    @Override
    protected boolean isSingleCtrl() {
        return false;
    }
}
