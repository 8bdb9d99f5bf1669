/*
 * Builds a notice dialog through chained setters: each one fills one view and returns the dialog,
 * so a page can call setTitle, setImg, btnClick and show in a single chain. The views are looked
 * up once in the constructor and kept in final fields. Neither the button nor the close mark
 * dismisses the dialog by itself; the listeners passed to btnClick and closeClick decide what
 * happens.
 */
package com.dortefen.car.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;

/**
 * The detail page's activity notice (the gift after a collect): a picture, title, text, one button
 * and a close mark; the page sets what the button and the close mark do.
 */
public class CarDetailOperateDialog extends Dialog {

    private final WubaDraweeView mImg;
    private final TextView mTitle;
    private final TextView mContent;
    private final TextView mBtn;
    private final View mClose;

    public CarDetailOperateDialog(Context context) {
        super(context, R.style.car_confirm_dialog);
        setContentView(R.layout.car_detail_operate_dialog);
        mImg = (WubaDraweeView) findViewById(R.id.car_operate_img);
        mTitle = (TextView) findViewById(R.id.car_operate_title);
        mContent = (TextView) findViewById(R.id.car_operate_content);
        mBtn = (TextView) findViewById(R.id.car_operate_btn);
        mClose = findViewById(R.id.car_operate_close);
    }

    /**
     * Sets only the text; unlike title and content, an empty text leaves the button visible.
     */
    public CarDetailOperateDialog setBtnText(String text) {
        mBtn.setText(text);
        return this;
    }

    public CarDetailOperateDialog setContent(String content) {
        mContent.setText(content);
        // Empty or null content hides the text view, so the layout closes the gap it would leave.
        mContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        return this;
    }

    public CarDetailOperateDialog setTitle(String title) {
        mTitle.setText(title);
        // Same rule as the content: no title hides the title line.
        mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * An empty URL hides the picture instead of showing a blank frame; otherwise it is shown and
     * loaded from the parsed URI.
     */
    public CarDetailOperateDialog setImg(String url) {
        if (TextUtils.isEmpty(url)) {
            mImg.setVisibility(View.GONE);
        } else {
            mImg.setVisibility(View.VISIBLE);
            mImg.setImageURI(UriUtil.parseUri(url));
        }
        return this;
    }

    /**
     * Replaces any earlier listener; until one is set, a tap on the button does nothing.
     */
    public CarDetailOperateDialog btnClick(View.OnClickListener listener) {
        mBtn.setOnClickListener(listener);
        return this;
    }

    public CarDetailOperateDialog closeClick(View.OnClickListener listener) {
        mClose.setOnClickListener(listener);
        return this;
    }
}
