package com.dortefen.tradeline.network;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.car.carfilter.filterparser.BaseParser;
import com.dortefen.commoncode.network.VolleyError;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxFileDownloadParser;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetWorkFactory;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.commons.network.parser.AbstractXmlParser;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.commons.sysextention.exception.CommException;
import com.dortefen.commons.sysextention.exception.CommParseException;
import com.dortefen.commoncode.network.toolbox.JsonRequest;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.model.FavDelBean;
import com.dortefen.model.FavSaveBean;
import com.dortefen.rx.RxDataManager;
import com.dortefen.tradeline.TradelineSetting;
import com.dortefen.tradeline.detail.activity.DetailBaseActivity;
import com.dortefen.tradeline.detail.xmlparser.TradleDetailParser;
import com.dortefen.tradeline.model.BaseListBean;
import com.dortefen.tradeline.model.MetaBean;
import com.dortefen.tradeline.parser.MetaDataParser;
import com.dortefen.tradeline.utils.ListBusinessUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import rx.Observable;

/**
 * Requests of the trade-line detail pages: a post's favourite state (is it saved, save it, drop
 * it) and the detail page in its XML form.
 */
public class TradeLineHttpApi {

    private static final String TAG = "TradeLineHttpApi";

    /**
     * Whether the post is among the user's favourites: {"state":"true","msg":"1"} when it is.
     */
    public static Observable<FavSaveBean> rxIsFav(String infoId) {
        return favRequest("api/favorite/isfav", infoId, new FavSaveParser());
    }

    /**
     * Saves the post as a favourite: state "true" when saved, else state "false" with the reason
     * in msg.
     */
    public static Observable<FavSaveBean> rxAddFav(String infoId) {
        return favRequest("api/favorite/add", infoId, new FavSaveParser());
    }

    /**
     * Drops the post from the favourites: code "1" when dropped.
     */
    public static Observable<FavDelBean> rxCancelFav(Context context, String infoId) {
        return favRequest("api/favorite/del", infoId, new AbstractParser<FavDelBean>() {
            @Override
            public FavDelBean parse(String content) throws JSONException {
                JSONObject json = new JSONObject(content);
                FavDelBean bean = new FavDelBean();
                bean.code = json.optString("code");
                bean.msg = json.optString("msg");
                return bean;
            }
        });
    }

    private static <T> Observable<T> favRequest(String path, String infoId, AbstractParser<T> parser) {
        RxRequest<T> request = new RxRequest<T>()
                .setUrl(UrlUtils.newUrl(WubaSettingCommon.HOST, path))
                .addParam("infoid", infoId)
                .setParser(parser);
        return RxDataManager.getHttpEngine().exec(request);
    }

    private static class FavSaveParser extends AbstractParser<FavSaveBean> {
        @Override
        public FavSaveBean parse(String content) throws JSONException {
            JSONObject json = new JSONObject(content);
            FavSaveBean bean = new FavSaveBean();
            bean.setState(json.optString("state"));
            bean.setMsg(json.optString("msg"));
            return bean;
        }
    }

    /**
     * Loads the detail page of infoId in its XML form (from dataUrl, else the detail host) into
     * cachePath, where the page finds it as its cache next time, and reads it into the page's
     * controllers through handler (the messages of {@link TradleDetailParser}). Runs on the
     * caller's (background) thread.
     */
    public static void getDetailXmlExpand(WubaHandler handler, DetailBaseActivity activity, String listName, String infoId,
                                          String cityDir, String cachePath, String dataUrl, Map<String, String> params,
                                          JSONObject commonData) throws IOException, CommParseException {
        Map<String, String> httpParams = new HashMap<>();
        if (params != null) {
            httpParams.putAll(params);
        }
        httpParams.put("v", "1");
        httpParams.put("format", "xml");
        httpParams.put("platform", "android");
        httpParams.put("localname", cityDir == null ? "" : cityDir);
        if (commonData != null && commonData.length() > 0) {
            httpParams.put("commondata", commonData.toString());
        }
        String url = TextUtils.isEmpty(dataUrl)
                ? ListBusinessUtils.createRequestUrl(TradelineSetting.DETAIL_HOST, "api/detail/" + listName + "/" + infoId)
                : dataUrl + "/" + listName + "/" + infoId;
        if (TextUtils.isEmpty(cachePath)) {
            cachePath = new File(activity.getCacheDir(), "detail_" + infoId).getAbsolutePath();
        }
        RxRequest<File> request = new RxRequest<File>()
                .setUrl(url)
                .addParamMap(httpParams)
                .setDownloadFile(cachePath)
                .setParser(new RxFileDownloadParser());
        File file;
        try {
            file = RxDataManager.getHttpEngine().exec(request).toBlocking().first();
        } catch (RuntimeException e) {
            LOGGER.e(TAG, "detail xml request failed: " + url, e);
            throw new IOException("detail xml request failed: " + url, e);
        }
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            if (isGZipped(in)) {
                in = new GZIPInputStream(in);
            }
            XmlPullParser parser = AbstractXmlParser.createXmlPullParser(in);
            new TradleDetailParser(activity, handler).parse(parser);
        } finally {
            in.close();
        }
    }

    /**
     * One request of a list page (listName under requestUrl); otherParams' "action" names the
     * parts wanted (getListInfo, getFilterInfo, getMapInfo, comma-separated). The answer is read
     * by the list answer parser; the common parameters (v, format, curVer, appId, os, needcpt)
     * are always the defaults. Runs on the caller's (background) thread.
     */
    public static BaseListBean getPageInfo(String requestUrl, String listName, HashMap<String, String> otherParams)
            throws CommParseException, CommException, IOException, VolleyError {
        Map<String, String> httpParams = new HashMap<>();
        if (otherParams != null) {
            httpParams.putAll(otherParams);
        }
        httpParams.put("v", "1");
        httpParams.put("format", "json");
        httpParams.put("curVer", AppCommonInfo.sVersionCodeStr);
        httpParams.put("appId", "1");
        httpParams.put("os", "android");
        httpParams.put("needcpt", "true");
        JsonRequest<?> request = new JsonRequest<>(ListBusinessUtils.createRequestUrl(requestUrl, listName),
                httpParams, new BaseParser());
        return (BaseListBean) NetWorkFactory.getInstance().getNetWorkApi().request(request);
    }

    /**
     * The meta data (tabs) of a list: listName under requestUrl with action getMetaInfo, the
     * list's params and filterParams (JSON strings) and, for car-pool lists, the pinche_info
     * values as further parameters. Runs on the caller's (background) thread.
     */
    public static MetaBean fetchMetaData(String requestUrl, String listName, String localName, String params,
                                         String filterParams, HashMap<String, String> pincheInfo)
            throws CommParseException, CommException, IOException, VolleyError {
        Map<String, String> httpParams = new HashMap<>();
        if (pincheInfo != null) {
            httpParams.putAll(pincheInfo);
        }
        httpParams.put("v", "1");
        httpParams.put("format", "json");
        httpParams.put("curVer", AppCommonInfo.sVersionCodeStr);
        httpParams.put("appId", "1");
        httpParams.put("os", "android");
        httpParams.put("localname", localName);
        httpParams.put("action", "getMetaInfo");
        httpParams.put("params", params);
        httpParams.put("filterParams", filterParams);
        JsonRequest<MetaBean> request = new JsonRequest<>(ListBusinessUtils.createRequestUrl(requestUrl, listName),
                httpParams, new MetaDataParser());
        return NetWorkFactory.getInstance().getNetWorkApi().request(request);
    }

    private static boolean isGZipped(InputStream in) throws IOException {
        in.mark(2);
        int magic = in.read() | (in.read() << 8);
        in.reset();
        return magic == GZIPInputStream.GZIP_MAGIC;
    }
}
