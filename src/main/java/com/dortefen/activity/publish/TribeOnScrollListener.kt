/*
 * Reports a tribe topic's id the first time that topic becomes the first completely visible item
 * while the list scrolls. Positions are folded onto topic by modulo, so this works with a list
 * that repeats its items. Reported ids are kept in hasLog, so the same topic is not reported again
 * until clearLog empties the set.
 */
package com.dortefen.activity.publish

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.model.PublishTribeBean

class TribeOnScrollListener constructor(topic: List<PublishTribeBean.TribeTopic>, val listener: OnItemShowListener) : RecyclerView.OnScrollListener() {
    val topic: List<PublishTribeBean.TribeTopic> = topic
    private val hasLog: HashSet<String> = HashSet()
    fun clearLog() {
        hasLog.clear()
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // The list must use a LinearLayoutManager or a subclass of it, or this cast fails.
        val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
        // When no item is fully visible, the position is -1 and nothing is reported.
        if (firstCompletelyVisibleItemPosition >= 0) {
            // With 4 topics, position 9 maps to index 1, and that topic's id is reported only
            // once.
            if (!hasLog.contains(topic[firstCompletelyVisibleItemPosition % topic.size].id)) {
                hasLog.add(topic[firstCompletelyVisibleItemPosition % topic.size].id)
                listener.onItemShow(topic[firstCompletelyVisibleItemPosition % topic.size].id)
            }
        }
    }

    interface OnItemShowListener {
        fun onItemShow(id: String)
    }
}
