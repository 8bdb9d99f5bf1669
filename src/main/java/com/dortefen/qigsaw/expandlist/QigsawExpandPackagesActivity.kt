/*
 * Screen listing every split name known to the AABExtension instance, with installed modules first
 * and a button to download the others. inflateView builds the adapter over the shared mListData
 * list, then refreshData refills that list from the split names and the installed-module set and
 * notifies the adapter. Tapping an uninstalled row opens QigsawInstallerActivity, and a successful
 * result for request code 10 triggers another refresh. Resource and asset lookups load split
 * resources first, so layouts and strings from installed splits can resolve.
 */
package com.dortefen.qigsaw.expandlist

import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.ListView

import com.google.android.play.core.splitinstall.SplitInstallHelper
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.iqiyi.android.qigsaw.core.extension.AABExtension
import com.dortefen.activity.TitlebarActivity
import com.dortefen.commons.log.LOGGER
import com.dortefen.qigsaw.ActionLogUtils
import com.dortefen.qigsaw.QigsawInstallerActivity
import com.dortefen.qigsaw.QigsawManager
import com.dortefen.qigsaw.R

import java.util.LinkedList

import kotlin.jvm.JvmStatic

class QigsawExpandPackagesActivity : TitlebarActivity(),
    OnClickExpandListener {

    /**
     * The adapter is given this same list object, so refreshData changes it in place and only
     * needs setData to trigger a redraw.
     */
    private val mListData = LinkedList<ExpandPackage>()
    private var mListAdapter: ExpandPackagesListAdapter? = null

    override fun inflateView() {
        setContentView(R.layout.activity_qigsaw_expand_packages)
        ActionLogUtils.writeActionLog(applicationContext, "myexpand", "show")
        val listView = findViewById<ListView>(R.id.business_expand_packages_listview)
        // The adapter is attached before refreshData, so the refresh notifies a list view that is
        // already bound.
        mListAdapter = ExpandPackagesListAdapter(applicationContext, this)
        mListAdapter?.setData(mListData)
        listView.adapter = mListAdapter
        refreshData()
    }

    override fun onExpandClick(moduleName: String?, isInstalled: Boolean) {
        // Installed modules are only logged; a null module name is passed on to the installer as
        // an empty string.
        if (isInstalled) {
            LOGGER.i("QigsawExpandPackagesActivity", "isInstalled, do nothing~")
        } else {
            ActionLogUtils.writeActionLog(applicationContext, "myexpand", "click", moduleName)
            QigsawInstallerActivity.starter(this, moduleName?:"")
        }
    }

    override fun initTitle() {
        titlebarHolder.mLeftBtn.visibility = View.VISIBLE
    }

    override fun setCustomTitle() {
        titlebarHolder.mTitleTextView.setText(R.string.bussiness_expand_package)
    }

    override fun backEvent() {
        super.backEvent()
        ActionLogUtils.writeActionLog(applicationContext, "myexpand", "back")
    }

    override fun onBackPressed() {
        super.onBackPressed()
        ActionLogUtils.writeActionLog(applicationContext, "myexpand", "back")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                refreshData()
            }
        }
    }

    /**
     * Installed splits go to the front and the others to the back, so installed entries end up in
     * reverse order of splitNames. Example: splitNames [a, b, c] with a and c installed gives [c,
     * a, b].
     */
    private fun refreshData() {
        mListData.clear()
        val splitNames = AABExtension.getInstance().splitNames
        val mSplitInstallManager: SplitInstallManager =
            SplitInstallManagerFactory.create(applicationContext)
        val moduleNames = mSplitInstallManager.installedModules
        for (splitName in splitNames) {
            if (moduleNames.contains(splitName)) {
                val splitInfo = QigsawManager.getWubaSplitInfo(splitName)
                val displayName = splitInfo.displayName
                mListData.addFirst(ExpandPackage(splitName, displayName, true))
            } else {
                val splitInfo = QigsawManager.getWubaSplitInfo(splitName)
                val displayName = splitInfo.displayName
                mListData.add(ExpandPackage(splitName, displayName, false))
            }
        }
        mListAdapter?.setData(mListData)

    }

    /**
     * Loads split resources into this activity on every call, before the assets are returned.
     */
    override fun getAssets(): AssetManager {
        SplitInstallHelper.loadResources(this, super.getResources())
        return super.getAssets()
    }

    override fun getDataFromIntent(bundle: Bundle?) {

    }

    companion object {

        /**
         * JvmStatic lets Java callers use start without going through Companion.
         */
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, QigsawExpandPackagesActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getResources(): Resources {
        SplitInstallHelper.loadResources(this, super.getResources())
        return super.getResources()
    }

}
