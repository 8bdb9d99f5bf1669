/*
 * Builds a search card from an optional ViewStub and fills it from a HomeSearchCardBean. bindView
 * clears the card's list layout and adds one image view per entry, tagging each view with its
 * index so the shared onClick can pass that index to the registered listener. If the stub is null,
 * every view field stays null and the calls leave nothing on screen. A bean with no entries only
 * hides the card, and the previously bound data stays in place.
 */
package com.dortefen.search.card

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.live.utils.DisplayUtil
import com.dortefen.mainframe.R
import com.dortefen.utils.ScreenUtils
import com.dortefen.views.SearchCardLayout

class HomeSearchCard(stub: ViewStub?) : View.OnClickListener {
    /**
     * The stub is inflated once, when the card is constructed, and init then looks up the children
     * inside the inflated view.
     */
    private var contentView: View? = stub?.inflate()
    private var cardListView: SearchCardLayout? = null
    private var title: TextView? = null
    private var subTitle: WubaDraweeView? = null
    private var cardData: HomeSearchCardBean? = null
    private var mItemClickListener: OnItemClickListener? = null

    init {
        contentView?.let {
            cardListView = it.findViewById(R.id.search_card_list)
            title = it.findViewById(R.id.search_card_title)
            subTitle = it.findViewById(R.id.search_card_subtitle)
        }
    }

    fun bindView(data: HomeSearchCardBean) {
        // INVISIBLE keeps the card's space in the layout, and the old items and cardData from an
        // earlier bind are left untouched.
        if (!data.isValid) {
            setVisible(View.INVISIBLE)
            return
        }
        cardData = data
        // Without an inflated view nothing is drawn, even though cardData has already been stored.
        contentView?.context?.let {
            setVisible(View.VISIBLE)
            // Clearing first keeps a rebind from appending a second copy of the items.
            cardListView?.removeAllViews()
            // The non-null assertion holds because isValid already rejected a null or empty list.
            for (i in 0 until data.dataList!!.size) {
                val cardData = data.dataList!![i]
                val itemView = buildItemView(i, it, cardData)
                itemView.tag = i
                itemView.setOnClickListener(this)
                cardListView?.addView(itemView)
            }
            title?.text = data.title
            subTitle?.setImageURL(data.subTile)
        }
    }

    fun setVisible(visibility: Int) {
        contentView?.visibility = visibility
    }

    fun setItemClickListener(onItemClickListener: OnItemClickListener) {
        mItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    override fun onClick(v: View?) {
        // the tag holds the item's index in the card list
        val position = v?.tag as Int
        // Clicks reach the listener only after a valid bind has stored cardData.
        if (cardData != null) {
            mItemClickListener?.onItemClick(position)
        }
    }

    private fun buildItemView(position: Int, context: Context, data: HomeSearchCardBean.CardData): ImageView {
        val imageView = WubaDraweeView(context)
        val paddingTop = cardListView!!.paddingTop
        val paddingLeft = cardListView!!.paddingLeft
        // The top padding is subtracted once and the left padding twice, then the rest is halved
        // for two columns, e.g. screen 1080, top 20, left 30 gives (1080-20-60)/2 = 500.
        val width = (ScreenUtils.getScreenWidth(context) - paddingTop - paddingLeft * 2) / 2
        val height = DisplayUtil.dip2px(context, 48f)
        val defaultLayoutParams = LinearLayout.LayoutParams(width, height)
        // The first item is two rows tall plus the top padding, e.g. height 144 and top padding 20
        // give 308, while the other items keep the single height.
        val finalLayoutParams = if (position == 0)
            LinearLayout.LayoutParams(width, (height * 2) + paddingTop)
        else
            defaultLayoutParams
        imageView.layoutParams = finalLayoutParams

        imageView.setAutoScaleImageURI(Uri.parse(data.image))
        return imageView
    }
}
