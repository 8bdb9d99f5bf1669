/*
 * Shows a bottom sheet that lists tag explanations. The constructor sets up the window and the
 * close button. Each call to setTags rebuilds the rows from a list of CarCommonTagBean, inflating
 * one row per tag into a LinearLayout.
 */
package com.dortefen.car.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.model.CarCommonTagBean;

import java.util.List;

/**
 * Explains the tags on the detail page's head card, from the bottom: one row per tag with its
 * explanation title (else the tag text) and explanation.
 */
public class CarDetailTagExpainDialog extends Dialog {

    private final LinearLayout mContainer;

    public CarDetailTagExpainDialog(Context context) {
        super(context, R.style.car_confirm_dialog);
        setContentView(R.layout.car_detail_tag_explain_dialog);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        mContainer = (LinearLayout) findViewById(R.id.car_tag_explain_container);
        findViewById(R.id.car_tag_explain_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setTags(List<CarCommonTagBean> tags) {
        // Old rows are removed first, so repeated calls replace the list rather than add to it; a
        // null list leaves it empty.
        mContainer.removeAllViews();
        if (tags == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (CarCommonTagBean tag : tags) {
            // Null entries are skipped: a list of three tags with one null gives two rows.
            if (tag == null) {
                continue;
            }
            // Inflating against the container without attaching gives the row the container's
            // layout params; addView below attaches it.
            View row = inflater.inflate(R.layout.car_detail_tag_explain_item, mContainer, false);
            ((TextView) row.findViewById(R.id.car_tag_explain_title))
                    .setText(!TextUtils.isEmpty(tag.tag_explain_title) ? tag.tag_explain_title : tag.text);
            TextView explain = (TextView) row.findViewById(R.id.car_tag_explain_text);
            explain.setText(tag.tag_explain);
            // A tag without an explanation shows only its title line.
            explain.setVisibility(TextUtils.isEmpty(tag.tag_explain) ? View.GONE : View.VISIBLE);
            mContainer.addView(row);
        }
    }
}
