/*
 * Fetches home news from a URL passed as an extra. On success it caches the JSON, stores the bean
 * in DataCore under "news" and broadcasts ACTION_NEWS; startNewsService starts the request.
 */
package com.dortefen.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.application.AppHelper;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.tradeline.searcher.utils.CommonJsonWriter;
import com.dortefen.home.DataCore;
import com.dortefen.model.HomeNewsBean;

/**
 * 获取消息的后台任务
 */
public class NewsService extends BaseIntentService {

    private static final String TAG = "NewsService";
    private static final String KEY_TAG = LogUtil.makeKeyLogTag(NewsService.class);
    public static final String ACTION_NEWS = "com.dortefen.action.homenews";
    private static final String NEWS_URL = "NEWS_URL";

    public NewsService() {
        super("NewsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        HomeNewsBean newsBean = null;

        try {

            // A missing extra passes null to requestHomeNews; any exception there is logged and
            // leaves newsBean null.
            String _url = intent.getStringExtra(NEWS_URL);
            newsBean = AppHelper.getAppApi().requestHomeNews(_url, "1");
            LOGGER.k(KEY_TAG, "request news", newsBean == null ? "fail" : "success");
            // This return still runs the finally block, which does nothing while newsBean is null.
            if (newsBean == null) return;
        } catch (Exception e) {
            LOGGER.k(KEY_TAG, "request news", "fail");
            LOGGER.e(TAG, "request news", e);
        }finally {
            // The finally block is the only success path, and the bean is put into DataCore before
            // the broadcast, so a receiver of ACTION_NEWS can already read it.
            if (newsBean != null) {
                //缓存文件
                CommonJsonWriter writer = new CommonJsonWriter(CommonJsonWriter.CacheType.CACHE_NEWS, "");
                writer.writeData(newsBean.jsonStr);
                //存放到内存中
                DataCore.put("news", newsBean);
                //发送广播
                sendBroadcast(new Intent(ACTION_NEWS));
            }
        }

    }

    public static void startNewsService(Context context, String newsURL) {
        // A null or empty URL never starts the service; an exception from startService, such as a
        // refused background start, is swallowed.
        if (TextUtils.isEmpty(newsURL)) return;
        Intent intent = new Intent(context, NewsService.class);
        intent.putExtra(NEWS_URL, newsURL);

        try {
            context.startService(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SplitInstallHelper.loadResources(this);
    }
}
