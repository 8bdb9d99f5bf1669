/*
 * Shows one image entry of the personal center and reports clicks. refreshImageShow sets the
 * picture, while refreshRedDot only binds the MyCenterItemBaseData and logs an exposure, since
 * this view has no marker. onClick then passes the bound item to the listener and logs a click.
 */
package com.dortefen.home.tab.ctrl.personal.user.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.home.tab.ctrl.personal.user.data.MyCenterItemBaseData;
import com.dortefen.home.tab.ctrl.personal.user.listener.OnMyCenterItemClickListener;
import com.dortefen.mainframe.R;

import java.util.HashMap;

/**
 * 图片展示的基本item
 */
public class MyCenterCommonImageItemView extends ConstraintLayout implements View.OnClickListener {
     WubaDraweeView imageView;

     private int repeatCount = 0;

     /**
      * Bound by refreshRedDot; while null, clicks are ignored and no logs are written.
      */
     MyCenterItemBaseData itemData;
     OnMyCenterItemClickListener listener;


     public MyCenterCommonImageItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
          super(context, attrs, defStyleAttr);
          inflate(context, R.layout.layout_my_center_common_image_item_view, this);
          initView();
     }

     public MyCenterCommonImageItemView(@NonNull Context context) {
          this(context, null);
     }

     public MyCenterCommonImageItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
          this(context, attrs, 0);
     }

     private void initView() {
          imageView = findViewById(R.id.my_center_finance_item_image);
          setOnClickListener(this);
     }

     /**
      * An empty URL keeps the image already shown.
      */
     public void refreshImageShow(String imageUrl) {
          if (!TextUtils.isEmpty(imageUrl)) {
               imageView.setImageURI(UriUtil.parseUri(imageUrl));
          }
     }


     /**
      * Each call logs one show event for the item's show action type under its page type.
      */
     public void refreshRedDot(MyCenterItemBaseData item) {
          itemData = item;
          //曝光统计
          if (itemData != null) {
               recordActionLog(itemData.getShowActionType());
          }
     }

     public void setListener(OnMyCenterItemClickListener listener) {
          this.listener = listener;
     }

     @Override
     public void onClick(View v) {
          // Without a bound item there is nothing to report, so the click is dropped.
          if (v != this || itemData == null) {
               return;
          }
          if (listener != null) {
               listener.onItemClicked(this, itemData);
          }
          //点击统计
          recordActionLog(itemData.getClickActionType());
     }

     /**
      * Logs wuxinData if present, otherwise jsonParam, under the key "json" with the item's page
      * type.
      */
     private void recordActionLog(String actionType) {
          Context context = getContext();
          if (context == null || itemData == null) return;
          HashMap<String, Object> map = new HashMap<>(1);
          map.put("json", itemData.getWuxinData() != null ? itemData.getWuxinData() : itemData.getJsonParam());
          ActionLogUtils.writeActionLogNCWithMap(context, itemData.getPageType(), actionType, map);
     }
}
