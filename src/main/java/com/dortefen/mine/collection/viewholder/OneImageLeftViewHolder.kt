/*
 * Binds a collection row with a picture on the left. onBindView copies the bean's titles, picture
 * URL and its editing, selection and validity flags onto the views, then installs listeners that
 * capture that bean and position. A tap toggles selection while editing and otherwise reports the
 * item, while share, delete and touch events are handed to callbacks unchanged.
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

class OneImageLeftViewHolder(context: Context, private val itemViews: View) : AbsCollectionViewHolder<CollectionBaseItemBean>(context, itemViews) {
    private val selectIv: ImageView = itemViews.findViewById(R.id.select_iv)
    private val imageLeft: WubaDraweeView = itemViews.findViewById(R.id.image_left)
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
        // This resets any horizontal offset that a reused row kept from its previous binding.
        itemView.scrollX = 0
        if (bean.isEditing) {
            selectIv.visibility = View.VISIBLE
            selectIv.isSelected = bean.isSelected
        } else {
            selectIv.visibility = View.GONE
        }
        // The unused marker appears only when isValid is exactly false.
        if (bean.isValid == false) {
            unusedIv.visibility = View.VISIBLE
        } else {
            unusedIv.visibility = View.GONE
        }
        titleText.text = bean.title
        subTitleText.text = bean.subTitle
        contentText.text = bean.thirdTitle
        // The picture is reloaded from picurl on every bind, replacing whatever image the reused
        // row showed before.
        imageLeft.setResizeOptionsTypeImageURI(UriUtil.parseUri(bean.picurl), 1)
        // Listeners are replaced on every bind, so each handler uses the bean and position from
        // the latest binding.
        itemView.setOnClickListener {
            if (bean.isEditing) {
                selectItem(bean, position)
            } else {
                this@OneImageLeftViewHolder.callbacks?.onItemClick(bean, position)
            }
        }
        // A true result from onTouch consumes the event and blocks the click listener; with no
        // callback the result is false and clicks still go through.
        itemView.setOnTouchListener { v, event ->
            this@OneImageLeftViewHolder.callbacks?.onTouch(bean, position) ?: false
        }
        selectIv.setOnClickListener {
            selectItem(bean, position)
        }
        shareText.setOnClickListener {
            this@OneImageLeftViewHolder.callbacks?.onShare(bean, position)
        }
        deleteText.setOnClickListener {
            this@OneImageLeftViewHolder.callbacks?.onDelete(bean, position)
        }
    }

    //选中或非选中
    private fun selectItem(bean: CollectionBaseItemBean, position: Int) {
        // Toggling changes only the bean, for example true becomes false. The selectIv state is
        // shown again only when refreshItem's handler gets the row drawn once more.
        bean.isSelected = !bean.isSelected
        this@OneImageLeftViewHolder.callbacks?.refreshItem(bean, position)
    }

    override fun onViewRecycled() {
    }
}
