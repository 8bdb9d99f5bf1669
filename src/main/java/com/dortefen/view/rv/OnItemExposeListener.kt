package com.dortefen.view.rv

/**
 * Item 曝光监听器, 可以用来实现PA曝光事件埋点
 *
 * <code>
 * RecyclerViewExposeHelper.Companion.setupRecyclerItemExpose(mContentView, false, new OnItemExposeListener() {
 *     @Override
 *     public void onItemViewVisible(int position) {
 *     }
 * });
 * </code>
 *
 * @see RecyclerViewExposeHelper.Companion.setupRecyclerItemExpose
 */
interface OnItemExposeListener {
    /**
     * 监听 Item 曝光情况, 类似PA, 当 Item 满足可见条件时回调
     *
     *
     * 注意: Item 必须能够被展示, 如果当前的Item View是 gone 状态, 不会触发回调
     *
     * @param position 曝光视图 Adapter index
     */
    fun onItemViewVisible(position: Int)
}
