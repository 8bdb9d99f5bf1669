/*
 * Shows insert items in a RecyclerView, each row with an image, a title and a subtitle. Callers
 * assign mDatas and cateFullPath, and a null mDatas gives zero rows. Each bound row gets a click
 * listener that writes an action log with the category path and then jumps to the item's action.
 */
package com.dortefen.car.kotlin.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.car.R
import com.dortefen.car.model.CarListInsertBean
import com.dortefen.car.utils.CarActionLogUtils
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.lib.transfer.PageTransferManager

import org.json.JSONObject

class CarListInsertAdapter(val mContext: Context) :
        RecyclerView.Adapter<CarListInsertAdapter.VH>() {
    var mDatas: List<CarListInsertBean.InsertBean>? = null

    /**
     * Sent as the category path in click logs, and it stays empty unless it is set before a row is
     * clicked.
     */
    var cateFullPath: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = View.inflate(mContext, R.layout.car_list_item_view_insert_item, null)
        return VH(view)
    }

    override fun getItemCount(): Int {
        if (null == mDatas) return 0
        return mDatas!!.size
    }

    /**
     * Returns null for a null list or an out-of-range position, so bindData must accept a null
     * item, in which case it sets null text and a null image URL.
     */
    fun getItem(position: Int): CarListInsertBean.InsertBean? {
        if (null == mDatas) return null
        if (position < 0 || position >= mDatas!!.size) return null
        return mDatas!![position]
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bindData(getItem(position), position)
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var picIv: WubaDraweeView
        lateinit var titleTv: TextView
        lateinit var subTitleTv: TextView

        init {
            picIv = itemView.findViewById(R.id.pic_iv)
            titleTv = itemView.findViewById(R.id.title_tv)
            subTitleTv = itemView.findViewById(R.id.sub_title_tv)
        }

        fun bindData(item: CarListInsertBean.InsertBean?, position: Int) {
            picIv.setImageURL(item?.picUrl)
            titleTv.text = item?.title
            subTitleTv.text = item?.subTitle

            // The listener is replaced on every bind and captures that bind's item and position.
            // pos is 1-based, so the row at position 0 logs 1.
            itemView.setOnClickListener {
                val jo = JSONObject()
                jo.put("pos", position + 1)
                CarActionLogUtils.writeActionLog(mContext, "list",
                        "detail_recommend_click", cateFullPath, "-", null, jo.toString())
                PageTransferManager.jump(mContext, item?.action)
            }
        }
    }
}
