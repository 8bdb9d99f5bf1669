/*
 * Keeps one post-publishing job in a process-wide object: the selected images or video, the
 * publish request parameters and a status string, each copied into the float window manager's
 * SharedPreferences so a job can be restored after the process restarts. Assigning uploadState is
 * the central step: each real change broadcasts, runs switchState to swap the floating view and
 * register or drop listeners, then stores the status. startPublish moves to UPLOADING and calls
 * startUpload, which either hands media to the picture or video upload manager or goes straight to
 * requestPublish. requestPublish fills media fields from the selection, calls the API and ends in
 * SUCCESS, FAIL or, when offline, SUSPEND, which the network observer resumes on reconnect.
 */
package com.dortefen.tribe.floatwindow.window.upload

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.dortefen.tribe.R
import com.dortefen.tribe.TribeApi
import com.dortefen.views.WubaDialog
import com.dortefen.tribe.floatwindow.FloatWindowManager
import com.dortefen.tribe.floatwindow.window.BaseFloatWindow
import com.dortefen.tribe.floatwindow.window.upload.bean.LogData
import com.dortefen.tribe.floatwindow.window.upload.bean.ParamsJson
import com.dortefen.tribe.floatwindow.window.upload.bean.PublishData
import com.dortefen.tribe.floatwindow.window.upload.bean.PublishResponse
import com.dortefen.tribe.floatwindow.window.upload.bean.PublishRnData
import com.dortefen.tribe.floatwindow.window.upload.listener.PicUploadListener
import com.dortefen.tribe.floatwindow.window.upload.listener.UploadLoginListener
import com.dortefen.tribe.floatwindow.window.upload.listener.UploadNetReceiver
import com.dortefen.tribe.floatwindow.window.upload.listener.VideoCompressListener
import com.dortefen.tribe.floatwindow.window.upload.listener.VideoUploadListener
import com.dortefen.tribe.floatwindow.window.upload.widget.PublishProgressBar
import com.dortefen.tribe.floatwindow.window.upload.widget.PublishResultDialog
import com.dortefen.tribe.platformhybrid.beans.CommonVideoSelectBean
import com.dortefen.tribe.platformservice.logger.LOGGER
import com.dortefen.tribe.platformservice.login.LoginPreferenceUtils
import com.dortefen.tribe.platformvideo.wos.upload.UploadResult
import com.dortefen.tribe.publish.album.PicUploadManager
import com.dortefen.tribe.publish.album.VideoUploadManager
import com.dortefen.tribe.publish.entity.BaseBean
import com.dortefen.tribe.publish.photo.ImageInfoBean
import com.dortefen.tribe.publish.video.VideoInfoBean
import com.dortefen.tribe.utils.NetUtils
import com.dortefen.tribe.utils.ToastUtils
import com.dortefen.tribe.utils.TribeActionLogReporter
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject
import rx.Observable
import rx.Subscription
import rx.schedulers.Schedulers

/**
 * @Description: 帖子发布的状态&数据管理
 * 主要处理：1.发布请求数据 2.图文视频发布过程管理 3.发布失败的各种回调处理 4.发布成功后状态处理
 * _各状态数据使用SharedPreference缓存，通过 [FloatWindowManager.getSharedPreferences] 获取
 */

object UploadFloatWindow : BaseFloatWindow() {

      private const val TAG = "UploadFloatWindow"

      /**
       * Keys of the stored job; release() removes all six together, and init reads
       * KEY_PUBLISH_STATUS to decide whether to restore the rest.
       */
      private const val KEY_PUBLISH_STATUS = "SP_KEY_PUBLISH_STATUS"// 发布的状态
      private const val KEY_PUBLISH_TYPE = "SP_KEY_PUBLISH_TYPE"//  发布内容的类型
      private const val KEY_UPLOAD_DATA = "SP_KEY_UPLOAD_DATA"//  上传数据
      private const val KEY_PUBLISH_DATA = "SP_KEY_PUBLISH_DATA"//  发布请求数据
      private const val KEY_IMAGE_UPLOAD_PATH = "SP_KEY_IMAGE_UPLOAD_PATH" // 九宫格上传图片的服务器地址
      private const val KEY_SESSION_FILTER = "SP_KEY_SESSION_FILTER" // 本次会话选择的视频过滤条件

      /**
       * Stored under KEY_PUBLISH_TYPE; loadSPData rebuilds selected items only for IMAGE and
       * VIDEO, and startUpload treats NONE like an empty selection by publishing directly.
       */
      private const val TYPE_NONE = "NONE"
      private const val TYPE_IMAGE = "IMAGE"
      private const val TYPE_VIDEO = "VIDEO"

      /**
       * Status values stored under KEY_PUBLISH_STATUS. RELEASE is the idle value the object starts
       * with; init restores FAIL, UPLOADING and SUSPEND from storage.
       */
      private const val STATUS_RELEASE = "RELEASE"
      private const val STATUS_SUCCESS = "SUCCESS"
      private const val STATUS_FAIL = "FAIL"
      private const val STATUS_UPLOADING = "UPLOADING"
      private const val STATUS_SUSPEND = "SUSPEND"

      /**
       * In-memory copies of values also written to SharedPreferences; their setters compare first,
       * so assigning an unchanged value causes no write.
       */
      private var sessionFilter: CommonVideoSelectBean? = null
      private var imageUploadServer: String? = null
      /**
       * Read by jumpAction and by the result view in createContentView; release() clears it.
       */
      private var publishResponse: PublishResponse? = null // 发布帖子接口返回的实体

      /**
       * Created once and reused by createContentView; release() drops them so the next call builds
       * new views.
       */
      private var uploadingView: PublishProgressBar? = null
      private var resultView: PublishResultDialog? = null

      /**
       * "发布帖子"的入参信息，发布时更新参数
       * */
      var publishRnData: PublishRnData? = null
            /**
             * Assigned only by onAcceptPublishJson, loadSPData and release, so outside code can
             * change its fields but cannot replace it.
             */
            private set
      var coverFilePath: String? = null
      /**
       * Each value is stored, and it is pushed into the progress bar only when that bar is the
       * current content view.
       */
      var progress: Float = 0f
            set(value) {
                  field = value
                  if (contentView is PublishProgressBar) {
                        (contentView as PublishProgressBar?)?.updateProgress(value)
                  }
            }
            get

      /**
       * Set together with failException and serverErrorCode through switchToFailState, which
       * assigns all three before changing the state, so whatever the FAIL transition triggers
       * already sees them.
       */
      var failType: String = "0"// 发布失败的原因
            private set
      var failException: Throwable? = null // 发布失败的异常
            private set
      var serverErrorCode: String? = null // 服务端返回的错误码
            private set
      /**
       * Chooses how the network observer resumes a SUSPEND: true restarts through startPublish,
       * false calls startUpload directly. requestPublish sets it to true when the request fails
       * with no connection.
       */
      var suspendOnPublish: Boolean = false
      /**
       * Kept so a newer start or release() can unsubscribe the pending delayed start or the
       * in-flight publish request before replacing it.
       */
      private var delaySubscription: Subscription? = null
      private var publishSubscription: Subscription? = null
      private var uploadType: String = TYPE_NONE
      private val mContext: Context = FloatWindowManager.getContext()
      private var _uploadState: String = STATUS_RELEASE
      var uploadState: String
            get() = _uploadState
            /**
             * Synchronized, so assignments from Rx callbacks, the network observer and UI code are
             * serialized; the equality check turns repeated assignments of the same status into
             * no-ops, so switchState does not run again for them.
             */
            @Synchronized
            set(value) {
                  if (_uploadState != value) {
                        // The field changes before the side effects, so the broadcast and
                        // switchState read the new status, and a nested assignment of the same
                        // value, as release() makes from switchState, stops at the check above.
                        _uploadState = value
                        UploadBroadcastManager.sendUploadBroadCast()
                        switchState()
                        // Written last, after the view and listeners are switched; apply() writes
                        // asynchronously, and init reads this key on the next start.
                        FloatWindowManager.getSharedPreferences().edit()
                                .putString(KEY_PUBLISH_STATUS, value).apply()
                  }
            }

      /**
       * Stored so loadSPData can pick ImageInfoBean or VideoInfoBean when it rebuilds the
       * selection.
       */
      private fun setUploadType(value: String) {
            if (uploadType != value) {
                  uploadType = value
                  FloatWindowManager.getSharedPreferences()
                          .edit().putString(KEY_PUBLISH_TYPE, value)
                          .apply()
            }
      }

      private fun setImageUploadServer(value: String?) {
            if (imageUploadServer != value) {
                  imageUploadServer = value
                  FloatWindowManager.getSharedPreferences()
                          .edit().putString(KEY_IMAGE_UPLOAD_PATH, value)
                          .apply()
            }
      }

      /**
       * A null filter is stored as an empty string rather than removing the key; otherwise the
       * filter is saved as Gson JSON.
       */
      private fun setSessionFilter(value: CommonVideoSelectBean?) {
            if (sessionFilter != value) {
                  sessionFilter = value
                  FloatWindowManager.getSharedPreferences()
                          .edit().putString(KEY_SESSION_FILTER, if (value == null) "" else Gson().toJson(value))
                          .apply()
            }
      }

      /**
       * Its currentUserId is filled in registerListener and cleared in unregisterListener.
       */
      private val loginListener by lazy { UploadLoginListener() }
      /**
       * Registered on the move to UPLOADING and dropped on FAIL and RELEASE, so it stays
       * registered through SUSPEND, and that lets a reconnect resume the job.
       */
      private val netStateListener by lazy {
            object : UploadNetReceiver.NetStateChangeObserver {
                  override fun onNetConnected(networkType: Int) {
                        // Only a suspended job resumes. With suspendOnPublish the full start path
                        // runs, putting the state back to UPLOADING first; otherwise startUpload
                        // is called directly and the status is not changed here.
                        if (uploadState == STATUS_SUSPEND) {
                              if (suspendOnPublish) startPublish()
                              else startUpload()
                        }
                  }

                  /**
                   * Nothing happens on disconnect here; a lost connection is detected in
                   * requestPublish's error callback through NetUtils.
                   */
                  override fun onNetDisconnected() {

                  }
            }
      }
      /**
       * Lazy: the builder reads imageUploadServer only when the manager is first used, so the
       * server set by onAcceptPublishJson or loadSPData must already be in place. Calls from
       * release() and from the SUSPEND branch of switchState also count as first use.
       */
      private val picUploadManager by lazy {
            PicUploadManager.Builder(mContext)
                    .uploadListener(PicUploadListener(mContext))
                    .serverUrl(imageUploadServer)
                    .build()
      }
      /**
       * Its currentUploadVideo holds the local path of the running video upload; startUploadVideo
       * compares against it to avoid starting the same file twice, and cancelUploadVideo clears
       * it.
       */
      internal val videoUploadListener by lazy { VideoUploadListener(mContext) }
      /**
       * Also lazy: sessionFilter is read once, when the manager is built, and later
       * setSessionFilter calls do not reach an already built manager.
       */
      private val videoUploadManager by lazy {
            VideoUploadManager.Builder(mContext)
                    .setFilter(sessionFilter)
                    .setCompressListener(VideoCompressListener())
                    .setUploadListener(videoUploadListener)
                    .build()
      }

      /**
       * 选中的图片/视频资源，使用SP缓存，进程销毁后从缓存恢复
       * */
      val mSelectItems: LinkedHashMap<String, BaseBean> = LinkedHashMap()
      val mSucceedItems = ConcurrentHashMap<String, BaseBean>()

      /**
       * Runs on first access to the object. Kotlin runs initializers in declaration order, so
       * mContext, the backing state and mSelectItems are ready here. Because the state starts at
       * RELEASE, any other status assigned here fires the full setter side effects.
       */
      init {
            val status = FloatWindowManager.getSharedPreferences()
                    .getString(KEY_PUBLISH_STATUS, STATUS_RELEASE)!!
            // FAIL restores the data and sets the status so the result view and listener cleanup
            // run; UPLOADING and SUSPEND restore the data and start publishing again with no
            // delay, and startPublish is not blocked because the current status is still RELEASE.
            when (status) {
                  STATUS_FAIL ->{
                        loadSPData()
                        uploadState = status
                  }
                  STATUS_UPLOADING, STATUS_SUSPEND -> {
                        loadSPData()
                        startPublish()
                  }
                  STATUS_SUCCESS ->{
                        uploadState = STATUS_RELEASE
                  }
            }
      }

      /**
       * 仅测试环境下显示悬浮窗
       * */
      override fun show() {
            if (FloatWindowManager.isTest()) {
                  super.show()
            }
      }

      /**
       * Same test-only gate as show().
       */
      override fun dismiss() {
            if (FloatWindowManager.isTest()) {
                  super.dismiss()
            }
      }

      /**
       * Cancels the delayed start, the publish request and both uploads, clears the selection,
       * response, progress and failure details, and removes every stored key, leaving no job to
       * restore on the next start.
       */
      override fun release() {
            delaySubscription?.unsubscribe()
            publishSubscription?.unsubscribe()
            picUploadManager.cancelUpload()
            videoUploadManager.cancelUpload()
            videoUploadListener.currentUploadVideo = null
            // Goes through the setter. From any other status this runs switchState, whose RELEASE
            // branch calls release() again; that nested call finds the status already RELEASE here
            // and skips the setter.
            uploadState = UploadFloatWindow.STATUS_RELEASE
            setUploadType(TYPE_NONE)
            mSelectItems.clear()
            publishRnData = null
            publishResponse = null
            coverFilePath = null
            progress = 0f
            failType = "0"
            failException = null
            serverErrorCode = null
            // Dropping the view references makes the next createContentView build fresh views with
            // the context it receives.
            contentView = null
            uploadingView = null
            resultView = null
            FloatWindowManager.getSharedPreferences()
                    .edit()
                    .remove(KEY_PUBLISH_STATUS)
                    .remove(KEY_PUBLISH_TYPE)
                    .remove(KEY_UPLOAD_DATA)
                    .remove(KEY_PUBLISH_DATA)
                    .remove(KEY_IMAGE_UPLOAD_PATH)
                    .remove(KEY_SESSION_FILTER)
                    .apply()
      }

      /**
       * Counterpart of registerListener; switchState calls it on FAIL and RELEASE.
       */
      private fun unregisterListener() {
            UploadBroadcastManager.unregisterGetUploadBroadCast()
            UploadNetReceiver.getInstance().unregister(mContext, netStateListener)
            loginListener.currentUserId = null
            LoginPreferenceUtils.unregisterReceiver(mContext, loginListener)
      }

      /**
       * Called on each move into UPLOADING; records the current user id in the login listener
       * before registering it.
       */
      private fun registerListener() {
            UploadBroadcastManager.registerGetUploadBroadCast()
            UploadNetReceiver.getInstance().register(mContext, netStateListener)
            loginListener.currentUserId = LoginPreferenceUtils.getUserId()
            LoginPreferenceUtils.registerReceiver(mContext, loginListener)
      }

      /**
       * 刷新发布选中的资源，更新上传类型以及缓存
       */
      fun refreshSelectItem(selected: LinkedHashMap<String, BaseBean>?, isImage: Boolean) {
            // The selection cannot change while uploading; SUSPEND, FAIL and RELEASE allow it.
            if (uploadState == STATUS_UPLOADING) {
                  ToastUtils.showToast(mContext, R.string.publish_uploading)
                  return
            }
            // Locks the same monitor as startPublish, so a selection change and a publish start do
            // not interleave.
            synchronized(mSelectItems) {
                  mSelectItems.clear()
                  val type: String
                  // An empty or null selection leaves no items and type NONE. The
                  // bl_picture/bl_video log flags become pic0/video0, and an image or video
                  // selection flips the matching one to pic1 or video1. The flags change only if
                  // publishRnData already exists.
                  if (selected.isNullOrEmpty()) {
                        publishRnData?.logData?.paramsJson?.bl_picture = "pic0"
                        publishRnData?.logData?.paramsJson?.bl_video = "video0"
                        type = TYPE_NONE
                  } else {
                        if (isImage) {
                              publishRnData?.logData?.paramsJson?.bl_picture = "pic1"
                              publishRnData?.logData?.paramsJson?.bl_video = "video0"
                              mSelectItems.putAll(selected)
                              type = TYPE_IMAGE
                        } else {
                              publishRnData?.logData?.paramsJson?.bl_picture = "pic0"
                              publishRnData?.logData?.paramsJson?.bl_video = "video1"
                              mSelectItems.putAll(selected)
                              type = TYPE_VIDEO
                        }
                  }
                  setUploadType(type)
                  // Written at once so a process death right after selection still restores it;
                  // saveSelectItems makes the same write.
                  FloatWindowManager.getSharedPreferences()
                          .edit().putString(KEY_UPLOAD_DATA, Gson().toJson(mSelectItems))
                          .apply()
            }
      }

      /**
       * @param publishJson 发布参数，字段：publishData、logData
       * */
      fun onAcceptPublishJson(publishJson: String?, imageUploadServer: String?, sessionFilter: CommonVideoSelectBean?) {
            // logData is read as a string and parsed into LogData by Gson; publishData stays a
            // JSONObject, and four string fields are taken from it. A missing field or unparsable
            // text raises JSONException, which reaches the caller, because the catch below handles
            // only Gson's JsonSyntaxException.
            try {
                  val logData = Gson().fromJson(JSONObject(publishJson).optString("logData"), LogData::class.java)
                  val publishResult = JSONObject(publishJson).optJSONObject("publishData")
                  // When publishData is absent, publishResult is null and all four strings default
                  // to empty.
                  val pics = publishResult?.getString("pics") ?: ""
                  val pictures = publishResult?.getString("pictures") ?: ""
                  val video = publishResult?.getString("video") ?: ""
                  val videoParams = publishResult?.getString("videoParams") ?: ""
                  val publishData = PublishData(publishResult, pics, pictures, video, videoParams)
                  publishRnData = PublishRnData(logData, publishData)
                  // Server and filter are stored through their setters, and the publish data is
                  // saved last, so loadSPData can restore all three.
                  UploadFloatWindow.setImageUploadServer(imageUploadServer)
                  UploadFloatWindow.setSessionFilter(sessionFilter)
                  savePublishData(publishRnData)
            } catch (e: JsonSyntaxException) {
                  LOGGER.e(TAG, "publishRnData解析失败: ", e)
                  ToastUtils.showToast(mContext, "数据解析错误, 发布失败")
            }
      }

      /**
       * 开始发布，withDelay为true时延迟4秒开始上传
       * */
      fun startPublish(withDelay: Boolean = false) {
            // Rejected while already UPLOADING. From RELEASE, FAIL or SUSPEND it sets UPLOADING
            // first, which registers the listeners through switchState, and then schedules
            // startUpload.
            if (uploadState == STATUS_UPLOADING) {
                  ToastUtils.showToast(mContext, R.string.publish_uploading)
                  return
            }
            synchronized(mSelectItems) {
                  uploadState = STATUS_UPLOADING
                  delaySubscription?.unsubscribe()
                  // RxJava's delay runs on the computation scheduler by default, so startUpload
                  // runs off the calling thread even with zero delay. The previous delayed start
                  // is cancelled first so two resumes do not upload twice. blockPublishMore passes
                  // true, so a resend waits 4 seconds after the page closes.
                  delaySubscription = Observable.just(0)
                          .delay(if (withDelay) 4L else 0L, TimeUnit.SECONDS)
                          .subscribe {
                                startUpload()
                          }
            }
      }

      /**
       * Serialized by Gson under KEY_PUBLISH_DATA; a null argument is written as the JSON text
       * null.
       */
      private fun savePublishData(publishData: PublishRnData?) {
            FloatWindowManager.getSharedPreferences()
                    .edit().putString(KEY_PUBLISH_DATA, Gson().toJson(publishData))
                    .apply()
      }

      /**
       * 缓存当前选中的资源
       * */
      fun saveSelectItems() {
            // Same write as the end of refreshSelectItem, for callers that change the beans in
            // mSelectItems in place.
            FloatWindowManager.getSharedPreferences()
                    .edit().putString(KEY_UPLOAD_DATA, Gson().toJson(mSelectItems))
                    .apply()
      }

      /**
       * 从缓存恢复发布类型、发布数据以及选中的资源
       * */
      private fun loadSPData() {
            // Type and image server are restored through their setters, which write the same keys
            // back only when the value differs.
            setUploadType(FloatWindowManager.getSharedPreferences()
                    .getString(KEY_PUBLISH_TYPE, TYPE_NONE)!!)
            setImageUploadServer(FloatWindowManager.getSharedPreferences()
                    .getString(KEY_IMAGE_UPLOAD_PATH, ""))
            val savePublishData = FloatWindowManager.getSharedPreferences()
                    .getString(KEY_PUBLISH_DATA, "")
            val saveUploadData = FloatWindowManager.getSharedPreferences()
                    .getString(KEY_UPLOAD_DATA, "")
            val saveSessionFilter = FloatWindowManager.getSharedPreferences()
                    .getString(KEY_SESSION_FILTER, "")
            try {
                  val gson = Gson()
                  publishRnData = gson.fromJson(savePublishData, PublishRnData::class.java)
                  setSessionFilter(gson.fromJson(saveSessionFilter, CommonVideoSelectBean::class.java))
                  if (uploadType == TYPE_IMAGE || uploadType == TYPE_VIDEO) {
                        // The raw LinkedHashMap gives Gson no element type, so each value comes
                        // back as a generic map. Serializing it again and parsing it with the
                        // class chosen by uploadType restores typed beans, and insertion order is
                        // kept, so selectHeadItem still returns the first stored item.
                        val uploadMap = gson.fromJson(saveUploadData, LinkedHashMap::class.java)
                        val beanClass = if (uploadType == TYPE_IMAGE) ImageInfoBean::class.java else VideoInfoBean::class.java
                        uploadMap.entries.forEach {
                              mSelectItems[(it.key as String)] = gson.fromJson(gson.toJson(it.value), beanClass)
                        }
                  }
            } catch (e: JsonSyntaxException) {
                  LOGGER.e(TAG, "本地publishRnData解析失败: ", e)
            }
      }

      /**
       * 请求发布接口，根据结果切换发布状态
       * */
      fun requestPublish() {
            // With no publish data there is nothing to send, so the job fails at once with type
            // "5".
            if (publishRnData?.publishData == null) {
                  switchToFailState("5")
                  return
            }

            publishSubscription?.unsubscribe()
            // The chain moves to the computation scheduler, and refreshPublishRequestParams
            // rewrites the media fields from mSelectItems before the API observable is built, so
            // the uploaded URLs go into the request. If publishData becomes null between the check
            // above and flatMap, the !! throws inside the stream and ends in the error callback.
            publishSubscription = Observable.just(0)
                    .observeOn(Schedulers.computation())
                    .map { refreshPublishRequestParams() }
                    .flatMap {
                          TribeApi.requestPublish(publishRnData?.publishData!!)
                    }
                    .subscribe({
                          publishResponse = it
                          // Runs before the status check, so the returned aid is copied into the
                          // log params whether or not the post was accepted.
                          refreshPublishLogParams()
                          // Success needs both status 1 and data code "00000". For example, status
                          // 1 with code "10001" becomes FAIL type "6", with "10001" kept as
                          // serverErrorCode.
                          if (publishResponse?.status != 1 || publishResponse?.data?.code != "00000") {
                                switchToFailState("6", IllegalArgumentException("status:${publishResponse?.status}, code:${publishResponse?.data?.code}"), publishResponse?.data?.code)
                          } else {
                                uploadState = STATUS_SUCCESS
                          }
                    }, {
                          // An error while the device reports a connection is a failure of type
                          // "5" and is logged as post_fail. With no connection the job becomes
                          // SUSPEND with suspendOnPublish set, so a reconnect restarts it through
                          // startPublish.
                          if (NetUtils.isConnect(mContext)) {
                                switchToFailState("5", it)
                                val json = JSONObject().apply {
                                      put("bl_event_type", "post_fail")
                                      put("bl_picture", logParams?.bl_picture ?: "")
                                      put("bl_video", logParams?.bl_video ?: "")
                                }
                                TribeActionLogReporter.writeActionLog(mContext, "tribe_allpage", "play", json, null)
                          } else {
                                uploadState = STATUS_SUSPEND
                                suspendOnPublish = true
                                buryPointForSuspend()
                          }
                    })
      }

      fun buryPointForSuspend() {
            // 发布中断打点
            val json = JSONObject().apply {
                  put("bl_event_type", "post_zd")
                  put("bl_picture", logParams?.bl_picture ?: "")
                  put("bl_video", logParams?.bl_video ?: "")
            }
            TribeActionLogReporter.writeActionLog(mContext, "tribe_allpage", "play", json, null)
      }

      /**
       * Shortcut to the mutable log parameters inside publishRnData; null before publish JSON
       * arrives or after release.
       */
      val logParams: ParamsJson?
            get() = publishRnData?.logData?.paramsJson

      /**
       * Non-null only after a publish response that carries data; release() clears the response.
       */
      val jumpAction: String?
            get() = publishResponse?.data?.jumpAction

      /**
       * 发布接口返回的aid写入日志参数
       * */
      internal fun refreshPublishLogParams() {
            // The aid is null when the response carries no data.
            publishRnData?.logData?.paramsJson?.bl_infoid = publishResponse?.data?.aid
      }

      /**
       * "发布帖子"接口请求时，需刷新publishData的特定字段：视频上传 图片上传
       * */
      internal fun refreshPublishRequestParams() {

            // Runs on the computation thread inside requestPublish. For NONE, publishData is sent
            // as it was parsed.
            when (uploadType) {
                  TYPE_VIDEO -> {
                        // An empty selection leaves the media fields from the publish JSON
                        // untouched.
                        if (mSelectItems.isEmpty()) return

                        // 视频发布时取选中集合的第一个Item
                        val headItem = selectHeadItem
                        // Only the first selected item is sent. Gson's field name serverUrl is
                        // renamed by a text replace on the JSON, for example
                        // [{"serverUrl":"/v.mp4"}] becomes [{"url":"/v.mp4"}].
                        val listString = Gson().toJson(arrayListOf(headItem))
                        val validString = listString.replace("\"serverUrl\"", "\"url\"")
                        publishRnData?.publishData?.videoParams = validString
                        publishRnData?.publishData?.video = headItem?.serverUrl
                  }
                  TYPE_IMAGE -> {
                        if (mSelectItems.isEmpty()) return

                        // Builds pics as a comma-separated URL list and pictures as the bean list
                        // JSON. For example, two beans with /a.jpg and /b.jpg give pics
                        // "/a.jpg,/b.jpg".
                        var picUrls = ""
                        val tempList = ArrayList<BaseBean?>()
                        mSelectItems.entries.forEach {
                              if (it.value != null && it.value?.serverUrl != null) {
                                    // Removes the http or https image host prefix matched by the
                                    // regex, leaving a path; URLs that are already relative do not
                                    // match and stay as they are. The bean inside mSelectItems is
                                    // changed, so later reads also see the path.
                                    mSelectItems[it.key]?.serverUrl = it.value!!.serverUrl!!.replace(Regex("^https?://pic[1-8]\\.imgcdn\\.example"), "")
                              }
                              tempList.add(it.value)
                              picUrls += "${it.value?.serverUrl},"
                        }
                        // Drops the trailing comma the loop leaves after the last URL.
                        if (picUrls.endsWith(",")) picUrls = picUrls.dropLast(1)
                        val listString = Gson().toJson(tempList)
                        val tightString = listString.replace("\"serverUrl\"", "\"url\"")
                        publishRnData?.publishData?.pictures = tightString
                        publishRnData?.publishData?.pics = picUrls
                  }
            }
      }

      /**
       * 有选中的资源时先上传资源，否则直接请求发布
       * */
      internal fun startUpload() {
            // An empty selection, or a type that is neither IMAGE nor VIDEO, skips uploading and
            // publishes directly. Images go to the picture manager as one list built from the
            // whole selection, and videos go through startUploadVideo with its default arguments.
            if (mSelectItems.isEmpty()) {
                  requestPublish()
            } else {
                  when (uploadType) {
                        TYPE_VIDEO -> {
                              startUploadVideo()
                        }
                        TYPE_IMAGE -> {
                              picUploadManager.setAllPicList(PicUploadListener.makePicWithSelectList(mSelectItems))
                              picUploadManager.uploadImage()
                        }
                        else -> requestPublish()
                  }
            }
      }

      /**
       * 上传选中的视频
       * */
      fun startUploadVideo(withPublish: Boolean = true, filter: CommonVideoSelectBean? = UploadFloatWindow.sessionFilter) {
            // withPublish is stored on the listener before any callback below can fire. The
            // default filter is read from sessionFilter each time the method is called.
            videoUploadListener.isUploadWithPublish = withPublish
            setSessionFilter(filter)

            // 视频发布时取一个有效视频发布，选中集合的第一个Item
            val item = selectHeadItem
            // Three cases for the head item. If it already has a server URL, the listener's
            // onSuccess is called with that URL and nothing is uploaded. If it has no local path,
            // or there is no item at all, onError gets a NullPointerException. Otherwise the file
            // is uploaded.
            if (!TextUtils.isEmpty(item?.serverUrl)) {
                  videoUploadManager.uploadListener.onSuccess(UploadResult.Builder("").fileUrl(item?.serverUrl).build())
            } else if (TextUtils.isEmpty(item?.localPath)) {
                  videoUploadManager.uploadListener.onError(null, NullPointerException("视频本地路径为空"))
            } else {
                  // When the same path is already recorded as uploading, the running upload is
                  // left alone instead of being started again.
                  if (videoUploadListener.currentUploadVideo != item?.localPath) {
                        videoUploadListener.currentUploadVideo = item?.localPath
                        videoUploadManager.startUpload(item?.localPath)
                  }
            }
      }

      /**
       * 取消当前视频的上传
       * */
      fun cancelUploadVideo() {
            // Cancels only when a path is recorded, and clears the path first so a later
            // startUploadVideo of the same file is not treated as already running.
            if (!videoUploadListener.currentUploadVideo.isNullOrEmpty()) {
                  videoUploadListener.currentUploadVideo = null
                  videoUploadManager.cancelUpload()
            }
      }

      /**
       * First entry in the LinkedHashMap's insertion order, or null when empty; used as the single
       * video to publish.
       */
      val selectHeadItem: BaseBean?
            get() = if (mSelectItems.isEmpty()) null else {
                  mSelectItems.entries.iterator().next().value
            }

      override fun createContentView(context: Context): View? {
            // SUSPEND and UPLOADING get a fixed-height progress bar at y 0. FAIL and SUCCESS get
            // the result dialog sized to its content, filled from the response's returnType and
            // message. RELEASE and unknown states get no view.
            when (uploadState) {
                  STATUS_SUSPEND, STATUS_UPLOADING -> {
                        windowParam.y = 0
                        windowParam.height = PublishProgressBar.VIEW_HEIGHT
                        return getUploadingView(context)
                  }
                  STATUS_FAIL, STATUS_SUCCESS -> {
                        windowParam.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        return getUploadResultView(context).apply {
                              fillLayoutElements(uploadState, publishResponse?.data?.returnType, publishResponse?.data?.message)
                        }
                  }
                  else -> return null
            }
      }

      private fun getUploadingView(context: Context): PublishProgressBar {
            // Cached for the whole object rather than per context, so the first context passed is
            // kept until release() clears the field.
            if (uploadingView == null) {
                  uploadingView = PublishProgressBar(context)
            }
            return uploadingView!!
      }

      private fun getUploadResultView(context: Context): PublishResultDialog {
            if (resultView == null) {
                  resultView = PublishResultDialog(context)
            }
            return resultView!!
      }

      fun switchToFailState(failType: String, failException: Throwable? = null, serverErrorCode: String? = null) {
            // The fields change before the state, so everything triggered by the FAIL transition
            // sees them. If the status is already FAIL, the fields still update but there is no
            // broadcast or view switch.
            UploadFloatWindow.failType = failType
            UploadFloatWindow.failException = failException
            UploadFloatWindow.serverErrorCode = serverErrorCode
            uploadState = STATUS_FAIL
      }

      /**
       * 发布状态发生改变时，状态切换之后执行
       * */
      private fun switchState() {
            // Called from the uploadState setter while it holds the lock, after the new value is
            // stored; the view is switched for every status before the status-specific work.
            switchView()
            when (uploadState) {
                  // FAIL resets progress and drops the network and login listeners, so a failed
                  // job does not resume by itself on reconnect.
                  STATUS_FAIL -> {
                        progress = 0f
                        unregisterListener()
                  }
                  STATUS_SUCCESS -> {
                        // SUCCESS clears publishData and the selection along with its stored copy,
                        // but keeps logData so the success log below can read the params; the
                        // other stored keys remain until release().
                        publishRnData?.publishData = null
                        mSelectItems.clear()
                        FloatWindowManager.getSharedPreferences()
                                .edit().remove(KEY_UPLOAD_DATA)
                                .apply()
                        // 发布成功打点
                        val jsonObject = UploadFloatWindow.logParams?.let { JSONObject(Gson().toJson(it)) } ?: JSONObject()
                        jsonObject.put("bl_event_type", "postinfo")
                        TribeActionLogReporter.writeActionLog(mContext, "tribeinfopost", "hudong", jsonObject, null)
                  }
                  // UPLOADING registers the listeners again on each transition into it.
                  STATUS_UPLOADING -> registerListener()

                  STATUS_SUSPEND -> {
                        // SUSPEND cancels only the picture upload; video uploads are not cancelled
                        // here.
                        picUploadManager.cancelUpload()
                  }
                  STATUS_RELEASE -> {
                        // RELEASE clears the job through release() and then drops the listeners.
                        release()
                        unregisterListener()
                  }
            }
      }

      @JvmStatic
      fun blockPublishMore(activity: Activity?) {
            if (activity == null || activity.isFinishing) return
            var jumpResult = false
            LOGGER.d("BLNR-1216", "进入发布页面，当前帖子的发布状态为：$uploadState")
            when (uploadState) {
                  // Cancel discards the failed job through dismissWithRelease; resend closes the
                  // page and restarts after a 4 second delay through startPublish(true).
                  STATUS_FAIL -> {
                        LOGGER.d("BLNR-1216", "有发布失败的帖子，阻断发布新的帖子")
                        val dialog = WubaDialog.Builder(activity)
                                .setMessage("您有一条发布失败的帖子，是否重新发送")
                                .setNegativeButton("取消") { dialog, _ ->
                                      dialog.dismiss()
                                      dismissWithRelease()
                                }
                                .setPositiveButton("重新发送") { dialog, _ ->
                                      dialog.dismiss()
                                      // 关闭发布页面，进行重发
                                      activity.finish()
                                      startPublish(true)
                                }
                                .setCloseOnTouchOutside(false)
                                .create()
                        dialog.show()
                        dialog.setOnKeyListener { _, _, _ ->
                              // 点击back键,屏蔽
                              true
                        }
                        jumpResult = true
                  }
                  // A running or suspended job can only be waited on, so the single button just
                  // closes the page.
                  STATUS_SUSPEND, STATUS_UPLOADING -> {
                        LOGGER.d("BLNR-1216", "有发布中的帖子，阻断发布新的帖子")
                        val dialog = WubaDialog.Builder(activity)
                                .setMessage("有一条正在发布中的内容，请稍后发布")
                                .setPositiveButton("确认") { dialog, _ ->
                                      dialog.dismiss()
                                      activity.finish()
                                }
                                .setCloseOnTouchOutside(false)
                                .create()
                        dialog.show()
                        dialog.setOnKeyListener { _, _, _ ->
                              // 点击back键,屏蔽
                              true
                        }
                        jumpResult = true
                  }
            }
            // Logged only when a dialog was shown; RELEASE and SUCCESS pass through without
            // blocking.
            if (jumpResult) {
                  val jsonObject = JSONObject()
                  try {
                        jsonObject.put("bl_event_type", "post_limit")
                        jsonObject.put("bl_source", UploadFloatWindow.logParams?.bl_source ?: "")
                  } catch (e: JSONException) {
                        e.printStackTrace()
                  }
                  TribeActionLogReporter.writeActionLog(activity, "tribeinfopost", "display", jsonObject, null)
            }
      }
}
