/*
 * Shows a single image entry in the feed and handles its click and exposure logging. Clicking
 * jumps to the bean's jumpAction and logs "gatherclick". sendExposeActionLog logs "gathershow".
 * Both logs go through actionLog, which puts tabname, listid and businessid into a JSON object
 * stored under the "json" key.
 */
package com.dortefen.homepage.feed.viewholder

import android.net.Uri
import android.view.View
import com.facebook.common.util.UriUtil
import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.homepage.data.bean.FunctionEnterBean
import com.dortefen.homepage.feed.AbstractViewHolder
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.mainframe.R
import org.json.JSONObject

class FunctionEnterViewHolder(view: WubaDraweeView, var tabname: String) : AbstractViewHolder<FunctionEnterBean>(view) {

    private var mImageView: WubaDraweeView? = null

    override fun onViewCreated(view: View) {
        // The item view is itself the image, so there is no child view to look up.
        mImageView = view as WubaDraweeView
    }

    override fun onBindView(bean: FunctionEnterBean, position: Int) {
        mImageView?.setNoFrequentImageWithDefaultId(UriUtil.parseUriOrNull(bean.imageUrl), R.drawable.home_page_list_img_default_3)
        // The listener is replaced on each bind, so a click always uses the bean from the latest
        // bind.
        itemView?.setOnClickListener{
            PageTransferManager.jump(it?.context, Uri.parse(bean.jumpAction))
            actionLog(bean, "gatherclick")
        }
    }

    fun actionLog(bean: FunctionEnterBean?, actiontype: String?) {
        val map = HashMap<String, Any>()
        try {
            val json = JSONObject()
            json.put("tabname", tabname)
            json.put("listid", bean?.infoID)
            json.put("businessid", bean?.businessId)
            map["json"] = json
        } catch (e: Exception) {
            LOGGER.e("FunctionEnterViewHolder", "actionLog", e)
        }
        ActionLogUtils.writeActionLogWithMap(itemView?.context, "main", actiontype, "-", map)
    }

    override fun sendExposeActionLog(bean: FunctionEnterBean?): Boolean {
        actionLog(bean, "gathershow")
        return true
    }

    override fun onViewRecycled() {

    }
}
