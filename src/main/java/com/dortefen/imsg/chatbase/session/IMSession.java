package com.dortefen.imsg.chatbase.session;

import android.text.TextUtils;

import com.dortefen.imsg.callback.ICallback;
import com.dortefen.imsg.entity.IMBean;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.logic.userinfo.IMUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One open chat: the other user (partner), the logged-in user, the post and categories it is
 * about, the protocol it was opened with, and a cache for the page's business data.
 */
public class IMSession {

    public static final String TAG_PARTNER_INFO = "partner_info";

    /** the other user's id and user source */
    public String mPatnerID;
    public int mPatnerSource = 2;
    public IMUserInfo mPartnerInfo;
    public String mShowedName;
    /** the logged-in user's id */
    public String mUid;
    public String mInfoid;
    public String mRootCateId;
    public String mCateId;
    public String mRole;
    public String mScene;
    public String mRecomlog;
    public String mInvitationUid;
    public String mPhoneNum;
    public boolean mIsOnline;
    /** the protocol the chat was opened with */
    public String mParams;
    public IMBean mIMActionBean;
    /** the IM client source ("2" or "26") the chat runs on */
    public String mSource = "2";
    public final Map<String, Object> mCache = new HashMap<>();

    private OnIMSessionUpdateListener mUpdateListener;

    public void setOnIMSessionUpdateListener(OnIMSessionUpdateListener listener) {
        mUpdateListener = listener;
    }

    /**
     * Looks the partner up among the known users; without one, the partner is known by id and source
     * only. The update listener hears TAG_PARTNER_INFO.
     */
    public void getPaterUserInfo() {
        if (TextUtils.isEmpty(mPatnerID)) {
            return;
        }
        IMClient.getIMUserHandle(mSource).getUserInfo(mPatnerID, mPatnerSource, new ICallback<IMUserInfo>() {
            @Override
            public void callback(IMUserInfo userInfo) {
                if (userInfo == null) {
                    userInfo = new IMUserInfo();
                    userInfo.userid = mPatnerID;
                    userInfo.userSource = mPatnerSource;
                }
                mPartnerInfo = userInfo;
                mShowedName = TextUtils.isEmpty(userInfo.getShowName()) ? mPatnerID : userInfo.getShowName();
                if (mUpdateListener != null) {
                    mUpdateListener.onIMSessionUpdate(TAG_PARTNER_INFO);
                }
            }
        });
    }

    /**
     * Where the chat's messages are sent from, as the JSON the messages carry: post, categories,
     * scene, role, recommendation log and the cached transfer info.
     */
    /** The transfer info the chat's messages carry in their refer (kept under "transfer_info"). */
    public void setTransferInfo(String transferInfo) {
        mCache.put("transfer_info", transferInfo);
    }

    public String getMsgRefer() {
        JSONObject refer = new JSONObject();
        try {
            refer.put("infoid", mInfoid == null ? "" : mInfoid);
            refer.put("rootcateid", mRootCateId == null ? "" : mRootCateId);
            refer.put("cateid", mCateId == null ? "" : mCateId);
            refer.put("scene", mScene == null ? "" : mScene);
            refer.put("role", mRole == null ? "" : mRole);
            refer.put("recomlog", mRecomlog == null ? "" : mRecomlog);
            Object transferInfo = mCache.get("transfer_info");
            refer.put("transfer_info", transferInfo == null ? "" : transferInfo.toString());
        } catch (JSONException e) {
            return "{}";
        }
        return refer.toString();
    }
}
