/*
 * Shows bottom-sheet items as rows in a RecyclerView and reports which row was tapped by its
 * adapter position. onBindViewHolder passes the position to the holder. The holder takes the title
 * and subtitle from a string resource when its id is positive, and from the plain text otherwise;
 * the icon is chosen the same way. When the item has a URL, the holder also starts a remote image
 * load. Each holder keeps the URL it was last bound with, so a load that finishes after the row is
 * rebound to another item is dropped. The click listener is read at click time, so it can be set
 * after rows exist.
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

class WubaBottomSheetListAdapter(
    private val mContext: Context,
    private val mData: List<WubaBottomSheetListItem>?
) :
    RecyclerView.Adapter<WubaBottomSheetListAdapter.ViewHolder>() {
    /**
     * Stays null until setOnClickItemListener is called; while it is null, row clicks do nothing.
     */
    private var mOnClickItemListener: OnClickItemListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView: View = LayoutInflater.from(mContext)
            .inflate(
                R.layout.sys_dalg_list_item,
                parent,
                false
            )
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItemData(position)
    }

    internal fun setOnClickItemListener(onClickItemListener: OnClickItemListener?) {
        mOnClickItemListener = onClickItemListener
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so no rows are shown.
        return if (mData != null) mData.size else 0
    }

    override fun getItemId(position: Int): Long {
        // The id is the position itself, e.g. row 3 gets id 3, so it follows the slot rather than
        // the item.
        return position.toLong()
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        internal var mIconView: ImageView
        private var mTitleView: TextView
        private var mSubTitleView: TextView
        /**
         * URL of the item this holder currently shows; image results for any other URL are
         * ignored.
         */
        private var mIconUrl: String? = null

        init {
            mIconView =
                itemView.findViewById(R.id.sys_dalg_list_item_icon)
            mTitleView =
                itemView.findViewById(R.id.sys_dalg_list_item_title)
            mSubTitleView =
                itemView.findViewById(R.id.sys_dalg_list_item_sub_title)
            // The holder handles clicks on the whole row, not just on one child view.
            itemView.setOnClickListener(this)
        }

        fun bindItemData(position: Int) {
            val itemData: WubaBottomSheetListItem? = mData?.get(position)
            // This is set before the null check, so rebinding to an item without a URL clears the
            // old URL and stale loads are rejected.
            mIconUrl = itemData?.iconUrl
            if (itemData != null) {
                // The resource id is used only when positive, so the default -1 falls back to the
                // title text.
                val titleString =
                    if (itemData.titleStringId > 0) mContext.resources.getString(itemData.titleStringId) else itemData.title
                mTitleView.text = titleString
                val subTitleString =
                    if (itemData.subTitleStringId > 0) mContext.resources.getString(itemData.subTitleStringId) else itemData.subTitle
                // A null or empty subtitle hides its view, so rows without one lose that line
                // instead of showing a blank gap.
                if (subTitleString.isNullOrEmpty()) {
                    mSubTitleView.visibility = View.GONE
                } else {
                    mSubTitleView.visibility = View.VISIBLE
                    mSubTitleView.text = subTitleString
                }
                // Whatever is set here stays as the placeholder until a remote load succeeds.
                val iconDrawable =
                    if (itemData.iconResId > 0) drawable(mContext, itemData.iconResId) else itemData.iconDrawable
                mIconView.setImageDrawable(iconDrawable)
                val iconUrl = itemData.iconUrl
                if (iconUrl != null) {
                    loadRemoteImage(iconUrl)
                }
            }
        }

        private fun loadRemoteImage(iconUrl: String) {
            val imageLoader = WubaUIComponent.imageLoader
            // If no image loader is configured, the safe call skips loading and the placeholder
            // remains.
            imageLoader?.loadImage(mContext, iconUrl, object : WubaUIImageLoader.OnImageLoaderListener {
                override fun onSuccess(bitmap: Bitmap, url: String) {
                    // iconUrl is the value captured for this request, and mIconUrl is the holder's
                    // current one; a mismatch means the row was recycled.
                    if (!bitmap.isRecycled && iconUrl == mIconUrl) {
                        mIconView.setImageBitmap(bitmap)
                    }
                }
            })
        }

        override fun onClick(v: View) {
            // This reports the holder's current adapter position, which RecyclerView gives as
            // NO_POSITION when the holder is not bound to one.
            mOnClickItemListener?.onClickItem(this.adapterPosition)
        }
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    interface OnClickItemListener {
        fun onClickItem(position: Int)
    }
}
