/*
 * Module ShareBeans are converted by toInfoBean into ShareInfoBeans; a single bean is passed to
 * ShareUtils.share, and a list is routed through walle to share/shareMore. A share result comes
 * back as a JSON string under "share_result" in a walle Response. Each registered listener has its
 * own ShareReceiver, which parses that string into a channel and a success flag. mReceivers pairs
 * listeners with receivers, so unregistering removes exactly the receiver that was registered for
 * that listener.
 */
package com.dortefen.platformserviceimp;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.platformservice.IShareInfoService;
import com.dortefen.platformservice.bean.ShareBean;
import com.dortefen.platformservice.bean.ShareData;
import com.dortefen.platformservice.bean.ShareType;
import com.dortefen.platformservice.listener.IShareInfoListener;
import com.dortefen.walle.Request;
import com.dortefen.walle.Response;
import com.dortefen.walle.Walle;
import com.dortefen.walle.ext.share.ShareReceiver;
import com.dortefen.walle.ext.share.ShareUtils;
import com.dortefen.walle.ext.share.model.ShareInfoBean;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The host's share component (over the walle bus: share/shareOne, share/shareMore and the
 * share/share_action results) as the modules' share service.
 */
public class ShareInfoServiceImpl implements IShareInfoService {

    /**
     * One receiver per listener; the synchronized register and unregister methods are the only
     * code that changes it.
     */
    private final Map<IShareInfoListener, ShareReceiver> mReceivers = new HashMap<>();

    @Override
    public void share(Context context, ShareBean shareBean) {
        // A null bean is dropped without any error and nothing is shown.
        if (shareBean == null) {
            return;
        }
        ShareUtils.share(context, toInfoBean(shareBean));
    }

    @Override
    public void shareMore(Context context, ArrayList<ShareBean> shareBeans) {
        if (shareBeans == null || shareBeans.isEmpty()) {
            return;
        }
        // Null entries are skipped, so the panel may get fewer items than were passed; if every
        // entry is null, the route still goes out with an empty list.
        ArrayList<ShareInfoBean> list = new ArrayList<>();
        for (ShareBean bean : shareBeans) {
            if (bean != null) {
                list.add(toInfoBean(bean));
            }
        }
        Walle.route(context, Request.obtain().setPath("share/shareMore").addQuery("shareBeanList", list));
    }

    @Override
    public synchronized void registerShareReceiver(Context context, final IShareInfoListener listener) {
        // A null listener, or one already registered, is ignored, so no listener is called twice
        // for one result.
        if (listener == null || mReceivers.containsKey(listener)) {
            return;
        }
        ShareReceiver receiver = new ShareReceiver() {
            @Override
            public void onReceiveShare(Context context, Response response) {
                // A null response leaves the result null, and both helpers then give UNKNOWN and
                // failure.
                String result = response == null ? null : response.getString("share_result");
                // Example: {"shareto":"qq","state":"0"} gives QQ and true;
                // {"shareto":"weibo","state":"1"} gives UNKNOWN and false, because no constant
                // matches "weibo".
                listener.onShareFinished(shareTypeOf(result), isSuccess(result));
            }
        };
        mReceivers.put(listener, receiver);
        ShareUtils.registerShareReceiver(receiver);
    }

    @Override
    public synchronized void unRegisterShareReceiver(Context context, IShareInfoListener listener) {
        ShareReceiver receiver = mReceivers.remove(listener);
        if (receiver != null) {
            ShareUtils.unRegisterShareReceiver(receiver);
        }
    }

    /**
     * The share result is JSON naming the channel ("shareto") and the outcome ("state", "0" when
     * the share went out).
     */
    static boolean isSuccess(String result) {
        // optString turns a numeric state into text, so {"state":0} counts as a success just as
        // {"state":"0"} does.
        JSONObject json = parse(result);
        return json != null && "0".equals(json.optString("state"));
    }

    /**
     * A result that has no "shareto" key, or that cannot be parsed, ends in UNKNOWN.
     */
    static ShareType shareTypeOf(String result) {
        JSONObject json = parse(result);
        return ShareType.from(json == null ? null : json.optString("shareto"));
    }

    /**
     * Empty or malformed text gives null instead of throwing. The result is parsed twice per
     * callback, once for each helper.
     */
    private static JSONObject parse(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            return new JSONObject(result);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies field by field. When the bean has no ShareData, only type, extshareto, pagetype and
     * sidDict are set, and the content fields stay at ShareInfoBean's defaults.
     */
    private static ShareInfoBean toInfoBean(ShareBean bean) {
        ShareInfoBean info = new ShareInfoBean();
        info.setType(bean.getType());
        info.setExtshareto(bean.getExtshareto());
        info.setPagetype(bean.getPagetype());
        info.setSidDict(bean.getSidDict());
        ShareData data = bean.getData();
        if (data != null) {
            info.setTitle(data.getTitle());
            info.setContent(data.getContent());
            info.setUrl(data.getUrl());
            info.setPicUrl(data.getPicurl());
            info.setPlaceholder(data.getPlaceholder());
            info.setShareto(data.getShareto());
            info.setCallback(data.getCallback());
            info.setLocalUrl(data.getLocalUrl());
            // These four values go directly into ShareInfoBean's fields instead of through
            // setters.
            info.infoId = data.getInfoid();
            info.cateid = data.getCateid();
            info.rootCateId = data.getRootcateid();
            info.shareType = data.getShareType();
        }
        return info;
    }
}
