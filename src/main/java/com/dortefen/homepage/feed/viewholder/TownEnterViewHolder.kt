/*
 * Binds a feed card inviting the user into a town, with title and message from the bean, a
 * background loaded asynchronously from the bean's background URL, and a button that opens the
 * town. onBindView records the bound bean so the image callback can tell whether the row was
 * rebound before the bitmap arrived. A tap writes a click log, copies the bean's fields into a
 * WubaTownBean and hands it to the NewsTownHolder, which onViewRecycled destroys.
 */
package com.dortefen.homepage.feed.viewholder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.TextView

import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.commons.utils.PublicPreferencesUtils
import com.dortefen.homepage.data.bean.FeedTownEnterBean
import com.dortefen.homepage.feed.AbstractViewHolder
import com.dortefen.homepage.feed.utils.FrescoLoadUtil
import com.dortefen.homepage.section.news.NewsTownHolder
import com.dortefen.mainframe.R
import com.dortefen.town.databean.WubaTownBean

class TownEnterViewHolder(private val mContext: Context, view: View?) : AbstractViewHolder<FeedTownEnterBean>(view) {
    // 通知背景
    private var mView: View? = null
    //进入同镇按钮
    private var tvAction: TextView? = null
    //内容
    private var tvMsg: TextView? = null
    // 标题
    private var tvTitle: TextView? = null

    /**
     * One NewsTownHolder is created per view holder, not per bind, and is reused for every click
     * on this row.
     */
    private var mTownHolder: NewsTownHolder? = NewsTownHolder(mContext)

    // 当前绑定的数据
    private var mBoundBean: FeedTownEnterBean? = null

    override fun onViewCreated(view: View?) {
        mView = view
        tvTitle = view?.findViewById(R.id.tv_title)
        tvMsg = view?.findViewById(R.id.tv_msg)
        tvAction = view?.findViewById(R.id.tv_action)
    }

    override fun onBindView(bean: FeedTownEnterBean?, position: Int) {
        mBoundBean = bean
        // Failure and cancel leave the current background untouched, so a recycled row keeps the
        // previous card's image until a new bitmap arrives.
        FrescoLoadUtil.getInstance().loadImageBitmap(bean?.background, object : FrescoBitmapCallback<Bitmap?> {
            override fun onFailure(uri: Uri?, throwable: Throwable?) {}
            override fun onSuccess(uri: Uri?, bitmap: Bitmap?) {
                // A null bitmap, or one for a bean no longer bound, is skipped so the current background is not replaced.
                if (bitmap == null || mBoundBean !== bean) {
                    return
                }
                mView?.setBackground(BitmapDrawable(bitmap))
            }

            override fun onCancel(uri: Uri?) {}
        })
        tvTitle?.text = bean?.name
        tvMsg?.text = bean?.msg
        // The listener is replaced on each bind and captures that bind's bean, so a click uses the
        // data shown at bind time.
        tvAction?.setOnClickListener(View.OnClickListener {
            ActionLogUtils.writeActionLog("main", "tongzhenfeedclick", "-", bean?.id)
            var wubaTownBean = WubaTownBean()
            wubaTownBean.id = bean?.id
            wubaTownBean.dirname = bean?.dirname
            wubaTownBean.name = bean?.name
            wubaTownBean.pinyin = bean?.pyname
            wubaTownBean.needback = bean?.needback
            // The origin city comes from stored preferences rather than the bean, and wbcid goes
            // to jumpToTown as a separate argument.
            wubaTownBean.originCityId = PublicPreferencesUtils.getCityId()
            mTownHolder?.jumpToTown(wubaTownBean, bean?.wbcid)
        })

    }

    override fun sendExposeActionLog(bean: FeedTownEnterBean?): Boolean {
        ActionLogUtils.writeActionLog("main", "tongzhenfeedshow", "-", bean?.id)
        return true
    }

    override fun onViewRecycled() {
        mTownHolder?.destroy()
    }

}
