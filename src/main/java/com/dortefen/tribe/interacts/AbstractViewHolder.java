package com.dortefen.tribe.interacts;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractViewHolder<T> extends RecyclerView.ViewHolder {

    public AbstractViewHolder(View itemView) {
        super(itemView);
        // This runs inside the base constructor, before subclass field initializers and
        // constructor bodies. Fields assigned in onViewCreated must not have initializers, or
        // those would overwrite them.
        onViewCreated(itemView);
    }

    /**
     * 设置数据时调用
     * @param data T
     * @param position int
     */
    public abstract void onBindView(T data, int position);

    /**
     * 创建View完成时调用
     * @param itemView View
     */
    public abstract void onViewCreated(View itemView);

    /**
     * 局部刷新时调用，带有payload时代替完整绑定
     * @param extraInfo 调用参数
     */
    protected void setContentChange(Bundle extraInfo) {

    }

    /**
     * View被回收时调用
     */
    protected void onViewRecycled() {
    }
}
