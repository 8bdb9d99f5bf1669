/*
 * Singleton that turns collection list and delete requests into parameter maps and returns AppApi
 * Observables parsed by the matching parser. There are two request families. The standard one
 * pages with pagenum/pagesize and deletes by infoids plus the login PPU. The RN one pages with
 * page/size plus an isApp flag and deletes by articleid.
 */
package com.dortefen.mine.collection.data

import com.dortefen.AppApi
import com.dortefen.commons.WubaSettingCommon
import com.dortefen.commons.utils.UrlUtils
import com.dortefen.mine.collection.model.CollectionListBeanX
import com.dortefen.mine.collection.model.CollectionListRNBeanX
import com.dortefen.mine.collection.model.DeleteFeedBean
import com.dortefen.walle.ext.login.LoginPreferenceUtils
import io.reactivex.Observable

class CollectionDataManager private constructor(){
    var cachedCollectionData: CollectionListBeanX? = null

    companion object {
        /**
         * The nested object is initialized on first access, so exactly one instance is created
         * lazily and thread-safely.
         */
        @JvmStatic fun getInstance(): CollectionDataManager = CollectionDataManager.SingletonHolder.holder
    }

    private object SingletonHolder {
        val holder = CollectionDataManager()
    }

    /**
     * 初次加载收藏列表数据
     * 使用rx 的方式来加载数据
     */
    fun rxLoadTabsFromServer(): Observable<CollectionListBeanX> {
        // Always loads page 1 with the default page size of 20.
        val url = UrlUtils.newUrl(WubaSettingCommon.HOST, "/api/favorite/newfavorite/0")
        return rxLoadFeedsFromServer(url, 1)
    }

    /**
     * 加载收藏列表的数据
     * 使用rx 的方式来加载数据
     */
    fun rxLoadFeedsFromServer(
        url: String,
        pageNum: Int,
        pageSize: Int = 20
    ): Observable<CollectionListBeanX> {
        val params: MutableMap<String, String> = LinkedHashMap()
        params["pagenum"] = pageNum.toString()
        params["pagesize"] = pageSize.toString()
        return AppApi.getCollectionFeed(url, CollectionListParser(), params)
    }


    /**
     * 删除收藏列表
     * @param infoids id 列表
     */
    fun rxDeleteFeeds(infoids: List<String?>?): Observable<DeleteFeedBean> {
        val params: MutableMap<String, String> = LinkedHashMap()
        // prepareItems joins the ids with commas; a null or empty list sends an empty string.
        params["infoids"] = prepareItems(infoids)
        // The PPU is read from login preferences at call time and is not cached.
        val ppu = LoginPreferenceUtils.getPPU()
        params["PPU"] = ppu
        return AppApi.deleteFeeds(
            UrlUtils.newUrl(WubaSettingCommon.HOST, "/api/favorite/newfavoritedel"),
            DeleteFeedParser(),
            params
        )
    }



    fun rxLoadFeedsRNFromServer(
        url: String,
        page: Int,
        size: Int = 20
    ): Observable<CollectionListRNBeanX> {
        val params: MutableMap<String, String> = LinkedHashMap()
        params["isApp"] = "1"
        params["page"] = page.toString()
        params["size"] = size.toString()
       return AppApi.getCollectionRNFeed(url, CollectionListRNParser(), params)
    }


    /**
     * 删除收藏列表 RN
     */
    fun rxDeleteFeedsRN(articleids: List<String?>?): Observable<DeleteFeedBean> {
        val params: MutableMap<String, String> = LinkedHashMap()
        // The key here is lowercase isapp, unlike isApp in the RN list request.
        params["isapp"] = "1"
        params["articleid"] = prepareItems(articleids)
        return AppApi.deleteFeedsRN(
            "https://news.example/api/collection/uncollect",
            DeleteFeedParser(),
            params
        )
    }


    /**
     * Example: ["a", null, "b"] appends "a,b," and the trailing comma is cut, giving "a,b"; a list
     * of only nulls returns an empty string.
     */
    private fun prepareItems(strs: List<String?>?): String {
        if (strs == null || strs.isEmpty()) return ""
        val builder = StringBuilder()
        builder.append("")
        for (item in strs) {
            if (item != null) {
                builder.append(item)
                builder.append(",")
            }
        }
        var s = builder.toString()
        if (s.endsWith(",")) {
            s = s.substring(0,s.length - 1)
        }
        return s
    }


}
