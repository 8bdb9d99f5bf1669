/*
 * Draws the badge on a personal center item as either a plain red dot or a short text tag, chosen
 * by the item data passed to setData. The whole view hides when there is no data or when the data
 * asks for neither form.
 */
package com.dortefen.home.tab.ctrl.personal.user.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.home.tab.ctrl.personal.user.data.MyCenterItemBaseData;
import com.dortefen.mainframe.R;

public class MyCenterRedDotView extends FrameLayout {

    MyCenterItemBaseData data;

    View redDotView;

    TextView tagView;

    public MyCenterRedDotView(@NonNull Context context) {
        this(context, null);
    }

    public MyCenterRedDotView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCenterRedDotView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_my_center_red_dot_view, this);

        redDotView = findViewById(R.id.personal_user_view_red_dot);
        tagView = findViewById(R.id.personal_user_view_tag);
    }

    public void setData(MyCenterItemBaseData data) {
        this.data = data;
        initDotShow();
    }

    /**
     * Replaces any input filters on the tag with one that caps its text at the given number of
     * characters, which applies to text set after this call.
     */
    public void setTagLength(int length) {
        if(tagView != null) {
            tagView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        }
    }

    private void initDotShow() {
        // Null data hides the badge entirely, for example when an item is refreshed without data.
        if(data == null) {
            setVisibility(GONE);
            return;
        }
        switch(data.showRedDotType()) {
            // Only one form shows at a time: showing the dot hides the tag, and showing the tag
            // hides the dot.
            case MyCenterItemBaseData.TYPE_SHOW_RED:
                setVisibility(VISIBLE);
                tagView.setVisibility(GONE);
                redDotView.setVisibility(VISIBLE);
                break;
            case MyCenterItemBaseData.TYPE_SHOW_TEXT:
                setVisibility(VISIBLE);
                redDotView.setVisibility(GONE);
                tagView.setText(data.getSuperScript().getText());
                tagView.setVisibility(VISIBLE);
                break;
            // Any other type hides the badge.
            default:
                setVisibility(GONE);
                break;
        }
    }
}
