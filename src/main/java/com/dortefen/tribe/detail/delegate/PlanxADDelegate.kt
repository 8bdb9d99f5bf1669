/*
 * Binds an ad item: title and picture come from the bean, with empty strings when they are
 * missing. A click fires a request for each click-tracking URL and then opens the bean's url
 * through PageTransferManager. Tracking results and errors are ignored, and the jump does not wait
 * for them.
 */
package com.dortefen.tribe.detail.delegate

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dortefen.tribe.R
import com.dortefen.tribe.detail.entity.PlanxADItemBean
import com.dortefen.tribe.detail.mvp.PlanxAdPresenter
import com.dortefen.tribe.detail.mvp.TribeDetailMVPContract
import com.dortefen.tribe.detail.viewholder.PlanxADViewHolder
import com.dortefen.tribe.platformservice.jump.PageTransferManager

class PlanxADDelegate : AbsViewHolderDelegate<PlanxADViewHolder, PlanxADItemBean>() {

    private var mContext: Context? = null

    override fun onCreateItemView(parent: ViewGroup?): View {
        mContext = parent?.context
        return LayoutInflater.from(mContext).inflate(R.layout.tribe_detail_ad_item, parent, false)
    }

    override fun onCreateViewHolder(mvpView: TribeDetailMVPContract.IView?, itemView: View?, parent: ViewGroup?, viewType: Int): PlanxADViewHolder {
        return PlanxADViewHolder(itemView)
    }

    override fun onBindViewHolder(mvpView: TribeDetailMVPContract.IView?, itemBean: PlanxADItemBean?, holder: PlanxADViewHolder?, position: Int, logJsonParams: HashMap<String, String>?) {

        holder?.tvTitle?.text = itemBean?.title ?: ""

        holder?.ivPic?.setImageURL(itemBean?.pic ?: "")

        // A listener is set even for a null bean, and each bind replaces the previous one on a
        // recycled view.
        holder?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                itemBean?.clickUrl?.let {
                    if (it.isNotEmpty()) {
                        for (url: String in it) {
                            // Each URL gets its own subscription with empty callbacks, so failures
                            // are dropped silently.
                            PlanxAdPresenter.doADRequest(url).subscribe(
                                    { },
                                    { }
                            )
                        }
                    }
                }
                // Runs whether clickUrl is null, empty or filled.
                PageTransferManager.jump(mContext, Uri.parse(itemBean?.url ?: ""))
            }
        })
    }
}
