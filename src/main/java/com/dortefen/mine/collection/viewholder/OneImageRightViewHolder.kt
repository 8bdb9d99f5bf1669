/*
 * Binds one favorites-list row whose picture sits on the right. onBindView fills the title, time
 * and picture from the bean, sets the edit-mode select marker and the invalid marker, then
 * attaches listeners. Each listener captures the bean and position from the latest bind. Row,
 * share and delete actions go to callbacks, while selection toggles the bean itself and asks
 * callbacks to refresh that row.
 */
package com.dortefen.mine.collection.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dortefen.commons.picture.fresco.utils.UriUtil
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.mainframe.R
import com.dortefen.mine.collection.model.CollectionBaseItemBean

/**
 * 我的-收藏列表页 右图标 ViewHolder
 */
class OneImageRightViewHolder(context: Context, private val itemViews: View)
    : AbsCollectionViewHolder<CollectionBaseItemBean>(context, itemViews) {

    private val selectIv: ImageView = itemViews.findViewById(R.id.select_iv)
    private val imageRight: WubaDraweeView = itemViews.findViewById(R.id.image_right)
    private val unusedIv: ImageView = itemViews.findViewById(R.id.unused_iv)
    private val titleText: TextView = itemViews.findViewById(R.id.title_text)
    private val timeText: TextView = itemViews.findViewById(R.id.time_text)
    private val dividerBar: View = itemViews.findViewById(R.id.divider_bar)
    private val shareText: TextView = itemViews.findViewById(R.id.share_text)
    private val deleteText: TextView = itemViews.findViewById(R.id.delete_text)

    override fun onViewCreated(view: View) {
    }

    override fun onViewRecycled() {
    }

    override fun onBindView(bean: CollectionBaseItemBean?, position: Int) {
        bean ?: return
        // Resets any horizontal scroll a reused view may still carry, so the row starts
        // unscrolled.
        itemView.scrollX = 0

        // 仅在编辑模式下显示
        if (bean.isEditing) {
            selectIv.visibility = View.VISIBLE
            selectIv.isSelected = bean.isSelected
        } else {
            selectIv.visibility = View.GONE
        }

        // 仅在收藏的消息已失效显示
        if (bean.isValid == false) {
            unusedIv.visibility = View.VISIBLE
        } else {
            unusedIv.visibility = View.GONE
        }

        titleText.text = bean.title
        // A missing date shows as empty text instead of the text left from an earlier bind.
        timeText.text = bean.addDateString ?: ""

        imageRight.setResizeOptionsTypeImageURI(UriUtil.parseUri(bean.picurl), 1)

        // 条目
        itemView.setOnClickListener {
            if (bean.isEditing) {
                selectItem(bean, position)
            } else {
                callbacks?.onItemClick(bean, position)
            }
        }
        // If callbacks return true, the view's own touch handling is skipped, so the click
        // listener above does not fire; with no callbacks this returns false and clicks work as
        // usual.
        itemView.setOnTouchListener { v, event ->
            callbacks?.onTouch(bean, position) ?: false
        }

        // 选择按钮
        selectIv.setOnClickListener {
            selectItem(bean, position)
        }
        // 分享
        shareText.setOnClickListener {
            callbacks?.onShare(bean, position)
        }
        // 删除
        deleteText.setOnClickListener {
            callbacks?.onDelete(bean, position)
        }
    }

    /**
     * Flips selection on the bean itself; the row redraws only when callbacks refresh it.
     */
    private fun selectItem(bean: CollectionBaseItemBean, position: Int) {
        bean.isSelected = !bean.isSelected
        callbacks?.refreshItem(bean, position)
    }

}
