/*
 * Binds one row of a recommendation block, made of a left and a right listing card, and handles
 * clicks and show logs for each card. DRecomBCtrl creates it, sets its row index and last index,
 * and attaches a DRecomBBean.Row before binding. onBindView reads the screen size and tag spacing,
 * then fills both cards through bindItem. bindItem sets the image, price, title, buy time,
 * distance and tags, and attaches a click handler that logs by Type and jumps to the card's
 * action. The layout type picks the vertical or standard row layout and how a missing card is
 * hidden.
 */
package com.dortefen.car.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.adapter.DrecomTagAdapter;
import com.dortefen.car.model.DRecomBBean;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.CommonUtils;
import com.dortefen.car.utils.JumpBeanUtils;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.detail.controller.ViewHolder;
import com.dortefen.tradeline.detail.widget.SwitchLineView;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;
import java.util.List;

/**
 * 推荐列表中的一行（左右两个item）
 */
public class DRecomBItemCtrl extends DCtrl {
    private String TAG = DRecomBItemCtrl.class.getSimpleName();
    /**
     * Chooses which click logs a card writes; it is the same Type as the parent block's.
     */
    private DRecomBCtrl.Type mType;

    private Context mContext;
    private JumpDetailBean mJumpBean;
    private DRecomBBean.Row mRowBeam;//Row中有leftItem，rightItem

    /**
     * Pixel spacing between tags, read from resources on each bind.
     */
    private int mTagPadding = 0;
    private int mItemHeight = 0;

    private int imgWidth = 0;
    private int imgHeight = 0;

    /**
     * Row index within the block, set by the parent before binding.
     */
    private int mItemPosition;

    private int mLastPos;

    private int itemLayoutType = 0;


    public DRecomBItemCtrl(DRecomBCtrl.Type type, int itemLayoutType) {
        mType = type;
        this.itemLayoutType = itemLayoutType;
    }

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        mRowBeam = (DRecomBBean.Row) bean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup viewGroup, JumpDetailBean jumpDetailBean, HashMap<String, String> hashMap) {
        // Type 1 uses the vertical row layout; any other value uses the standard one.
        if (itemLayoutType == 1) {
            return inflate(context, R.layout.car_detail_new_rec_area_row_vertical_layout, viewGroup);
        } else {
            return inflate(context, R.layout.car_detail_new_rec_area_row_layout, viewGroup);
        }
    }

    public void setItemPosition(int pos) {
        mItemPosition = pos;
    }

    public void setLastPos(int lastPos) {
        mLastPos = lastPos;
    }

    @Override
    public void onBindView(Context context, JumpDetailBean jumpDetailBean, HashMap<String, String> hashMap, View convertView, ViewHolder holder, int parentPosition, RecyclerView.Adapter adapter, List<DCtrl> contextCtrlList) {

        mContext = context;
        mJumpBean = jumpDetailBean;

        mTagPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.car_detail_new_recom_tag_padding);
        // The context must be an Activity for this cast. The height is a third of the screen
        // width, truncated: a 1080 px wide screen gives 356 (1080 × 0.33 = 356.4).
        mItemHeight = (int) (DeviceInfoUtils.getScreenWidth((Activity) mContext) * 0.33);

        //Row的上下间距置零
        holder.itemView.setPadding(holder.itemView.getPaddingLeft(),0,holder.itemView.getPaddingRight(),0);
        View leftItemView = getView(R.id.left_item);
        View rightItemView = getView(R.id.right_item);
        // Cards get indices across the whole block, so row 3 numbers its cards 6 and 7. The click
        // logs report these indices.
        bindItem(leftItemView, mRowBeam.leftItem, 2 * mItemPosition);
        bindItem(rightItemView, mRowBeam.rightItem, 2 * mItemPosition + 1);
    }

    private void bindItem(View convertView, final DRecomBBean.Row.Item item, final int itemIndex) {
        // A missing card is GONE in layout type 1 and INVISIBLE otherwise, where it still keeps
        // its space in the row.
        if (item == null) {
            if (itemLayoutType == 1) {
                convertView.setVisibility(View.GONE);
            } else {
                convertView.setVisibility(View.INVISIBLE);
            }
            return;
        }
        // Restores visibility in case an earlier bind of this view hid the card.
        convertView.setVisibility(View.VISIBLE);

        WubaDraweeView img = (WubaDraweeView) convertView.findViewById(R.id.img);
        TextView priceNum = (TextView) convertView.findViewById(R.id.price_num);
        TextView priceUnit = (TextView) convertView.findViewById(R.id.price_unit);
        final TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setMaxLines(2);
        TextView time = (TextView) convertView.findViewById(R.id.time);
        TextView distance = (TextView) convertView.findViewById(R.id.distance);

        // Tags are kept to one line, with the same spacing across and between lines. A new adapter
        // is built from item.tags on each bind.
        SwitchLineView tagContainer = (SwitchLineView) convertView.findViewById(R.id.tag_container);
        tagContainer.setSingleLine(true);
        tagContainer.setDividerWidth(mTagPadding);
        tagContainer.setDividerHeight(mTagPadding);

        DrecomTagAdapter adapter = new DrecomTagAdapter(mContext, item.tags);
        tagContainer.setAdapter(adapter);

        img.setResizeOptionsTypeImageURI(UriUtil.parseUri(item.picUrl), 1);

        // Each text field shows its value when non-empty and is GONE otherwise, so empty fields
        // take no space. The price also gets the font style from CommonUtils, but only for layout
        // types other than 0 on API 23 and later.
        if (!TextUtils.isEmpty(item.priceNum)) {
            priceNum.setText(item.priceNum);
            priceNum.setVisibility(View.VISIBLE);
            if (itemLayoutType != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    priceNum.setTextAppearance(mContext, CommonUtils.getFont(mContext));
            }
        } else {
            priceNum.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.priceUnit)) {
            priceUnit.setText(item.priceUnit);
            priceUnit.setVisibility(View.VISIBLE);
        } else {
            priceUnit.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.title)) {
            title.setText(item.title);
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.buyTime)) {
            time.setText(item.buyTime);
            time.setVisibility(View.VISIBLE);
        } else {
            time.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.runDistance)) {
            distance.setText(item.runDistance);
            distance.setVisibility(View.VISIBLE);
        } else {
            distance.setVisibility(View.GONE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A recType of exactly "1" with a non-empty clickLog adds an extra click log, for
                // the brand and price types only.
                if ("1".equals(item.recType)) {
                    if (!TextUtils.isEmpty(item.clickLog)) {
                        if (mType == DRecomBCtrl.Type.BRAND) {
                            //品牌推荐item点击
                            ActionLogUtils.writeActionLogNC(mContext, "detail_recobrand", "click", item.clickLog, mJumpBean.full_path);
                        } else if (mType == DRecomBCtrl.Type.PRICE) {
                            //价格推荐item点击
                            ActionLogUtils.writeActionLogNC(mContext, "detail_recojiage", "click", item.clickLog, mJumpBean.full_path);
                        }
                    }
                }
                // Next comes a position log with this card's block-wide index. Brand and price log
                // through CarActionLogUtils with the jump bean, and new logs through
                // ActionLogUtils. YICHENG logs nothing here.
                if (mType == DRecomBCtrl.Type.BRAND) {
                    //(车源详情页)品牌推荐点击
                    CarActionLogUtils.writeActionLogWithTid(mContext, "detail","recommendpinpai",  mJumpBean.full_path, mJumpBean,"", null,  "" + itemIndex);
                } else if (mType == DRecomBCtrl.Type.PRICE) {
                    //(车源详情页)价格推荐点击
                    CarActionLogUtils.writeActionLogWithTid(mContext, "detail","recommendjiage", mJumpBean.full_path, mJumpBean,"", null,  "" + itemIndex);
                }else if(mType == DRecomBCtrl.Type.NEW) {
                    //跳转详情页点击
                    ActionLogUtils.writeActionLog(mContext,"detail","xinchetuijianclick",mJumpBean.full_path,""+itemIndex);
                }

                // The logs are written even when the card has no action; only the jump is skipped.
                if(item.action == null){
                    return;
                }
                PageTransferManager.jump(mContext,item.action);
            }
        });
        // The show log is written only on the first bind, for every type, and only when the card
        // has a non-empty infoId. The id is passed in the map under "infoid".
        if (isFirstBind()) {
            if(!TextUtils.isEmpty(item.infoId)) {
                //下方推荐展示
                HashMap<String, Object> map = new HashMap<>();
                map.put("infoid", item.infoId);
                CarActionLogUtils.writeActionLogWithTid(mContext, "detail", "tuijianshow", mJumpBean.full_path, JumpBeanUtils.getTID(mJumpBean), "", map);
            }
        }
    }

    @Override
    protected boolean isSingleCtrl() {
        return false;
    }
}
