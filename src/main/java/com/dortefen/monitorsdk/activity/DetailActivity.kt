/*
 * Shows one captured network request, looked up by the id passed in the launching intent, and
 * offers to share it as text. onCreate observes the record from MonitorViewModel and fills the
 * request, page and response views. The last emitted record is kept in netData so the share menu
 * action can read it. Image responses are drawn with Fresco, and other responses get a button that
 * opens WebActivity for the same id.
 */
package com.dortefen.monitorsdk.activity

import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.content.res.Resources
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.android.play.core.splitinstall.SplitInstallHelper
import com.dortefen.monitorsdk.NetMonitor
import com.dortefen.monitorsdk.R
import com.dortefen.monitorsdk.data.NetData
import com.dortefen.monitorsdk.viewmodels.MonitorViewModel
import kotlinx.android.synthetic.main.activity_detail.*

/**
 * 网络请求详情页
 */
class DetailActivity : BaseActivity() {
    // Latest record from the observer; it stays null until the first emission arrives.
    var netData: NetData? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)
        setSupportActionBar(toolbar)
        displayHomeButton()
        val viewModel = ViewModelProviders.of(this).get(
            MonitorViewModel::class.java)
        // This is null when the intent has no extras, in which case nothing is queried; a bundle
        // that lacks the key yields 0.
        val id = intent?.extras?.getLong(NetMonitor.TEXT_ID)
        id?.let {
            viewModel.queryById(id)?.observe(this, Observer { data ->
                netData = data
                tv_request.text = data?.requestInfo
                tv_page.text = data?.page
                tv_response.text = data?.responseInfo
                // When isImage is null, neither branch runs and both views keep their current
                // visibility.
                data?.isImage?.let {
                    if (it) {
                        val controller =
                            Fresco.newDraweeControllerBuilder().setUri(data.url)
                                .setAutoPlayAnimations(true)
                                .build()
                        image.controller = controller
                        image.visibility = View.VISIBLE
                        btn_show_webview.visibility = View.GONE
                    } else {
                        image.visibility = View.GONE
                        btn_show_webview.visibility = View.VISIBLE
                    }
                }
                // The listener is set again on every emission and passes the id from the intent,
                // not a field of the emitted record.
                btn_show_webview.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(p0: View?) {
                        WebActivity.launch(this@DetailActivity, id)
                    }
                })

            })
        }
    }

    private fun share() {
        val text = StringBuilder("请求信息：")
        text.append(netData?.requestInfo)
            .append("\n页面信息：")
            .append(netData?.page)
            .append("\n响应信息：")
            .append(netData?.responseInfo)

        val intent_text = Intent()
        intent_text.action = Intent.ACTION_SEND
        intent_text.putExtra(Intent.EXTRA_TEXT, text.toString())
        intent_text.type = "text/plain"
        startActivity(Intent.createChooser(intent_text, null))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_detail, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_share) {
            share()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * No new-task flag is added here, so context is expected to be an Activity.
         */
        fun launch(context: Context, id: Long) {
            val monitorIntent = Intent(context, DetailActivity::class.java)
            monitorIntent.putExtra(NetMonitor.TEXT_ID, id)
            context.startActivity(monitorIntent)
        }
    }

    // Loads the resources of installed split modules into this activity on every call, then
    // returns the base assets.
    override fun getAssets(): AssetManager {
        SplitInstallHelper.loadResources(this,
            super.getResources())
        return super.getAssets()
    }

    // super.getResources() is passed because calling this override from inside itself would
    // recurse without end.
    override fun getResources(): Resources {
        SplitInstallHelper.loadResources(this,
            super.getResources())
        return super.getResources()
    }
}
