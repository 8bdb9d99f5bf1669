/*
 * Shows a text-only personal-center entry: a number in a custom font, a title, an optional
 * subtitle and a red-dot or text marker. setType switches the title color, the subtitle visibility
 * and the title's top margin between the finance and card layouts. refreshRedDot binds the
 * MyCenterItemBaseData, feeds the marker and logs an exposure. A click hides a non-persistent
 * marker, notifies the listener and logs a click with that item.
 */
package com.dortefen.home.tab.ctrl.personal.user.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.home.tab.ctrl.personal.user.data.MyCenterItemBaseData;
import com.dortefen.home.tab.ctrl.personal.user.listener.OnMyCenterItemClickListener;
import com.dortefen.mainframe.R;
import com.dortefen.utils.ScreenUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

/**
 * 只显示文字的基本item
 */
public class MyCenterCommonTextItemView extends ConstraintLayout implements View.OnClickListener {
     TextView numberView; //数量
     TextView titleView; //标题
     TextView subTitleView; //副标题

     MyCenterItemBaseData itemData;

     OnMyCenterItemClickListener listener;

     MyCenterRedDotView redDotView;


     public MyCenterCommonTextItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
          super(context, attrs, defStyleAttr);
          inflate(context, R.layout.layout_my_center_common_text_item_view, this);
          initView();

     }

     public MyCenterCommonTextItemView(@NonNull Context context) {
          this(context, null);
     }

     public MyCenterCommonTextItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
          this(context, attrs, 0);
     }

     private void initView() {
          numberView = findViewById(R.id.my_center_text_item_number);
          titleView = findViewById(R.id.my_center_text_item_title);
          subTitleView = findViewById(R.id.my_center_text_item_subtitle);
          redDotView = findViewById(R.id.my_center_text_item_red_view);

          // Only the number view gets the bundled font; title and subtitle keep the layout's
          // typeface.
          Typeface typeface = ResourcesCompat.getFont(getContext(), R.font.don58medium_v1_31);
          numberView.setTypeface(typeface);

          setOnClickListener(this);
     }

     public static final int TYPE_FINANCE = 0;  //金融入口

     public static final int TYPE_CARD = 1;   //58卡片权益

     @IntDef({TYPE_FINANCE, TYPE_CARD})
     @Retention(RetentionPolicy.SOURCE)
     public @interface TextItemType {
     }

     /**
      * setType is not called during construction, so until it runs the subtitle visibility and
      * title margin come from the layout file.
      */
     private int type = TYPE_CARD;

     public void setType(@MyCenterCommonTextItemView.TextItemType int type) {
          this.type = type;

          int topMargin;

          // Finance: FontColor_2 title, visible subtitle, 3dp top margin. Card: FontColor_1 title,
          // hidden subtitle, 5dp margin. Any other value only sets a 3dp margin and leaves color
          // and visibility unchanged.
          if (this.type == TYPE_FINANCE) {
               titleView.setTextColor(getResources().getColor(R.color.FontColor_2));
               subTitleView.setVisibility(VISIBLE);
               topMargin = ScreenUtils.dip2px(getContext(), 3);

          } else if (this.type == TYPE_CARD) {
               titleView.setTextColor(getResources().getColor(R.color.FontColor_1));
               subTitleView.setVisibility(GONE);
               topMargin = ScreenUtils.dip2px(getContext(), 5);

          } else {
               topMargin = ScreenUtils.dip2px(getContext(), 3);
          }

          // The cast assumes the title's parent gives it margin-capable params, which the
          // ConstraintLayout parent does.
          ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
          layoutParams.topMargin = topMargin;
          titleView.setLayoutParams(layoutParams);
     }


     public void refreshTextShow(String numberText, String titleText) {
          // Passes a null subtitle, which the three-argument form skips, so an existing subtitle
          // stays.
          refreshTextShow(numberText, titleText, null);
     }

     /**
      * Each empty argument leaves its view's current text unchanged instead of clearing it.
      */
     public void refreshTextShow(String numberText, String titleText, String subtitleText) {
          if (!TextUtils.isEmpty(numberText)) {
               numberView.setText(numberText);
          }
          if (!TextUtils.isEmpty(titleText)) {
               titleView.setText(titleText);
          }
          if (!TextUtils.isEmpty(subtitleText)) {
               subTitleView.setText(subtitleText);
          }
     }

     /**
      * Unlike the icon item, this calls redDotView.setData without a null check on the view, and
      * it does so even when item is null; only the exposure log is skipped then.
      */
     public void refreshRedDot(MyCenterItemBaseData item) {
          itemData = item;
          redDotView.setData(itemData);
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
          // Ignores clicks not on this view itself and any click before refreshRedDot bound an
          // item.
          if (v != this || itemData == null) {
               return;
          }
          // Hides the marker before notifying the listener unless the item's marker is set to
          // always show.
          if (!itemData.isAlwaysShowDot()) {
               redDotView.setVisibility(View.GONE);
          }
          if (listener != null) {
               listener.onItemClicked(this, itemData);
          }
          //点击统计
          recordActionLog(itemData.getClickActionType());
     }

     /**
      * Uses wuxinData when present, otherwise the jsonParam from setActionParam, as the single
      * "json" entry of the log map.
      */
     private void recordActionLog(String actionType) {
          Context context = getContext();
          if (context == null || itemData == null) return;
          HashMap<String, Object> map = new HashMap<>(1);
          map.put("json", itemData.getWuxinData() != null ? itemData.getWuxinData() : itemData.getJsonParam());
          ActionLogUtils.writeActionLogNCWithMap(context, itemData.getPageType(), actionType, map);
     }
}
