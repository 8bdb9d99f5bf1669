/*
 * Shows one activity entry of the card area as an image with a title over a rounded,
 * semi-transparent black strip. Child views are inflated and styled once at construction;
 * refreshData then fills them from an ActivityItem.
 */
package com.dortefen.home.tab.ctrl.personal.user.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterIconActivityData;
import com.dortefen.live.utils.DisplayUtil;
import com.dortefen.mainframe.R;
import com.dortefen.utils.UIUtils;

/**
 * 58卡片权益中的活动入口
 */
public class MyCenterCardActivityItemView extends FrameLayout {


     WubaDraweeView draweeView;
     TextView titleView;

     /**
      * ARGB color with 0x99 alpha, used only as the title strip background in initView.
      */
     @ColorInt
     private int titleBGColor = Color.parseColor("#99000000");


     public MyCenterCardActivityItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
          super(context, attrs, defStyleAttr);
          // Inflates into this view first, so the findViewById calls in initView can find the
          // children.
          inflate(context, R.layout.layout_my_center_icon_activity_item_view, this);
          initView();
     }

     public MyCenterCardActivityItemView(@NonNull Context context) {
          this(context, null);
     }

     public MyCenterCardActivityItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
          this(context, attrs, 0);
     }

     private void initView() {
          draweeView = findViewById(R.id.card_activity_item_img);
          titleView = findViewById(R.id.card_activity_item_text);

          // One radius, converted from dp to px, shapes both the image corners and two corners of
          // the title background so their edges match.
          float radius = DisplayUtil.dip2px(getContext(), 1.97f);
          UIUtils.INSTANCE.setDraweeViewRoundCorner(draweeView, radius);
          titleView.setBackground(UIUtils.INSTANCE.getRoundShape(titleBGColor, 0, 0, radius, radius));
     }


     /**
      * Ignores a null item. An empty image URL clears the bitmap, but an empty title keeps the
      * text that was there before.
      */
     public void refreshData(MyCenterIconActivityData.ActivityItem item) {
          if (item == null) {
               return;
          }
          if (draweeView != null) {
               if (!TextUtils.isEmpty(item.getImg())) {
                    draweeView.setImageURI(UriUtil.parseUri(item.getImg()));
               } else {
                    draweeView.setImageBitmap(null);
               }
          }
          if (titleView != null && !TextUtils.isEmpty(item.getTitle())) {
               titleView.setText(item.getTitle());
          }
     }

}
