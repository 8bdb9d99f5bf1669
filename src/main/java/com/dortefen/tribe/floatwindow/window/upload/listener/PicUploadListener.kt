/*
 * Tracks the multi-picture upload for the floating upload window and moves it toward publish,
 * failure or suspension. The shared state lives on UploadFloatWindow: selected items
 * (mSelectItems), succeeded items (mSucceedItems), progress, upload state and cover path. It runs
 * in three steps. start prepares the per-picture progress share. complete runs once per picture
 * and records each success. multiComplete checks the whole set and either calls requestPublish or
 * ends in a fail or suspend state. It expects to be called in that order.
 */
package com.dortefen.tribe.floatwindow.window.upload.listener

import android.content.Context
import android.text.TextUtils
import com.dortefen.tribe.floatwindow.window.upload.UploadFloatWindow
import com.dortefen.tribe.floatwindow.window.upload.UploadFloatWindow.buryPointForSuspend
import com.dortefen.tribe.floatwindow.window.upload.UploadFloatWindow.coverFilePath
import com.dortefen.tribe.floatwindow.window.upload.UploadFloatWindow.mSelectItems
import com.dortefen.tribe.floatwindow.window.upload.UploadFloatWindow.mSucceedItems
import com.dortefen.tribe.floatwindow.window.upload.UploadFloatWindow.progress
import com.dortefen.tribe.floatwindow.window.upload.UploadFloatWindow.requestPublish
import com.dortefen.tribe.floatwindow.window.upload.UploadFloatWindow.selectHeadItem
import com.dortefen.tribe.floatwindow.window.upload.UploadFloatWindow.suspendOnPublish
import com.dortefen.tribe.floatwindow.window.upload.UploadFloatWindow.switchToFailState
import com.dortefen.tribe.floatwindow.window.upload.UploadFloatWindow.uploadState
import com.dortefen.tribe.platformservice.logger.LOGGER
import com.dortefen.tribe.publish.album.IMultiPicUploadListener
import com.dortefen.tribe.publish.entity.BaseBean
import com.dortefen.tribe.publish.upload.PublishUploadDataProvider
import com.dortefen.tribe.utils.NetUtils
import com.dortefen.tribe.utils.PicItem
import com.dortefen.commons.utils.UrlUtils
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * @Description: 上传图片监听
 */
class PicUploadListener(context: Context) : IMultiPicUploadListener<PicItem> {

    /**
     * Progress added per finished picture, so that all pictures together add 0.9.
     */
    private var progressNode = 0f

    private val context: Context = context

    override fun start() {
        LOGGER.d("tribe_tag", "uploadData:start")
        makeSucceedItems(mSelectItems)
        if (mSelectItems.isNotEmpty()) {
            // With 3 pictures each one adds 0.3. With no pictures the field keeps its previous
            // value, which is 0 on a new instance.
            progressNode = 0.9f / mSelectItems.size
        }
    }

    override fun complete(picItem: PicItem?) {
        LOGGER.d("tribe_tag", "uploadData:complete picItem=$picItem")
        // A failed picture while online changes no state here. multiComplete later catches it
        // because that picture has no serverUrl.
        if (picItem?.state == PicItem.PicState.SUCCESS) {
            addSuccess(picItem)
        } else if (!NetUtils.isConnect(context)) {
            uploadState = "SUSPEND"
            suspendOnPublish = false
            buryPointForSuspend()
        }
        // Progress moves on for every finished picture, whether it succeeded or not.
        progress += progressNode
    }

    override fun multiComplete(item: List<PicItem>?) {
        LOGGER.d("tribe_tag", "uploadData:multiComplete")
        // The cover path is taken from the head item before the result is checked, so it is set on
        // both the publish path and the fail path.
        coverFilePath = selectHeadItem?.path
        // Publishing starts only when every selected item already has a server URL.
        if (changeFailedUploadItems()) {
            requestPublish()
        } else {
            if (NetUtils.isConnect(context)) {
                // Online failure is reported with code "4". Offline, the upload is suspended
                // instead so it can be resumed.
                switchToFailState("4")
            } else {
                uploadState = "SUSPEND"
                suspendOnPublish = false
                buryPointForSuspend()
            }
        }
    }

    companion object {

        /**
         * 从已选列表构建PicItem数组，已有服务端地址的一并带上
         */
        @JvmStatic
        fun makePicWithSelectList(list: LinkedHashMap<String, BaseBean>): ArrayList<PicItem>? {
            // Returns one PicItem per entry, in the map's insertion order, and never returns null.
            val copyList = ArrayList<PicItem>(list.size)
            list.forEach {
                val picItem = PicItem(it.value?.path, 0)
                // A picture that already has a server address carries it into serverPath, so the
                // upload step can see it was already uploaded.
                if (!TextUtils.isEmpty(it.value?.serverUrl)) {
                    picItem.serverPath = it.value?.serverUrl
                }
                copyList.add(picItem)
            }
            return copyList
        }

    }

    /**
     * 逐一用PublishUploadDataProvider.isSucceed检查已选图片
     */
    private fun makeSucceedItems(list: LinkedHashMap<String, BaseBean>?) {
        // A null or empty map does nothing. The Boolean from isSucceed is not used here.
        list?.let {
            if (it.isNotEmpty()) {
                for (key in it.keys) {
                    PublishUploadDataProvider.isSucceed(mSucceedItems, it[key])
                }
            }
        }
    }

    private fun addSuccess(picItem: PicItem?) {
        // The selected item is found by the picture's local path. A picture not in the selection
        // is ignored.
        val item = mSelectItems[picItem?.path]
        if (item != null) {
            // The server URL is built from the fixed host plus the path the upload returned.
            item.serverUrl =
                UrlUtils.newUrl("https://pic.cdn.example", picItem?.serverPath)
            item.status = "1"
            // An item already in the success list is neither stored again nor saved again.
            if (!PublishUploadDataProvider.isSucceed(mSucceedItems, item)) {
                PublishUploadDataProvider.putSucceedItem(mSucceedItems, item.path, item)
                UploadFloatWindow.saveSelectItems()
            }
        }
    }

    /**
     * Marks each selected item failed ("2") when its server URL is empty and succeeded ("1")
     * otherwise. It returns true only when no item failed. An empty selection also returns true.
     * Example: three items, one without a URL, gives failCount 1 and returns false.
     */
    private fun changeFailedUploadItems(): Boolean {
        if (mSelectItems.isEmpty()) {
            return true
        }
        var failCount: Int = 0
        mSelectItems.values.forEach {
            if (TextUtils.isEmpty(it?.serverUrl)) {
                it?.status = "2"
                failCount += 1
            } else {
                it?.status = "1"
            }
        }
        return if (failCount > 0) {
            false
        } else {
            true
        }
    }
}
