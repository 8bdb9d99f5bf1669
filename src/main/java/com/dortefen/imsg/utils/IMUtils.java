package com.dortefen.imsg.utils;

import android.text.TextUtils;

import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.entity.IMBean;
import com.dortefen.imsg.entity.IMInvitationBean;

import org.json.JSONObject;

/**
 * Reads the chat protocol (the JSON a chat is opened with) into the chat's session.
 */
public class IMUtils {

    /**
     * The protocol's fields: "uid" (the other user), "userSource", "infoid", "rootcateid", "cateid",
     * "role", "recomlog", "transfer_info", the "scene" (also inside "refer") and the
     * "invitation" post; null when the text is not JSON.
     */
    public static IMBean getDataFromJson(String protocol) {
        if (TextUtils.isEmpty(protocol)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(protocol);
            IMBean bean = new IMBean();
            bean.setUid(json.optString("uid"));
            bean.setUserSource(json.optString("userSource", "2"));
            bean.setInfoid(json.optString("infoid"));
            bean.setRootcateid(json.optString("rootcateid"));
            bean.setCateid(json.optString("cateid"));
            bean.setRole(json.optString("role"));
            bean.setRecomlog(json.optString("recomlog"));
            bean.setTransferInfo(json.optString("transfer_info"));
            String scene = json.optString("scene");
            JSONObject refer = json.optJSONObject("refer");
            if (TextUtils.isEmpty(scene) && refer != null) {
                scene = refer.optString("scene");
            }
            bean.setScene(scene);
            JSONObject invitation = json.optJSONObject("invitation");
            if (invitation != null) {
                IMInvitationBean invitationBean = new IMInvitationBean();
                invitationBean.title = invitation.optString("title");
                invitationBean.subtitle = invitation.optString("subtitle");
                invitationBean.price = invitation.optString("price");
                invitationBean.picurl = invitation.optString("picurl");
                invitationBean.telaction = invitation.optString("telaction");
                invitationBean.detailaction = invitation.optString("detailaction");
                bean.setInvitationBean(invitationBean);
            }
            return bean;
        } catch (Exception e) {
            IMLogs.logE("IMUtils:getDataFromJson", e);
            return null;
        }
    }

    /** Puts the protocol's fields into the session; the other user's source defaults to 2. */
    public static void setDataByArguments(IMSession session, IMBean bean) {
        if (session == null || bean == null) {
            return;
        }
        session.mPatnerID = bean.getUid();
        try {
            session.mPatnerSource = Integer.parseInt(bean.getUserSource());
        } catch (NumberFormatException e) {
            session.mPatnerSource = 2;
        }
        // A tribe partner (source 26) is talked to on the tribe IM client, any other on client "2".
        session.mSource = session.mPatnerSource == 26 ? "26" : "2";
        session.mInfoid = bean.getInfoid();
        session.mRootCateId = bean.getRootcateid();
        session.mCateId = bean.getCateid();
        session.mRole = bean.getRole();
        session.mScene = bean.getScene();
        session.mRecomlog = bean.getRecomlog();
        if (!TextUtils.isEmpty(bean.getTransferInfo())) {
            session.mCache.put("transfer_info", bean.getTransferInfo());
        }
    }
}
