/*
 * Shows one icon-and-title entry of the personal center with an optional red-dot or text marker.
 * setType sizes the icon and the marker tag length for the section. refreshItemShow fills the
 * visuals, and refreshRedDot binds the MyCenterItemBaseData and logs an exposure. A click then
 * hides a non-persistent marker, notifies the listener and logs a click, all using that bound
 * item.
 */
package com.dortefen.home.tab.ctrl.personal.user.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.home.tab.ctrl.personal.user.data.MyCenterItemBaseData;
import com.dortefen.home.tab.ctrl.personal.user.listener.OnMyCenterItemClickListener;
import com.dortefen.mainframe.R;
import com.dortefen.utils.ScreenUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

/**
 * 用来展示图标和标题的基本item
 */
public class MyCenterCommonIconItemView extends ConstraintLayout implements View.OnClickListener {

     public static final int TYPE_BUSINESS = 0;  //个人中心业务
     public static final int TYPE_TOOLS = 1;   //个人中心常用工具
     public static final int TYPE_CARD_ICON = 2;  //58卡片权益icon
     private WubaDraweeView iconView;
     private TextView titleView;

     /**
      * Defaults to TYPE_BUSINESS, but the icon size and tag length only change when setType is
      * called.
      */
     private int type = TYPE_BUSINESS;
     /**
      * Set only by refreshRedDot; while null, onClick does nothing and no logs are written.
      */
     private MyCenterItemBaseData itemData;
     private MyCenterRedDotView redDotView;

     private OnMyCenterItemClickListener listener;


     public MyCenterCommonIconItemView(Context context, AttributeSet attrs, int defStyleAttr) {
          super(context, attrs, defStyleAttr);
          inflate(context, R.layout.layout_my_center_common_icon_item_view, this);
          initView();
     }

     public MyCenterCommonIconItemView(Context context) {
          this(context, null);
     }

     public MyCenterCommonIconItemView(Context context, AttributeSet attrs) {
          this(context, attrs, 0);
     }

     private void initView() {
          iconView = findViewById(R.id.my_center_common_item_icon);
          titleView = findViewById(R.id.my_center_common_item_title);
          redDotView = findViewById(R.id.my_center_common_item_red_view);
          setOnClickListener(this);

     }

     /**
      * Business items get a 35dp icon and tag length 2; tools get 25dp and 1; card icons get 25dp
      * and 2. The title color resolves to FontColor_1 on every branch.
      */
     public void setType(@MyCenterCommonIconItemView.IconItemType int type) {
          this.type = type;
          int titleColor = getResources().getColor(R.color.FontColor_1);
          int iconHeight = ScreenUtils.dip2px(getContext(), 35);
          int tagLength = 2;
          if (type == TYPE_TOOLS || type == TYPE_CARD_ICON) {
               iconHeight = ScreenUtils.dip2px(getContext(), 25);
               if (type == TYPE_TOOLS) {
                    tagLength = 1;
               }
               titleColor = getResources().getColor(R.color.FontColor_1);
          }
          titleView.setTextColor(titleColor);
          // The icon is a direct child of this ConstraintLayout, so its params can be cast to
          // ConstraintLayout.LayoutParams.
          LayoutParams layoutParams = (LayoutParams) iconView.getLayoutParams();
          layoutParams.width = iconHeight;
          layoutParams.height = iconHeight;
          iconView.setLayoutParams(layoutParams);
          redDotView.setTagLength(tagLength);
     }

     /**
      * Empty arguments leave the current icon or title in place rather than clearing it.
      */
     public void refreshItemShow(String iconUrl, String title) {
          if (iconView != null && !TextUtils.isEmpty(iconUrl)) {
               iconView.setImageURI(UriUtil.parseUri(iconUrl));
          }
          if (titleView != null && !TextUtils.isEmpty(title)) {
               titleView.setText(title);
          }
     }

     /**
      * Each call writes one exposure log, so calling it again for the same item logs another show
      * event.
      */
     public void refreshRedDot(MyCenterItemBaseData item) {
          itemData = item;
          if (redDotView != null) {
               redDotView.setData(itemData);
          }
          //曝光统计
          if (itemData != null) {
               recordActionLog(itemData.getShowActionType());
          }
     }

     @IntDef({TYPE_BUSINESS, TYPE_TOOLS, TYPE_CARD_ICON})
     @Retention(RetentionPolicy.SOURCE)
     public @interface IconItemType {
     }

     public void setListener(OnMyCenterItemClickListener listener) {
          this.listener = listener;
     }

     @Override
     public void onClick(View v) {
          // Clicks forwarded from other views, or arriving before refreshRedDot bound an item, are
          // dropped.
          if (v != this || itemData == null) {
               return;
          }
          // The marker is hidden locally before the listener runs, unless the item asks for it to
          // stay after a click.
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
      * The payload under "json" is wuxinData if present, otherwise jsonParam, which is null unless
      * setActionParam was called on the item.
      */
     private void recordActionLog(String actionType) {
          Context context = getContext();
          if (context == null || itemData == null) return;
          HashMap<String, Object> map = new HashMap<>(1);
          map.put("json", itemData.getWuxinData() != null ? itemData.getWuxinData() : itemData.getJsonParam());
          ActionLogUtils.writeActionLogNCWithMap(context, itemData.getPageType(), actionType, map);
     }
}
