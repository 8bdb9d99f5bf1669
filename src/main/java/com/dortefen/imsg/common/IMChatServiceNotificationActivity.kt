/*
 * Runs a service-notification chat screen on top of IMChatNotificationActivity. The title bar gets
 * an avatar, a name and a follow button, and a presenter loads service info for the session's
 * mPatnerID. The presenter reports back through initServiceInfo, showFollowView and
 * showUnFollowView, which fill in the title bar and the click handlers. Clicks on the avatar, the
 * title or a received message's header open the service profile, unless the user is kicked off.
 * Info reloads on any resume after a pause, the presenter is destroyed in onDestroy, and resources
 * and assets first load split-install resources.
 */
package com.dortefen.imsg.common

import android.content.res.AssetManager
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.TextView

import com.google.android.play.core.splitinstall.SplitInstallHelper
import com.dortefen.commons.AppEnv
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.im.R
import com.dortefen.im.model.ServiceInfoBean
import com.dortefen.imsg.chatbase.IMChatContext
import com.dortefen.imsg.chatbase.component.IMUIComponent
import com.dortefen.imsg.chatbase.component.basecomponent.IMChatBaseComponent
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.OnHeaderClickListener
import com.dortefen.imsg.chatbase.component.titlecomponent.IMTitleComponent
import com.dortefen.imsg.chatbase.component.titlecomponent.IMTitleRightFunctionComponent
import com.dortefen.imsg.common.contract.IServiceNotificationContract
import com.dortefen.imsg.common.contract.ServiceNotificationPresenter
import com.dortefen.imsg.im.IMClient
import com.dortefen.imsg.kickoff.KickOffManager
import com.dortefen.imsg.utils.ActionLogs
import com.dortefen.imsg.utils.ScreenUtils
import com.dortefen.lib.transfer.PageTransferManager

class IMChatServiceNotificationActivity : IMChatNotificationActivity(), IServiceNotificationContract.IServiceNotificationView {

    var titleView: TextView? = null
    var avatarView: WubaDraweeView? = null
    /**
     * Assigned only in initTitleInfoView, and only when the title component has no right-function
     * component yet. switchFollowShow reads it.
     */
    lateinit var followView: TextView
    var mFunctionComponent: IMTitleRightFunctionComponent? = null
    var mPresenter: IServiceNotificationContract.IServiceNotificationPresenter? = null
    /**
     * Set on the first pause and never cleared, so every resume after the first pause reloads the
     * service info.
     */
    var isPause = false

    override fun initChatBaseComponent(chatContext: IMChatContext): IMChatBaseComponent {
        // The component is set up for service notifications by buildServiceNotificationComponent
        // before it is returned.
        return IMChatBaseComponent(chatContext).apply {
            buildServiceNotificationComponent()
        }
    }

    override fun initNotificationTitle() {
        // If the base component has no title component, none of the title setup or service-info
        // loading below runs.
        baseComponent.imTitleComponent?.let {
            it.hideEvaEntrance()
            it.setTitleMoreStatusVisiblity(View.VISIBLE)
            it.imMenuComponent.setUseNewUi(true)

            initTitleInfoView(it)

            // The presenter is created only when a title component exists. Without one, every
            // mPresenter call stays a no-op. A new intent builds the title again, so the old
            // presenter's requests are cancelled first.
            mPresenter?.destroy()
            mPresenter = ServiceNotificationPresenter(this)

            // initServiceInfo(ServiceInfoBean) further down is this view's side of the contract
            // and renders the loaded info.
            mPresenter?.initServiceInfo(getChatContext().iMSession.mPatnerID)
        }
    }

    private fun initTitleInfoView(titleComponent: IMTitleComponent?) {
        titleComponent?:return

        // The follow button is created only once. If the right-function component already exists,
        // only the avatar and title lookups below run.
        if (titleComponent.imTitleRightFunctionComponent == null) {
            mFunctionComponent = IMTitleRightFunctionComponent(chatContext)
            titleComponent.addChild(
                "IM_BASE_TITLE_RIGHT_FUNCTION",
                mFunctionComponent as IMUIComponent
            )
            // The button's text starts empty. Kicked-off users are sent to KickOffManager, and
            // everyone else's click goes to the presenter's follow handling.
            titleComponent.setRightFunContent("", object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (IMClient.getIMUserHandle().isCurKickOff) {
                        KickOffManager.dealKickOff()
                    } else {
                        mPresenter?.let {
                            it.followServicePageOrNot()
                        }
                    }

                }

            })
            // Casts the function component's view to TextView, so a view of any other type throws
            // ClassCastException here.
            followView = mFunctionComponent!!.view as TextView

        }

        avatarView = titleComponent.view.findViewById(R.id.iv_user_avatar)
        titleView = titleComponent.view.findViewById(R.id.im_chat_base_title)
    }

    override fun onResume() {
        super.onResume()
        if (isPause) {
            mPresenter?.initServiceInfo(chatContext.iMSession.mPatnerID)
        }
    }

    override fun onPause() {
        super.onPause()
        isPause = true
    }

    override fun initServiceInfo(serviceInfoBean: ServiceInfoBean) {

        // All rendering needs both the base component and its title component. The avatar step is
        // skipped if the avatar view was not found.
        baseComponent?.let { component ->
            component.imTitleComponent?.let {
                avatarView?.let { avatarView ->
                    avatarView.visibility = View.VISIBLE
                    avatarView.setImageURL(serviceInfoBean.avatar)
                    avatarView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            jumpServiceProfile(serviceInfoBean.action)
                        }
                    })
                }

                // If the service title is empty, the session's mShowedName is shown instead. For
                // example, a title of "" falls back to that name.
                if (serviceInfoBean.title.isEmpty()) {
                    titleView?.text = chatContext.iMSession.mShowedName
                } else {
                    titleView?.text = serviceInfoBean.title
                }

                titleView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        jumpServiceProfile(serviceInfoBean.action)
                    }

                })

                if (serviceInfoBean.isFollow) {
                    showFollowView()
                } else {
                    showUnFollowView()
                }

                // A new header listener replaces the previous one on every call, so it always uses
                // the latest action.
                setHeaderClickListener(object : OnHeaderClickListener {
                    override fun onHeaderClick(userid: String?, isReceive: Boolean): Boolean {
                        // Only clicks on the header of a received message open the profile. Both cases
                        // return true.
                        if (isReceive) {
                            jumpServiceProfile(serviceInfoBean.action)
                        }
                        return true
                    }
                })
            }
        }

    }

    /**
     * Kicked-off users are routed to KickOffManager and nothing is logged. Otherwise the profile
     * click is logged with the partner ID, and the action string is parsed as a Uri and opened
     * through PageTransferManager.
     */
    private fun jumpServiceProfile(action: String) {
        if (IMClient.getIMUserHandle().isCurKickOff) {
            KickOffManager.dealKickOff()
        } else {
            ActionLogs.recordService(
                "servicenotice",
                "profileclick",
                chatContext.iMSession.mPatnerID
            )
            PageTransferManager.jump(this, Uri.parse(action))
        }

    }

    override fun showFollowView() {
        switchFollowShow(true)
    }

    override fun showUnFollowView() {
        switchFollowShow(false)
    }

    /**
     * Followed state shows the label "已关注" in #333333 at 14sp, with no padding and no background.
     * Unfollowed state shows "关注" in white at 13sp, with 10dp horizontal and 4.5dp vertical
     * padding on the follow-button drawable. Nothing changes without a title component.
     */
    private fun switchFollowShow(followed: Boolean) {
        baseComponent?.let {
            it.imTitleComponent?.let {
                if (followed) {
                    followView.text = "已关注"
                    followView.setPadding(0, 0, 0, 0)
                    followView.setTextColor(
                        Color.parseColor(
                            "#333333"
                        )
                    )
                    followView.textSize = 14.0f
                    followView.background = null
                } else {
                    followView.text = "关注"
                    followView.setPadding(getPx(10F), getPx(4.5F), getPx(10F), getPx(4.5F))
                    followView.setTextColor(Color.WHITE)
                    followView.textSize = 13.0f
                    followView.background = getDrawable(R.drawable.bg_im_service_follow_button)
                }
            }
        }
    }

    companion object {
        /**
         * Converts a dp value to whole pixels with ScreenUtils.dip2px, using the application
         * context.
         */
        private fun getPx(value: Float): Int {
            return ScreenUtils.dip2px(AppEnv.mAppContext, value)
        }
    }

    override fun onDestroy() {
        // Clears the field after destroy, so any later mPresenter call in this activity becomes a
        // no-op.
        mPresenter?.let {
            it.destroy()
            mPresenter = null
        }
        super.onDestroy()
    }

    // Make split-install module resources available to this activity
    override fun getResources(): Resources {
        SplitInstallHelper.loadResources(this, super.getResources())
        return super.getResources()
    }

    /**
     * Loads the split-install resources the same way getResources does before returning the asset
     * manager.
     */
    override fun getAssets(): AssetManager {
        SplitInstallHelper.loadResources(this, super.getResources())
        return super.getAssets()
    }
}
