/*
 * Holds the shared base for the feed's row holders. Each subclass finds its child views once in
 * onCreateView and fills them from a NewsItemBean in bindData; setTextView shows or hides a text
 * line.
 */
package com.dortefen.todaynews.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.todaynews.model.NewsItemBean;

public abstract class BaseViewHolder<T extends NewsItemBean> extends RecyclerView.ViewHolder {

    public int position;
    public BaseViewHolder(View itemView) {
        super(itemView);
        // onCreateView runs inside this constructor, before subclass field initializers, so an
        // initializer in a subclass would overwrite what onCreateView stored.
        onCreateView(itemView);
    }

    public abstract void onCreateView(View itemView);

    public abstract void bindData(T t, int position);

    /**
     * Hides the view for null or empty text; otherwise it makes a GONE view visible again, so a
     * recycled row recovers.
     */
    protected void setTextView(TextView textView, String value) {
        if (!TextUtils.isEmpty(value)) {
            if (textView.getVisibility() == View.GONE) {
                textView.setVisibility(View.VISIBLE);
            }
            textView.setText(value);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public void onViewAttachedToWindow() {

    }
    public void onViewDetachedFromWindow() {

    }

}
