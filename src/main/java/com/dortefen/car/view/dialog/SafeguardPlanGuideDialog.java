/*
 * Builds a guide dialog from a DCarFidelityGuideBean in the constructor and keeps the bean for
 * clicks. One handler serves both the button and the close mark. A button tap with a non-empty
 * action writes an action log and opens that action; every tap then dismisses the dialog.
 */
package com.dortefen.car.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.model.DCarFidelityGuideBean;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.lib.transfer.PageTransferManager;

/**
 * The safeguard plan guide the car list shows once: title, text, picture and a button that opens
 * the plan page by its action; the close button only closes it.
 */
public class SafeguardPlanGuideDialog extends Dialog implements View.OnClickListener {

    private final DCarFidelityGuideBean mGuideBean;

    public SafeguardPlanGuideDialog(Context context, DCarFidelityGuideBean guideBean) {
        super(context, R.style.CarDetailDialog);
        mGuideBean = guideBean;
        setContentView(R.layout.car_safeguard_plan_guide_dialog);
        TextView title = findViewById(R.id.car_safeguard_guide_title);
        TextView content = findViewById(R.id.car_safeguard_guide_content);
        WubaDraweeView image = findViewById(R.id.car_safeguard_guide_image);
        TextView button = findViewById(R.id.car_safeguard_guide_button);
        // A null bean leaves the layout's own texts and picture in place, and the click handler
        // then only closes the dialog.
        if (guideBean != null) {
            title.setText(guideBean.title);
            content.setText(guideBean.content);
            // Without an image URL the picture is hidden rather than left as an empty slot.
            if (!TextUtils.isEmpty(guideBean.imageUrl)) {
                image.setImageURI(android.net.Uri.parse(guideBean.imageUrl));
            } else {
                image.setVisibility(View.GONE);
            }
            // An empty button text keeps the label from the layout.
            if (!TextUtils.isEmpty(guideBean.buttonText)) {
                button.setText(guideBean.buttonText);
            }
        }
        button.setOnClickListener(this);
        findViewById(R.id.car_safeguard_guide_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.car_safeguard_guide_button && mGuideBean != null && !TextUtils.isEmpty(mGuideBean.action)) {
            // Logged under page "list" with action "safeguardguideclick" just before the jump.
            CarActionLogUtils.writeActionLog(getContext(), "list", "safeguardguideclick", "", "", null);
            PageTransferManager.jump(getContext(), mGuideBean.action);
        }
        dismiss();
    }
}
