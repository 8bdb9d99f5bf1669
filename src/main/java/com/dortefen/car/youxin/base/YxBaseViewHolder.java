package com.dortefen.car.youxin.base;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.tradeline.model.JumpDetailBean;

/**
 * Base of the Youxin car detail rows. The adapter binds a row through {@link #bindView}; the row
 * fills itself in {@link #onBindView} and can ask {@link #isFirstBind()} to write its show log
 * only once, not again each time the row is rebound.
 */
public abstract class YxBaseViewHolder extends RecyclerView.ViewHolder {

    private int mBindCount;
    /** the detail's jump bean of the last bind (its full_path goes into the rows' logs) */
    protected JumpDetailBean mJumpDetailBean;

    public YxBaseViewHolder(View itemView) {
        super(itemView);
    }

    public final void bindView(Context context, JumpDetailBean jumpDetailBean) {
        mBindCount++;
        mJumpDetailBean = jumpDetailBean;
        onBindView(context, jumpDetailBean);
    }

    /** Fills the row; rows that only show fixed content leave it as it is. */
    protected void onBindView(Context context, JumpDetailBean jumpDetailBean) {
    }

    /** True while the row is bound for the first time. */
    protected boolean isFirstBind() {
        return mBindCount == 1;
    }
}
