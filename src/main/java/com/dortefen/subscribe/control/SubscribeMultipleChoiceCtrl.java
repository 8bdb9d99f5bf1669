/*
 * Controls a multiple-choice panel. It wraps a root view that holds a container of selected-item
 * chips and a confirm button, and it forwards confirm clicks and chip delete clicks to one
 * listener. Callers build a chip with createSelectedItemView and then attach or detach it with
 * addItemView and removeItemView. Each chip's delete icon carries its chip as its tag, so the
 * listener can pass that chip back to removeItemView. Container and visibility calls do nothing
 * when the root view was null.
 */
package com.dortefen.subscribe.control;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.mainframe.R;
import com.dortefen.subscribe.drawable.RoundedDrawable;

/**
 * 用于多选模式下选择item项的控制类
 */
public class SubscribeMultipleChoiceCtrl {

    private View rootView;
    private Button btnDialogSure;
    private LinearLayout seletedItemContainer;
    private IOnMultipleChoiceAction onMultipleChoiceActionListener;


    /**
     * The root must contain both ids: if the confirm button is missing, setOnClickListener fails
     * here. A null root leaves every view field null.
     */
    public SubscribeMultipleChoiceCtrl(View rootView) {
        this.rootView = rootView;
        if (this.rootView != null) {
            seletedItemContainer = (LinearLayout) this.rootView.findViewById(R.id.seleted_item_container);
            btnDialogSure = this.rootView.findViewById(R.id.btn_dialog_sure);
            btnDialogSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after construction still
                    // receives clicks.
                    if (onMultipleChoiceActionListener != null)
                        onMultipleChoiceActionListener.doSureBtnClickAction();
                }
            });
        }
    }

    /**
     * Null content is ignored and the button keeps its previous text; an empty string does clear
     * it.
     */
    public void refreshConfirmBtnText(String content){
        if(btnDialogSure != null && content != null){
            btnDialogSure.setText(content);
        }
    }

    /**
     * Only one listener is held, and a new one replaces the previous one.
     */
    public void setOnMultipleChoiceActionListener(IOnMultipleChoiceAction listener) {
        this.onMultipleChoiceActionListener = listener;
    }


    /**
     * Each size is given in dp and converted to pixels, then truncated by the int cast. For
     * example, 10dp at density 2.75 is 27.5, which becomes 27 px. The chip is a LinearLayout with
     * default horizontal orientation, so the text comes first and the delete icon follows it.
     */
    public LinearLayout createSelectedItemView(Context mContext, String text) {
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        itemParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());
        int paddingHorizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
        int paddingVertical = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics());
        LinearLayout itemLayout = new LinearLayout(mContext);
        itemLayout.setLayoutParams(itemParams);
        itemLayout.setGravity(Gravity.CENTER_VERTICAL);
        itemLayout.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

        LinearLayout.LayoutParams itemTxtParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView itemText = new TextView(mContext);
        itemText.setLayoutParams(itemTxtParams);
        itemText.setTextColor(Color.parseColor("#FF552E"));
        itemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // A null or empty text still produces a chip, with an empty label.
        if (!TextUtils.isEmpty(text)) {
            itemText.setText(text);
        }

        int delIconWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, mContext.getResources().getDisplayMetrics());
        int delIconHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mContext.getResources().getDisplayMetrics());
        int delIconPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams delParams = new LinearLayout.LayoutParams(delIconWidth, delIconHeight);
        ImageView itemDel = new ImageView(mContext);
        // With 5dp padding on the left, top and bottom of a 15x20dp box, the image is drawn in
        // 10x10dp.
        itemDel.setPadding(delIconPadding, delIconPadding, 0, delIconPadding);
        itemDel.setLayoutParams(delParams);
        itemDel.setImageResource(R.drawable.subscribe_item_del_icon);
        // The listener receives the icon itself, and v.getTag() returns the chip layout to remove.
        itemDel.setTag(itemLayout);
        itemDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMultipleChoiceActionListener != null)
                    onMultipleChoiceActionListener.doDelItemViewAction(v);
            }
        });

        itemLayout.addView(itemText);
        itemLayout.addView(itemDel);
        itemLayout.setBackground(new RoundedDrawable(Color.parseColor("#FFF7F5")));
        return itemLayout;
    }

    /**
     * Chips are appended in call order with no duplicate check. A view that already has a parent
     * makes addView throw.
     */
    public void addItemView(View v) {
        if (seletedItemContainer != null && v != null)
            seletedItemContainer.addView(v);
    }

    /**
     * Removing a view that is not in the container has no effect.
     */
    public void removeItemView(View v) {
        if (seletedItemContainer != null && v != null)
            seletedItemContainer.removeView(v);
    }

    public void removeAllViews(){
        if (seletedItemContainer != null)
            seletedItemContainer.removeAllViews();
    }

    /**
     * GONE also removes the panel from layout, so it takes no space.
     */
    public void hideMuiltipleChoiceView() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    public void showMuiltipleChoiceView() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }


    //回调接口
    public interface IOnMultipleChoiceAction {
        /**
         * Called when the confirm button is clicked.
         */
        void doSureBtnClickAction();

        /**
         * v is the clicked delete icon, and its tag holds the chip it belongs to.
         */
        void doDelItemViewAction(View v);
    }
}
