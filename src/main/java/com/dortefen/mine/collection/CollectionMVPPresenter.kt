/*
 * Drives a collection list screen. It asks CollectionDataManager for tabs, paged feed items and
 * deletions through RxJava streams that run on the io scheduler and deliver to the main thread.
 * Each result is then turned into calls on the optional view. There are two feed paths, a plain
 * one and an RN one, and both read mUrl and share the mPageNum counter, so mixing them on one list
 * moves the same page number. Each request kind keeps its own DisposableObserver, and a new
 * request of that kind first disposes the previous one; destroy disposes them all.
 */
package com.dortefen.mine.collection

import android.net.Uri
import com.dortefen.commons.log.LOGGER
import com.dortefen.lib.transfer.JumpEntity
import com.dortefen.mine.collection.data.CollectionDataManager
import com.dortefen.mine.collection.model.CollectionBaseItemBean
import com.dortefen.mine.collection.model.CollectionListBeanX
import com.dortefen.mine.collection.model.CollectionListRNBeanX
import com.dortefen.mine.collection.model.DeleteFeedBean
import com.dortefen.mine.collection.model.RNData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * iView is nullable and every view call goes through ?., so with a null view the requests still
 * run and paging state still changes, only without any UI effect.
 */
class CollectionMVPPresenter(private val iView: CollectionMVPContract.IView?) : CollectionMVPContract.IPresenter {

    /**
     * Holds only the latest tab request, so that a newer request or destroy can cancel it; the
     * other four observer fields play the same role for their own request kinds.
     */
    private var mTabSubscription: DisposableObserver<CollectionListBeanX>? = null
    private var mFeedSubscription: DisposableObserver<CollectionListBeanX>? = null
    private var mFeedRNSubscription: DisposableObserver<CollectionListRNBeanX>? = null
    private var mDeleteSubscription: DisposableObserver<DeleteFeedBean>? = null
    private var mDeleteRNSubscription: DisposableObserver<DeleteFeedBean>? = null

    /**
     * The 1-based page sent with the next feed request. It advances only after a successful
     * response that has items or reports a next page, so a failed request is retried with the same
     * page.
     */
    var mPageNum: Int = 1
    /**
     * Assigned only from a refresh response; load-more responses switch load-more on or off
     * directly without touching this field.
     */
    var mHasNextPage: Boolean = false
    /**
     * Endpoint passed to both feed loaders; a null value is sent as an empty string.
     */
    var mUrl: String? = null

    override fun create() {
    }

    /**
     * Disposes each stream that is still live but leaves the fields set. Later loads check
     * isDisposed before disposing, so calling them after destroy does not fail on these fields.
     */
    override fun destroy() {
        mTabSubscription?.apply {
            if (!isDisposed) {
                dispose()
            }
        }

        mFeedSubscription?.apply {
            if (!isDisposed) {
                dispose()
            }
        }

        mFeedRNSubscription?.apply {
            if (!isDisposed) {
                dispose()
            }
        }

        mDeleteSubscription?.apply {
            if (!isDisposed) {
                dispose()
            }
        }

        mDeleteRNSubscription?.apply {
            if (!isDisposed) {
                dispose()
            }
        }
    }

    /**
     * Sets the page counter shared by both feed paths; it only matters for a load that is not a
     * refresh, since a refresh overwrites it with 1.
     */
    fun setPageNum(pageNum: Int) {
        mPageNum = pageNum
    }

    override fun loadTabsData() {
        iView?.showLoading()

        // Cancelling the earlier tab request keeps a slow, stale response from overwriting what
        // this request shows.
        if (mTabSubscription != null && !mTabSubscription!!.isDisposed) {
            mTabSubscription!!.dispose()
        }

        mTabSubscription = CollectionDataManager.getInstance()
            .rxLoadTabsFromServer()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<CollectionListBeanX>() {
                public override fun onComplete() {

                }

                override fun onNext(bean: CollectionListBeanX) {
                    LOGGER.e("CollectionList", "Tab解析完成:")

                    iView?.hideLoading()
                    // Missing data or an empty tab list is handled like a failure: the empty page
                    // is shown, editing is turned off and the cache is left as it was.
                    if (bean.data?.tabs == null || bean.data!!.tabs.isEmpty()) {
                        iView?.showEmptyPage()
                        iView?.disableEdit()
                        return
                    }
                    // Only a non-empty result is cached on the manager, so the cache keeps the
                    // last tabs that actually loaded.
                    CollectionDataManager.getInstance().cachedCollectionData = bean
                    iView?.hideEmptyPage()
                    iView?.enableEdit()
                    iView?.initViewPagerUI(bean.data!!.tabs)

                }

                override fun onError(e: Throwable) {
                    LOGGER.e(e)
                    LOGGER.e("CollectionList", "Tab接口失败:" + e.message)

                    iView?.hideLoading()
                    iView?.showEmptyPage()
                    iView?.disableEdit()

                }

            })

    }

    /**
     * With needRefresh the request restarts at page 1 and the view replaces its list; otherwise
     * the page in mPageNum is fetched and appended. Example: a refresh sends page 1, a response
     * with posts moves mPageNum to 2, and the next load-more sends page 2, which moves it to 3
     * only if that response has hasNext true.
     */
    override fun loadCollectionList(needShowLoading: Boolean, needRefresh: Boolean) {
        if (needShowLoading) {
            iView?.showLoading()
        }

        if (needRefresh) {
            mPageNum = 1
        }
        if (mFeedSubscription != null && !mFeedSubscription!!.isDisposed) {
            mFeedSubscription!!.dispose()
        }

        mFeedSubscription = CollectionDataManager.getInstance()
            .rxLoadFeedsFromServer(mUrl ?: "", mPageNum)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<CollectionListBeanX>() {
                override fun onComplete() {

                }

                override fun onNext(bean: CollectionListBeanX) {

                    LOGGER.e("CollectionList", "帖子解析完成:")

                    iView?.hideLoading()
                    if (needRefresh) {
                        // A refresh with no posts returns before the counter moves, so mPageNum
                        // stays 1 and load-more is left as it was.
                        if (bean.data?.posts == null || bean.data!!.posts.isEmpty()) {
                            iView?.showEmptyPage()
                            iView?.disableEdit()
                            return
                        }
                        mPageNum += 1
                        mHasNextPage = bean.data?.hasNext ?: false
                        if (mHasNextPage) {
                            iView?.enableLoadMore()
                        } else {
                            iView?.disableLoadMore()
                        }
                        iView?.hideEmptyPage()
                        iView?.enableEdit()
                        iView?.showNewFeedData(bean.data!!.posts)
                    } else {
                        // On load-more the counter moves only when the server reports another
                        // page, so the last page never pushes it past itself.
                        if (bean.data?.hasNext == true) {
                            mPageNum += 1
                            iView?.enableLoadMore()
                        } else {
                            iView?.disableLoadMore()
                        }
                        // posts may be null here and is handed to the view unchanged.
                        iView?.showMoreFeedData(bean.data?.posts)
                    }

                }

                override fun onError(e: Throwable) {
                    LOGGER.e(e)
                    LOGGER.e("CollectionList", "接口失败:")

                    iView?.hideLoading()
                    // A failed load-more leaves the current list and edit state untouched; only a
                    // failed refresh shows the empty page.
                    if (needRefresh) {
                        iView?.showEmptyPage()
                        iView?.disableEdit()
                    }
                }

            })
    }

    /**
     * Same paging flow as loadCollectionList, but the RN response carries no hasNext flag. Whether
     * more pages exist is judged by whether this page returned any rows, and rows go through
     * prepareDataList before they reach the view.
     */
    override fun loadCollectionListRN(needShowLoading: Boolean, needRefresh: Boolean) {
        if (needShowLoading) {
            iView?.showLoading()
        }

        if (needRefresh) {
            mPageNum = 1
        }
        if (mFeedRNSubscription != null && !mFeedRNSubscription!!.isDisposed) {
            mFeedRNSubscription!!.dispose()
        }

        mFeedRNSubscription = CollectionDataManager.getInstance()
            .rxLoadFeedsRNFromServer(mUrl ?: "", mPageNum)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<CollectionListRNBeanX>() {
                public override fun onComplete() {

                }

                override fun onNext(rnBean: CollectionListRNBeanX) {
                    LOGGER.e("CollectionList", "RN解析完成:")

                    val posts = rnBean.data

                    iView?.hideLoading()
                    if (needRefresh) {
                        if (posts.isNullOrEmpty()) {
                            //如果数据为0
                            iView?.showEmptyPage()
                            iView?.disableEdit()
                            return
                        }
                        mPageNum += 1
                        mHasNextPage = !(rnBean.data == null || rnBean.data!!.isEmpty())
                        if (mHasNextPage) {
                            iView?.enableLoadMore()
                        } else {
                            iView?.disableLoadMore()
                        }
                        iView?.hideEmptyPage()
                        iView?.enableEdit()
                        iView?.showNewFeedData(prepareDataList(rnBean.data!!))
                    } else {
                        // An empty load-more page is the end signal: load-more is switched off,
                        // the counter stays put, and an empty list is still passed to
                        // showMoreFeedData.
                        if (posts == null || posts.isEmpty()) {
                            iView?.disableLoadMore()
                        } else {
                            mPageNum += 1
                            iView?.enableLoadMore()
                        }
                        iView?.showMoreFeedData(prepareDataList(rnBean.data ?: emptyList()))
                    }

                }

                override fun onError(e: Throwable) {
                    LOGGER.e(e)
                    LOGGER.e("CollectionList", "RN接口失败:")

                    iView?.hideLoading()
                    if (needRefresh) {
                        iView?.showEmptyPage()
                        iView?.disableEdit()
                    }
                }

            })
    }

    /**
     * Maps RN rows into the item type shared with the plain path. Null rows are dropped, so the
     * output can be shorter than the input. Every item uses the one-image-right layout, isValid is
     * true for any nonzero flag, and the jump action depends on newstype.
     */
    private fun prepareDataList(list: List<RNData?>): List<CollectionBaseItemBean> {
        val itemList: MutableList<CollectionBaseItemBean> = ArrayList()

        for (rnData in list) {
            if (rnData == null) {
                continue
            }
            val imgPicUrl: String = buildPicUrl(rnData.headPicList)
            val title: String = rnData.title
            var jumpUrl: Uri? = null
            // newstype 3 builds the action from videoUrl through an RN jump; any other value
            // builds it from url through a hybrid page jump.
            jumpUrl = if (rnData.newstype == 3) {
                prepareRnUriByUrl(rnData!!)
            } else {
                prepareHybridUriByUrl(rnData!!)
            }
            val date: String = rnData.addDateString
            val infoid: String = rnData.id.toString()
            var isValid: Boolean = rnData.isValid != 0
            itemList.add(
                CollectionBaseItemBean(
                    info_id = infoid,
                    isValid = isValid,
                    picUrl = imgPicUrl,
                    content = title,
                    addDate = date,
                    action = jumpUrl,
                    type = "TYPE_ONE_IMAGE_RIGHT",
                )
            )
        }
        return itemList
    }

    private fun prepareRnUriByUrl(rnData: RNData): Uri? {
        var uri: Uri? = null
        try {
            //RN
            val rnObj = JSONObject()
            val extra = "&jsonFormat=2&NewsSource=favorites"
            rnObj.put("url", "https:" + rnData.videoUrl + extra)
            rnObj.put("hideBar", "1")
            val rnJump = JumpEntity()
            rnJump.tradeline = "RN"
            rnJump.pagetype = "RN"
            rnJump.params = rnObj.toString()
            uri = rnJump.toJumpUri()
        } catch (e: Exception) {
            LOGGER.e("拼接jump参数异常!")
            e.printStackTrace()
        }
        return uri
    }

    /**
     * Hybrid counterpart with tradeline core and pagetype common. Its params hold only the url
     * built from rnData.url plus the favorites source parameter, and it also returns null on an
     * exception.
     */
    private fun prepareHybridUriByUrl(rnData: RNData): Uri? {
        var uri: Uri? = null
        try {
            //Hybrid
            val hybridObj = JSONObject()
            val extra = "&NewsSource=favorites"
            hybridObj.put("url", "https:" + rnData.url + extra)
            val hybridJump = JumpEntity()
            hybridJump.tradeline = "core"
            hybridJump.pagetype = "common"
            hybridJump.params = hybridObj.toString()
            uri = hybridJump.toJumpUri()
        } catch (e: Exception) {
            LOGGER.e("拼接jump参数异常!")
            e.printStackTrace()
        }
        return uri
    }

    private fun buildPicUrl(imgList: List<String?>?): String {
        if (imgList == null || imgList.isEmpty()) {
            return ""
        }
        for (imgUrl in imgList) {
            if (imgUrl.isNullOrEmpty()) {
                continue
            }
            return if (imgUrl.startsWith("http") || imgUrl.startsWith("https")) {
                imgUrl
            } else "https:$imgUrl"
        }
        return ""
    }

    /**
     * Collects the non-empty infoid values of the selected items. If none remain, it shows a toast
     * and sends no request, so loading is never shown without a matching hide.
     */
    override fun deleteContents(deleteList: List<CollectionBaseItemBean?>) {
        val ids = ArrayList<String?>()
        for (bean in deleteList) {
            if (bean == null || bean.infoid.isNullOrEmpty()) {
                continue
            }
            ids.add(bean.infoid)
        }

        if (ids.isEmpty()) {
            iView?.showToast("请选择要删除的帖子")
            return
        }
        iView?.showLoading()

        // Cancels an earlier plain delete that is still running, so only the newest delete result
        // reaches the view.
        if (mDeleteSubscription != null && !mDeleteSubscription!!.isDisposed) {
            mDeleteSubscription!!.dispose()
        }

        mDeleteSubscription = CollectionDataManager.getInstance()
            .rxDeleteFeeds(ids)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<DeleteFeedBean>() {
                public override fun onComplete() {

                }

                override fun onNext(bean: DeleteFeedBean) {
                    LOGGER.e("CollectionList", "删除解析完成:")

                    iView?.hideLoading()
                    // Success requires msg to equal "success" exactly. Any other text is shown to
                    // the user, and a null msg falls back to a generic failure message.
                    if ("success" == bean.msg) {
                        iView?.deleteFeedsSuccessUI()
                    } else {
                        iView?.showToast(bean.msg ?: "删除失败")
                    }
                }

                override fun onError(e: Throwable) {
                    LOGGER.e(e)
                    LOGGER.e("CollectionList", "删除接口失败:" + e.message)

                    iView?.hideLoading()
                    iView?.showToast("删除失败")
                }

            })
    }

    /**
     * Same flow as deleteContents but calls the RN delete and reads the message field instead of
     * msg.
     */
    override fun deleteContentsRN(deleteList: List<CollectionBaseItemBean?>) {
        val ids = ArrayList<String?>()
        for (bean in deleteList) {
            if (bean == null || bean.infoid.isNullOrEmpty()) {
                continue
            }
            ids.add(bean.infoid)
        }

        if (ids.isEmpty()) {
            iView?.showToast("请选择要删除的帖子")
            return
        }
        iView?.showLoading()

        // This observer is separate from the plain delete's, so a plain delete and an RN delete do
        // not cancel each other.
        if (mDeleteRNSubscription != null && !mDeleteRNSubscription!!.isDisposed) {
            mDeleteRNSubscription!!.dispose()
        }

        mDeleteRNSubscription = CollectionDataManager.getInstance()
            .rxDeleteFeedsRN(ids)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<DeleteFeedBean>() {
                public override fun onComplete() {

                }

                override fun onNext(bean: DeleteFeedBean) {
                    LOGGER.e("CollectionList", "RN删除 解析完成:")

                    iView?.hideLoading()
                    if ("success" == bean.message) {
                        iView?.deleteFeedsSuccessUI()
                    } else {
                        iView?.showToast(bean.message ?: "RN删除 失败")
                    }

                }

                override fun onError(e: Throwable) {
                    LOGGER.e(e)
                    LOGGER.e("CollectionList", "RN删除 接口失败:" + e.message)

                    iView?.hideLoading()
                    iView?.showToast("删除失败")

                }

            })
    }

}
