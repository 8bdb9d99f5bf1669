/*
 * ListView adapter that turns a list of ExpandPackage entries into rows, each showing a name and a
 * download-status button. setData stores the list reference and redraws, and getView builds or
 * reuses each row through a ViewHolder kept in the view's tag. A tap on a row's button goes to the
 * supplied OnClickExpandListener with that row's module name and install state.
 */
package com.dortefen.qigsaw.expandlist

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.qigsaw.R

internal class ExpandPackagesListAdapter(
    private val context: Context,
    private val onClickExpandListener: OnClickExpandListener
) : BaseAdapter() {

    /**
     * Holds the caller's list reference as given; a null list counts as empty.
     */
    private var data: List<ExpandPackage>? = null

    fun setData(data: List<ExpandPackage>?) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return data?.size ?: 0
    }

    override fun getItem(position: Int): ExpandPackage? {
        return data?.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        if (convertView == null) {
            val view = View.inflate(context, R.layout.item_expand_packages, null)
            holder = ViewHolder(view, onClickExpandListener)
            view.tag = holder
        } else {
            // A recycled row already carries its holder in the tag, so the view lookups by id are
            // not repeated.
            holder = convertView.tag as ViewHolder
        }
        val item = getItem(position)
        item?.let {
            holder.bindData(item)
        }
        return holder.itemView
    }

    private class ViewHolder(itemView: View, private val onClickExpandListener: OnClickExpandListener) : RecyclerView.ViewHolder(
        itemView
    ) {
        private val displayNameText: TextView? = itemView.findViewById(R.id.text_business_name)
        private val statusBtn: TextView? = itemView.findViewById(R.id.btn_business_status)

        /**
         * Every field is rewritten on each bind, including an empty name and the click listener,
         * so a recycled row never keeps the previous item's text or callback.
         */
        fun bindData(expandPackage: ExpandPackage) {
            if (!TextUtils.isEmpty(expandPackage.displayName)) {
                displayNameText?.text = expandPackage.displayName
            } else {
                displayNameText?.text = ""
            }
            statusBtn?.setBackgroundResource(if (expandPackage.isInstalled) R.drawable.btn_downloaded else R.drawable.btn_download)
            statusBtn?.setText(if (expandPackage.isInstalled) R.string.downloaded else R.string.download)
            statusBtn?.setOnClickListener {
                onClickExpandListener.onExpandClick(
                    expandPackage.moduleName,
                    expandPackage.isInstalled
                )
            }
        }
    }
}
