/*
 * Binds a text-only collection row. onBindView copies the bean's titles and its editing, selection
 * and validity flags onto the views, then installs listeners that capture that bean and position.
 * A tap toggles selection in edit mode and reports the item otherwise, while share, delete and
 * touch events go straight to callbacks.
 */
package com.dortefen.mine.collection.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dortefen.mainframe.R
import com.dortefen.mine.collection.model.CollectionBaseItemBean

class NoImageViewHolder(val context: Context, private val itemViews: View) : AbsCollectionViewHolder<CollectionBaseItemBean>(context, itemViews) {
    private val selectIv: ImageView = itemViews.findViewById(R.id.select_iv)
    private val unusedIv: ImageView = itemViews.findViewById(R.id.unused_iv)
    private val titleText: TextView = itemViews.findViewById(R.id.title_text)
    private val subTitleText: TextView = itemViews.findViewById(R.id.sub_title_text)
    private val contentText: TextView = itemViews.findViewById(R.id.content_text)
    private val dividerBar: View = itemViews.findViewById(R.id.divider_bar)
    private val shareText: TextView = itemViews.findViewById(R.id.share_text)
    private val deleteText: TextView = itemViews.findViewById(R.id.delete_text)

    override fun onViewCreated(view: View) {
    }

    override fun onBindView(bean: CollectionBaseItemBean?, position: Int) {
        bean ?: return
        // This clears any horizontal offset that a reused row still holds from its earlier
        // binding.
        itemView.scrollX = 0
        if (bean.isEditing) {
            selectIv.visibility = View.VISIBLE
            selectIv.isSelected = bean.isSelected
        } else {
            selectIv.visibility = View.GONE
        }
        // Only an explicit false shows the unused marker.
        if (bean.isValid == false) {
            unusedIv.visibility = View.VISIBLE
        } else {
            unusedIv.visibility = View.GONE
        }
        titleText.text = bean.title
        subTitleText.text = bean.subTitle
        contentText.text = bean.thirdTitle
        // Each bind replaces the listeners, so every handler refers to the bean and position of
        // the latest binding.
        itemView.setOnClickListener {
            if (bean.isEditing) {
                selectItem(bean, position)
            } else {
                this@NoImageViewHolder.callbacks?.onItemClick(bean, position)
            }
        }
        // If onTouch returns true, the event is consumed and the click listener never fires; with
        // no callback the result is false and clicks go through.
        itemView.setOnTouchListener { v, event ->
            this@NoImageViewHolder.callbacks?.onTouch(bean, position) ?: false
        }
        selectIv.setOnClickListener {
            selectItem(bean, position)
        }
        shareText.setOnClickListener {
            this@NoImageViewHolder.callbacks?.onShare(bean, position)
        }
        deleteText.setOnClickListener {
            this@NoImageViewHolder.callbacks?.onDelete(bean, position)
        }
    }

    //选中或非选中
    private fun selectItem(bean: CollectionBaseItemBean, position: Int) {
        // This flips the flag on the bean only, for example false becomes true. The holder never
        // updates selectIv itself, so the new state shows only once the refreshItem handler causes
        // the row to be drawn again.
        bean.isSelected = !bean.isSelected
        this@NoImageViewHolder.callbacks?.refreshItem(bean, position)
    }

    override fun onViewRecycled() {
    }
}
