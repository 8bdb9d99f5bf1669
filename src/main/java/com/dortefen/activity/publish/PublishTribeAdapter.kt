/*
 * Shows tribe topics, each with an icon and a title, in a RecyclerView that appears endless. A
 * non-empty list reports Int.MAX_VALUE items, and each adapter position is mapped back onto the
 * data by modulo. Clicks go to the optional listener with the topic and its real index.
 * setDataList swaps the list and redraws every row.
 */
package com.dortefen.activity.publish

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.mainframe.R
import com.dortefen.model.PublishTribeBean

class PublishTribeAdapter constructor(mContext: Context, mDataList: List<PublishTribeBean.TribeTopic>, private val mOnItemClickListener: OnItemClickListener?) : RecyclerView.Adapter<PublishTribeAdapter.ViewHolder>() {
    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * This can be reassigned directly, but only setDataList also notifies the RecyclerView.
     */
    var mDataList: List<PublishTribeBean.TribeTopic> = mDataList

    fun setDataList(mDataList: List<PublishTribeBean.TribeTopic>) {
        this.mDataList = mDataList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(mLayoutInflater.inflate(R.layout.home_publish_tribe_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // With 3 topics, position 7 maps to 7 % 3 = 1, which is the second topic. An empty list
        // never reaches this line, because its item count is 0.
        val topic = mDataList[position % mDataList.size]
        holder.wubaDraweeView.setImageURL(topic.icon)
        holder.tvTribeTopicTitle.text = topic.title
        // The listener receives the wrapped index, not the raw adapter position. If no listener
        // was given, the click does nothing.
        holder.itemView.setOnClickListener { mOnItemClickListener?.onItemClick(topic, position % mDataList.size) }
    }

    override fun getItemCount(): Int {
        // Returning 0 for an empty list keeps the modulo in onBindViewHolder from dividing by
        // zero.
        return if (mDataList.isEmpty()) 0 else Int.MAX_VALUE
    }

    class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var wubaDraweeView: WubaDraweeView
        var tvTribeTopicTitle: TextView

        init {
            wubaDraweeView = itemView.findViewById(R.id.wdv_icon)
            tvTribeTopicTitle = itemView.findViewById(R.id.tv_tribe_topic_title)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(topic: PublishTribeBean.TribeTopic?, position: Int)
    }
}
