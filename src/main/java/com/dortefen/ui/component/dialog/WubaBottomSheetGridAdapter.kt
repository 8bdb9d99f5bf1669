/*
 * Binds one row of grid items to cells that each show a title and an icon. Every holder sends its
 * clicked adapter position to the OnClickItemListener, which looks up the item itself. Icons come
 * from a local resource or drawable first. An optional remote URL is then loaded through the
 * shared image loader, and the view tag matches late results to the item currently bound.
 */
package com.dortefen.ui.component.dialog

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.baseui.R
import com.dortefen.ui.WubaUIComponent
import com.dortefen.ui.core.WubaUIImageLoader
import com.dortefen.ui.utils.drawable

/**
 * 宫格弹窗中列表适配器
 * 需要外部提供数据源以及条目点击事件监听
 *
 */
class WubaBottomSheetGridAdapter(private val mContext: Context, private val mData: List<WubaBottomSheetGridItem>?) :
    RecyclerView.Adapter<WubaBottomSheetGridAdapter.ViewHolder>() {

    /**
     * Read when the click happens, so a listener set after binding still receives clicks.
     */
    private var mOnClickItemListener: OnClickItemListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return  ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sys_dalg_grid_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItemData(position)
    }

    internal fun setOnClickItemListener(listener: OnClickItemListener?) {
        mOnClickItemListener = listener
    }

    override fun getItemCount(): Int {
        // A null data list shows an empty row instead of failing.
        return mData?.size?:0
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val mIconView: ImageView = itemView.findViewById(R.id.sys_dalg_grid_item_icon)
        private val mTitleView: TextView = itemView.findViewById(R.id.sys_dalg_grid_item_title)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            mOnClickItemListener?.onClickItem(adapterPosition)
        }

        fun bindItemData(position: Int) {
            // Returns without touching the views when the list is null, so the earlier content
            // stays in place.
            val item = mData?.get(position) ?:return
            // A positive string id wins over the plain title; the default -1 falls back to title,
            // which may be null.
            mTitleView.text = if (item.titleStringId > 0) mContext.resources.getString(item.titleStringId) else item.title
            // The local icon is set first and stays visible as the placeholder while a remote
            // image loads.
            mIconView.setImageDrawable(if (item.iconResId > 0) mContext.drawable(item.iconResId) else item.iconDrawable)
            // 远程图片加载
            mIconView.tag = item.iconUrl
            // The tag is overwritten on every bind, null included, so a holder reused for an item
            // without a URL ignores any pending load for its former item.
            item.iconUrl?.apply {
                loadRemoteImage(this)
            }
        }

        /**
         * 加载远程图片
         */
        private fun loadRemoteImage(iconUrl: String) {
            WubaUIComponent.imageLoader?.loadImage(mContext, iconUrl, object : WubaUIImageLoader.OnImageLoaderListener {
                override fun onSuccess(bitmap: Bitmap, url: String) {
                    // Applies the bitmap only while the holder is still bound to the same URL;
                    // without this check a reused cell could show another item's icon.
                    if (!bitmap.isRecycled && mIconView.tag == iconUrl) {
                        mIconView.setImageBitmap(bitmap)
                    }
                }
            })
        }

    }


    interface OnClickItemListener {
        fun onClickItem(position: Int)
    }
}
