/*
 * Shows one finance entry on the personal center page as an image with a number, a title and a
 * red-dot badge, and the whole view is the click target. Callers set the image and text with the
 * refresh methods, then pass the item data to refreshRedDot, which stores it for onClick and logs
 * a show event. onClick then hides the badge, notifies the listener and logs a click event.
 */
package com.dortefen.home.tab.ctrl.personal.user.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.home.tab.ctrl.personal.user.data.MyCenterItemBaseData;
import com.dortefen.home.tab.ctrl.personal.user.listener.OnMyCenterItemClickListener;
import com.dortefen.mainframe.R;

import java.util.HashMap;

public class MyCenterFinanceImageItemView extends ConstraintLayout implements View.OnClickListener {

    /**
     * Set only by refreshRedDot; while it is null, clicks do nothing and no events are logged.
     */
    MyCenterItemBaseData itemData;

    OnMyCenterItemClickListener listener;

    WubaDraweeView imageView;

    TextView numberView;

    TextView titleView;

    MyCenterRedDotView redDotView;

    public MyCenterFinanceImageItemView(@NonNull Context context) {
        this(context, null);
    }

    public MyCenterFinanceImageItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCenterFinanceImageItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_my_center_finance_image_item_view, this);

        initView();
    }

    private void initView() {
        imageView = findViewById(R.id.my_center_finance_item_image);
        numberView = findViewById(R.id.my_center_text_item_number);
        titleView = findViewById(R.id.my_center_text_item_title);
        redDotView = findViewById(R.id.my_center_text_item_red_view);
        numberView.setTypeface(ResourcesCompat.getFont(getContext(), R.font.don58medium_v1_31));

        // Clicks on the whole item go to onClick; no child view gets a listener here.
        setOnClickListener(this);
    }

    public void refreshImageShow(String url) {
        // A null or empty URL leaves the image loaded before in place.
        if(!TextUtils.isEmpty(url)) {
            // Autoplay makes animated images start as soon as they load.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(url).setAutoPlayAnimations(true).build();
            imageView.setController(controller);
        }
    }

    private int repeatCount = 0;

    public void refreshTextShow(String number, String title) {
        refreshTextShow(number, title, null);
    }

    /**
     * Only the number and title are applied here; an empty value keeps the current text.
     */
    public void refreshTextShow(String number, String title, String subtitle) {
        if(!TextUtils.isEmpty(number)) {
            numberView.setText(number);
        }
        if(!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public void refreshRedDot(MyCenterItemBaseData data) {
        itemData = data;
        redDotView.setData(itemData);
        if(itemData != null) {
            // Each call with non-null data logs a show event, so repeated refreshes log
            // repeatedly.
            recordActionLog(itemData.getShowActionType());
        }
    }

    public void setListener(OnMyCenterItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if(v == this) {
            if(itemData != null) {
                // Items flagged always-show keep their badge after a click; for other items it is
                // hidden at once.
                if(!itemData.isAlwaysShowDot()) {
                    redDotView.setVisibility(GONE);
                }
                if(listener != null) {
                    listener.onItemClicked(this, itemData);
                }
                recordActionLog(itemData.getClickActionType());
            }
        }
    }

    private void recordActionLog(String actionType) {
        Context context = getContext();
        if(context != null && itemData != null) {
            HashMap<String, Object> param = new HashMap<>(1);
            // The single "json" entry prefers getWuxinData and falls back to getJsonParam when
            // that is null.
            param.put("json", itemData.getWuxinData() != null ? itemData.getWuxinData() : itemData.getJsonParam());
            ActionLogUtils.writeActionLogNCWithMap(context, itemData.getPageType(), actionType, param);
        }
    }
}
