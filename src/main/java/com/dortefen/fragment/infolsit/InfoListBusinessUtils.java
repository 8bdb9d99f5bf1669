/*
 * Static helpers that prepare list-page URLs and bundles and record what the user visited.
 * getSiftData swaps the URL's first path directory for a "/@local@/" placeholder and strips a
 * "sub/…" segment, hands both removed pieces to the InfoListInterface, then packs the rewritten
 * URL and the sift state into a Bundle. The format* methods chain UrlUtils parameter edits:
 * formatRecentSiftUrl forces filter_source=4 and operate=hisfilter, then passes the result to
 * formatRecoveryUrl, and formatSiftUrl ends in authorityAppend. The remaining methods save
 * recent-visit and recruit records through service classes, pick shortcut icons and read browse
 * and slide modes.
 */
package com.dortefen.fragment.infolsit;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.WubaSetting;
import com.dortefen.android.web.webview.internal.UrlFormatter;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.entity.WubaUri;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.database.client.model.RecentFootBean;
import com.dortefen.database.client.model.RecruitRecentBean;
import com.dortefen.database.client.model.UnFoldCategoryBean;
import com.dortefen.fragment.InfoListFragmentActivity;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.mainframe.R;
import com.dortefen.model.ListJumpBean;
import com.dortefen.service.SaveCateService;
import com.dortefen.service.SaveRecentFootService;
import com.dortefen.utils.ShortcutUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.my.JSONObject;

/**
 * 做些jsInterface之外的业务逻辑
 */
public class InfoListBusinessUtils {
    /**
     * Returns null for a null or empty url, so callers must cope with a missing bundle; otherwise
     * the bundle always carries all four keys below.
     */
    public static Bundle getSiftData(InfoListInterface bussinessInterface, String url, String key, String title, String listName, ListJumpBean asynBean, boolean needUpdate
    ) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Bundle bundle = new Bundle();
        PageJumpBean pageJumpBean = new PageJumpBean();
        pageJumpBean.setTitle(title);

        String mLocalDir = null;
        String uri = url;
        // Only URLs without the placeholder are rewritten, so passing an already rewritten URL
        // leaves it as is and mLocalDir stays null.
        if (!uri.contains("/@local@/")) {
            // The pattern matches the first slash-delimited run of word characters, e.g.
            // "/bj/job/?k=1" matches "/bj/", giving mLocalDir "bj" and uri "/@local@/job/?k=1".
            Pattern localPattern = Pattern.compile("/\\w+/");
            Matcher localDirMatcher = localPattern.matcher(uri);
            if (localDirMatcher.find()) {
                String group = localDirMatcher.group();
                String[] split = group.split("/");
                // Splitting "/bj/" on "/" gives ["", "bj"] because the trailing empty part is
                // dropped, so index 1 holds the directory name.
                if (split.length > 1) {
                    mLocalDir = split[1];
                }
            }
            // Uses the same pattern as the matcher, so the segment captured above is the one
            // replaced; with no match the URL is unchanged.
            uri = uri.replaceFirst("/\\w+/", "/@local@/");
        }
        String mLocalSub = null;
        // The contains check accepts any "sub" text, but the regex needs "sub/":
        // "/@local@/job/sub/l12/s3/" gives mLocalSub "sub/l12/s3/" and uri "/@local@/job/".
        if (uri.contains("sub")) {
            Pattern localPattern = Pattern.compile("sub/(l[0-9]*(/)?(s[0-9]*(/)?)?)?");
            Matcher localDirMatcher = localPattern.matcher(uri);
            if (localDirMatcher.find()) {
                mLocalSub = localDirMatcher.group();
            }
            uri = uri.replaceFirst("sub/(l[0-9]*(/)?(s[0-9]*(/)?)?)?", "");
        }

        // Either argument may be null when its pattern did not match; the interface is told before
        // the bundle is built.
        bussinessInterface.setLocalSub(mLocalDir, mLocalSub);

        pageJumpBean.setUrl(uri);
        pageJumpBean.setListname(listName);
        bundle.putSerializable("protocol", pageJumpBean.toAllJson());// 已组装完毕，用于跳转
        bundle.putSerializable("tag_list_or_near_sift", asynBean);// 用于复原筛选条件
        bundle.putSerializable("tag_list_url_key", key);
        // The boolean is autoboxed and stored as a Serializable, so readers must fetch it with
        // getSerializable, not getBoolean.
        bundle.putSerializable("tag_list_nedd_update", needUpdate);

        return bundle;
    }

    /**
     * 创建分类的快捷方式
     *
     * @param context
     * @param id
     * @param listName
     * @param pageJumpBean
     */
    public static void makeFavCateShortcut(Context context, String id, String listName, PageJumpBean pageJumpBean) {
        // res stays -1 for any id other than the five listed, and that value goes to ShortcutUtils
        // unchanged.
        int res = -1;
        if ("1".equals(id)) {
            res = R.drawable.wb_shortcut_icon_fang;
        } else if ("4".equals(id)) {
            res = R.drawable.wb_shortcut_icon_che;
        } else if ("832".equals(id)) {
            res = R.drawable.wb_shortcut_icon_cat;
        } else if ("833".equals(id)) {
            res = R.drawable.wb_shortcut_icon_piao;
        } else if ("8512".equals(id)) {
            res = R.drawable.wb_shortcut_icon_shenhuo;
        }
        Bundle extras = new Bundle();
        extras.putString("cate_id", id);
        extras.putString("list_name", listName);
        // pageJumpBean must be non-null; here it is serialized with toJson, not the toAllJson used
        // in getSiftData.
        extras.putString("intent_data_tag_string", pageJumpBean.toJson());

        ShortcutUtils.makeFavCateShortcut(context, InfoListFragmentActivity.class.getName(),
                pageJumpBean.getTitle(), listName, res, extras);
    }

    /**
     * The context is ignored and the mode is always AUTO.
     */
    public static UrlFormatter.BROWSE_MODE getBrowseMode(Context context) {
        return UrlFormatter.BROWSE_MODE.AUTO;
    }

    public static UrlFormatter.SLIDE_MODE getSlideMode(Context context) {
        // The result depends only on the stored detail-slide preference; the context is unused.
        if (PublicPreferencesUtils.isDetailSlideOpen()) {
            return UrlFormatter.SLIDE_MODE.OPEN;
        } else {
            return UrlFormatter.SLIDE_MODE.CLOSE;
        }
    }

    /**
     * Saves every time it is called; the bean's title is stored as the list key.
     */
    public static void saveRecentFootIfNeed(Context context, PageJumpBean bean, String listname, String cateid) {
        RecentFootBean recentFootBean = new RecentFootBean();
        recentFootBean.setListKey(bean.getTitle());
        recentFootBean.setPageType(bean.getPageType());
        recentFootBean.setListName(listname);
        recentFootBean.setCateId(cateid);
        recentFootBean.setUrl(bean.getUrl());
        recentFootBean.setShowPublishBtn(bean.isShowPub());
        recentFootBean.setShowSiftPannel(bean.isShowSift());
        recentFootBean.setPartner(bean.isPartner());
        recentFootBean.setSupportRecovery(bean.isSupportRecovery());
        SaveRecentFootService.saveRecentFoot(context, recentFootBean);
    }

    public static void saveRecruitRecordIfNeed(Context context, String category, UnFoldCategoryBean recruitRecorded, PageJumpBean pageJumpBean) {
        // Only the "job" category is recorded; any other category does nothing.
        if ("job".equals(category)) {
            if (recruitRecorded != null) {
                // A "全部" entry is renamed to its parent's name and typed "all", which changes the
                // caller's bean in place.
                if ("全部".equals(recruitRecorded.getName())) {
                    recruitRecorded.setName(recruitRecorded.getParentname());
                    recruitRecorded.setType("all");
                }
                RecruitRecentBean bean = new RecruitRecentBean(recruitRecorded.getName(), null, recruitRecorded.getAction(), recruitRecorded.getListName(), recruitRecorded.getType(), recruitRecorded.getParentname(), recruitRecorded.getParenturl());
                SaveCateService.saveRecent(context, bean);
            } else if (pageJumpBean != null) {
                String s = new JSONObject(pageJumpBean).toString();
                RecruitRecentBean recentBean = new RecruitRecentBean(pageJumpBean.getTitle(), pageJumpBean.getUrl(), s, null, null, null, null);
                SaveCateService.saveRecent(context, recentBean);
            }

        }
    }

    /**
     * 去掉recmode参数，并把operate参数置为isfilter
     * @param currentUrl
     * @return
     */
    public static String formatSiftUrl(String currentUrl) {
        // Order: drop recmode=1, set operate=isfilter, then add a host to relative URLs through
        // authorityAppend.
        String removeRecMode = UrlUtils.removeParam(currentUrl, "recmode=1");
        String addReplaceParam = UrlUtils.addReplaceParam(removeRecMode, "operate=isfilter");
        String url = authorityAppend(addReplaceParam);
        return url;
    }

    /**
     * 为websiteReferer添加站点信息
     * @param referer
     * @return
     */
    public static String authorityAppend(String referer) {
        WubaUri refererUri = new WubaUri(referer);
        // Only when both scheme and authority are empty (a relative URL such as "/bj/job/") are
        // both copied from the web app domain setting; a URL with either part keeps its own.
        if (TextUtils.isEmpty(refererUri.getScheme()) && TextUtils.isEmpty(refererUri.getAuthority())) {
            WubaUri webAppUri = new WubaUri(WubaSetting.WEB_APP_DOMAIN);
            refererUri.setScheme(webAppUri.getScheme());
            refererUri.setAuthority(webAppUri.getAuthority());
        }
        return refererUri.toString();
    }

    /**
     * 去除url中的key参数
     * @param url
     * @return
     */
    public static String getSiftedUrl(String url) {
        return UrlUtils.removeUrlEncodeParam(url, "key");
    }


    /**
     * 把url中的filter_source置为4，并把operate参数置为hisfilter
     *
     * @param url
     */
    public static String formatRecentSiftUrl(Context context, String url, boolean supportRecovery, String cate) {
        // Forces filter_source=4, sets operate=hisfilter, then may replace the city directory
        // through formatRecoveryUrl.
        String recentSiftRequestUrl = generateUrlFromSiftedUrl(url);
        String updateMode = UrlUtils.addReplaceParam(recentSiftRequestUrl, "operate=hisfilter");
        return formatRecoveryUrl(context, updateMode, supportRecovery, cate);
    }

    private static String generateUrlFromSiftedUrl(String url) {
        // A null or empty url yields "" rather than null.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String result;
        // 已带filter_source时替换其值
        if (url.contains("filter_source=")) {
            String filter_source = "filter_source=";
            int filter_source_begin = url.indexOf(filter_source);
            int filter_source_end = url.indexOf('&', filter_source_begin);
            filter_source_end = filter_source_end < 0 ? url.length() : filter_source_end;
            String preStr = url.substring(filter_source_begin, filter_source_end);
            result = url.replace(preStr, filter_source + "4");
        } else {
            // The separator depends on the query: "a?" gives "a?filter_source=4", "a?x=1" gives
            // "a?x=1&filter_source=4", and "a" gives "a?filter_source=4".
            if (url.contains("?")) {
                if (url.endsWith("?")) {
                    result = url + "filter_source=4";
                } else {
                    result = url + "&" + "filter_source=4";
                }
            } else {
                result = url + "?" + "filter_source=4";
            }
        }
        return result;
    }

    /**
     * cversion is always added first; refreshPageOnVisibility chooses between operate=recommend
     * without firsttime and operate=first with firsttime=1, then the recmode step runs.
     */
    public static String formatAutoLoadUrl(String currentUrl, boolean fromHistory, boolean refreshPageOnVisibility, boolean supportRecovery) {
        String versionAppendUrl = UrlUtils.addParam(currentUrl, "cversion=" + AppCommonInfo.sVersionCodeStr);
        String operateFirstAddedUrl;
        if (refreshPageOnVisibility) {
            String removeParam = UrlUtils.removeParam(versionAppendUrl, "firsttime=1");
            operateFirstAddedUrl = UrlUtils.addReplaceParam(removeParam, "operate=recommend");
        } else {
            String addParam = UrlUtils.addParam(versionAppendUrl, "firsttime=1");
            operateFirstAddedUrl = UrlUtils.addReplaceParam(addParam, "operate=first");
        }

        String updateMode;
        // fromHistory takes precedence: recmode=1 is removed even when supportRecovery is true.
        if (fromHistory) {
            // 从历史进入的list页面即使存在recmode参数也不带该参数
            updateMode = UrlUtils.removeParam(operateFirstAddedUrl, "recmode=1");
        } else if (supportRecovery) {
            updateMode = UrlUtils.addParam(operateFirstAddedUrl, "recmode=1");
        } else {
            updateMode = operateFirstAddedUrl;
        }

        return updateMode;
    }

    /**
     * Only when supportRecovery is set and the category is "ershouche" is the first path directory
     * replaced by the saved city dir, e.g. "/bj/ershouche/" with city "sh" gives "/sh/ershouche/";
     * in every other case the URL, even null, is returned untouched.
     */
    public static String formatRecoveryUrl(Context context, String currentUrl, boolean supportRecovery, String category) {
        String resultUrl = currentUrl;
        if (supportRecovery) {
            if ("ershouche".equals(category)) {
                resultUrl = resultUrl.replaceFirst("/\\w+/", "/" + PublicPreferencesUtils.getCityDir() + "/");
            }
        }
        return resultUrl;
    }

}
