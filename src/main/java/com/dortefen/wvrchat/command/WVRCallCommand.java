/*
 * Holds the state of one VR audio call and builds it in one of two ways: the initiator factories
 * fill it in locally, and parseWRTCCommand builds it from an incoming JSON callback string. That
 * parser picks a branch from the top-level "name". CALL reads flat sender and receiver fields plus
 * a nested "extend" JSON string, and LANNETEC reads multi-room fields into the sender and the
 * lazily created WVRMultiRoomInfo. The isInitiator flag decides which side counts as "self" for
 * getSelfId, getSelfSource, getSelfUserInfo, updateUserInfo and queryUserInfo. getValidBsPara and
 * getWVRExtendInfo turn the state back into JSON strings for outgoing use.
 */
package com.dortefen.wvrchat.command;

import wvr.callback.WVRUtils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortefen.wvrchat.preload.data.WVRPreLoadModel;

import org.json.JSONException;
import org.json.JSONObject;

public class WVRCallCommand {
    /**
     * CALL and LANNETEC are compared with the top-level "name" in parseWRTCCommand. Any other name
     * gives no command at all.
     */
    public static final String COMMAND_NAME_CALL = "CALL";
    public static final String COMMAND_NAME_LANNETEC = "LANNETEC";
    /**
     * Default call type. getValidBsPara also writes it as the invitation scene.
     */
    public static final String CALL_TYPE_VR_AUDIO = "vr_audio";

    /**
     * JSON keys used by getValidBsPara to build or extend the "invitation" object inside the
     * business parameter string.
     */
    public static final String BS_PARA_INVITATION = "invitation";
    public static final String INVITATION_CATE_ID = "cateid";
    public static final String INVITATION_ROOT_CATE_ID = "rootcateid";
    public static final String INVITATION_ORDER_ID = "orderid";
    public static final String INVITATION_SCENE = "scene";


    /**
     * Set by parseWRTCCommand. Only CHANNEL_MULTI is tested, by isChannelWMRTC, and a locally
     * built command stays CHANNEL_UNKNOWN unless setChannelType is called.
     */
    public static final int CHANNEL_UNKNOWN = 0;
    public static final int CHANNEL_NORMAL = 1;
    public static final int CHANNEL_MULTI = 2;

    public static final int MODE_NORMAL = 0;
    /**
     * MODE_ORDER makes isOrder true. In that mode isParamValidAfterPrepare skips the receiver
     * check and getValidBsPara adds the order id.
     */
    public static final int MODE_ORDER = 1;

    public String mVRClientId = "";
    /**
     * True means self is the sender side, false means self is the receiver side.
     */
    public boolean isInitiator;
    public WVRUserInfo mToInfo;
    public WVRUserInfo mSenderInfo;
    public long mCmdId;
    public String mRoomId = "";
    public long mCreateTime;
    /**
     * parseData overwrites this with "call_type" and gets an empty string when the key is absent,
     * because optString returns "" for missing keys.
     */
    public String mCallType = CALL_TYPE_VR_AUDIO;
    public String mIMToken;
    public String mRTCExtend;
    public String mLanneTecUrl = "";
    public String mCompany = "";

    //业务线透传字段
    public String mBusinessExtend = "";
    public String mBsPara = "";
    public String mScene = "";

    /**
     * Starts at -1 before any status is set.
     */
    public int mVRStatus = -1;
    public int mWRTCFinalStatus;
    public String mWRTCEndDes;
    public int mVRDuration;

    public int mode = MODE_NORMAL;

    public WVRPreLoadModel WVRPreLoadModel;

    /**
     * parseWMRTCData replaces this default with the "type" field, which becomes "" if absent.
     */
    public String type = WVRTypeManager.CommandType.CMD_TYPE_INVITE.getCmdType();
    public String orderId = "";
    public String orderType = "vr";

    public int mChannelType = CHANNEL_UNKNOWN;

    public long authority = WVRTypeManager.AuthorityType.AUTHORITY_ALL.getValue();

    public boolean isFirstCall = true;

    /**
     * Created on demand by getMultiRoomInfo. toString reads the field directly and prints null if
     * it was never touched.
     */
    public WVRMultiRoomInfo multiRoomInfo;

    /**
     * When true, getSelfType reports a non-initiator as audience before any channel or identity
     * comparison.
     */
    public boolean isVoluntarilyIn = false;

    /**
     * Filled from "to_role" in the CALL extend JSON or from "invitee_role" in LANNETEC data.
     */
    public String mInviteeRole;


    public static WVRCallCommand getInitiatorCallCommand(@NonNull WVRUserInfo senderInfo, @NonNull WVRUserInfo toInfo,
                                                         @NonNull String lanneTecUrl) {
        if (TextUtils.isEmpty(lanneTecUrl)) {
            WVRUtils.logError("getInitiatorCallCommand lannetecUrl isEmpty ! ! !");
        }
        WVRCallCommand WVRCallCommand = new WVRCallCommand();
        WVRCallCommand.mCallType = CALL_TYPE_VR_AUDIO;
        WVRCallCommand.isInitiator = true;
        WVRCallCommand.mSenderInfo = senderInfo;
        WVRCallCommand.mToInfo = toInfo;
        // Changes the caller's toInfo object, copying the sender's role into it as the inviter
        // role.
        toInfo.setInviterRole(senderInfo.getRole());
        WVRCallCommand.mLanneTecUrl = lanneTecUrl;
        WVRCallCommand.setMode(MODE_NORMAL);
        return WVRCallCommand;
    }

    /**
     * Leaves mToInfo unset. getToInfo later creates an empty one, and isOrder lets
     * isParamValidAfterPrepare accept that empty receiver.
     */
    public static WVRCallCommand getInitiatorOrderCommand(@NonNull WVRUserInfo senderInfo, @NonNull String lanneTecUrl) {
        if (TextUtils.isEmpty(lanneTecUrl)) {
            WVRUtils.logError("getInitiatorCallCommand lannetecUrl isEmpty ! ! !");
        }
        WVRCallCommand WVRCallCommand = new WVRCallCommand();
        WVRCallCommand.mCallType = CALL_TYPE_VR_AUDIO;
        WVRCallCommand.isInitiator = true;
        WVRCallCommand.mSenderInfo = senderInfo;
        WVRCallCommand.mLanneTecUrl = lanneTecUrl;
        WVRCallCommand.setMode(MODE_ORDER);
        return WVRCallCommand;
    }

    /**
     * Returns null for malformed JSON, a missing or empty name, or a name other than CALL or
     * LANNETEC. CALL gives a normal channel and LANNETEC a multi channel. A missing data object leaves
     * the defaults in place.
     */
    public static WVRCallCommand parseWRTCCommand(String callBackString) {
        JSONObject jsonObject = null;
        try {
            // On malformed JSON the exception is logged and jsonObject stays null, so the method
            // returns null.
            jsonObject = new JSONObject(callBackString);
        } catch (JSONException e) {
            WVRUtils.logError("parseWRTCCommand error " + e.getMessage());
        }
        WVRCallCommand WVRCallCommand = null;
        if (jsonObject != null) {
            // optString returns "" for a missing name, and the isEmpty check then rejects it.
            String name = jsonObject.optString("name");
            if (!TextUtils.isEmpty(name)) {
                if (name.equals(COMMAND_NAME_CALL)) {
                    WVRCallCommand = new WVRCallCommand();
                    WVRCallCommand.setChannelType(CHANNEL_NORMAL);
                    WVRCallCommand.isInitiator = false;
                    // optJSONObject returns null when "data" is missing or not an object.
                    // parseData ignores null, so only the channel type and isInitiator are set.
                    WVRCallCommand.parseData(jsonObject.optJSONObject("data"));
                } else if (name.equals(COMMAND_NAME_LANNETEC)) {
                    WVRCallCommand = new WVRCallCommand();
                    WVRCallCommand.setChannelType(CHANNEL_MULTI);
                    WVRCallCommand.isInitiator = false;
                    WVRCallCommand.parseWMRTCData(jsonObject.optJSONObject("data"));
                }
            }
        }

        return WVRCallCommand;
    }

    /**
     * Returns 5 for every command, whatever mCallType holds.
     */
    public int getCallTypeIntValue() {
        return 5;
    }

    /**
     * Every call replaces both mSenderInfo and mToInfo with new objects. A missing id or name
     * becomes "" and a missing source becomes 0, which passes the source >= 0 checks.
     */
    private void parseData(JSONObject data) {
        if (data != null) {
            isInitiator = false;
            String senderId = data.optString("sender_id");
            int senderSource = data.optInt("sender_source");
            String senderName = data.optString("sender_name");
            String senderUrl = data.optString("sender_url");
            mSenderInfo = new WVRUserInfo(senderId, senderSource).setAvatar(senderUrl).setUserName(senderName);

            String toId = data.optString("to_id");
            int toSource = data.optInt("to_source");
            String toName = data.optString("to_name");
            String toUrl = data.optString("to_url");
            mToInfo = new WVRUserInfo(toId, toSource).setAvatar(toUrl).setUserName(toName);

            // A missing cmd_id or create_time reads as 0.
            mCmdId = data.optLong("cmd_id");
            mRoomId = data.optString("room_id");
            mCreateTime = data.optLong("create_time");
            mCallType = data.optString("call_type");

            String extend = data.optString("extend");
            // This step must follow the creation of both user infos, because pareExtend sets their
            // roles directly.
            if (!TextUtils.isEmpty(extend)) {
                pareExtend(extend);
            }
        }
    }

    /**
     * A malformed string changes nothing, because parsing fails before any assignment. Absent keys
     * overwrite the fields with empty strings, including mLanneTecUrl.
     */
    private void pareExtend(String extend) {
        try {
            JSONObject jsonObject = new JSONObject(extend);
            String senderRole = jsonObject.optString("sender_role");
            String toRole = jsonObject.optString("to_role");
            // Replaces any earlier URL. This is the only place a CALL command gets its chat URL.
            mLanneTecUrl = jsonObject.optString("vr_chat_url");
            mRTCExtend = jsonObject.optString("extend_str");
            mCompany = jsonObject.optString("company");
            this.mInviteeRole = toRole;
            mSenderInfo.setRole(senderRole);
            mToInfo.setRole(toRole);
        } catch (Exception e) {
            WVRUtils.logError("pareExtend error " + e.getMessage());
        }

    }

    /**
     * Fills only the sender side and the invite token, leaving mToInfo unset. The sender gets just
     * the id and source, plus whatever decodeUserExtra reads from a non-empty "user_extra".
     */
    private void parseWMRTCData(JSONObject data) {
        if (data != null) {
            type = data.optString("type");
            String userId = data.optString("user_id");
            int source = data.optInt("source");
            mRoomId = data.optString("room_id");
            mLanneTecUrl = data.optString("lannetec_url");
            this.mInviteeRole = data.optString("invitee_role");
            // Goes through getMultiRoomInfo so the room info exists before the token is stored.
            getMultiRoomInfo().setInviteToken(data.optString("invite_token"));
            String userExtraStr = data.optString("user_extra");

            mSenderInfo = new WVRUserInfo(userId, source);
            if (!TextUtils.isEmpty(userExtraStr)) {
                mSenderInfo.decodeUserExtra(userExtraStr);
            }
        }
    }

    public void setInitiator(boolean initiator) {
        isInitiator = initiator;
    }

    public boolean isInitiator() {
        return isInitiator;
    }

    public boolean isOrder() {
        return mode == MODE_ORDER;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getCompany() {
        return mCompany;
    }

    public void setCompany(String company) {
        mCompany = company;
    }

    public WVRCallCommand setMode(int mode) {
        this.mode = mode;
        return this;
    }

    /**
     * Reads through the lazy getters, so an unset side is created empty on first use.
     */
    public String getSelfId() {
        // For a parsed CALL command, isInitiator is false, so this reads the "to_id" side.
        return isInitiator ? getSenderInfo().getUserId() : getToInfo().getUserId();
    }

    public int getSelfSource() {
        return isInitiator ? getSenderInfo().getSource() : getToInfo().getSource();
    }

    /**
     * Checks run in this order: initiator gives sender, voluntary entry gives audience, a multi
     * channel compares self with the room's master receiver, and all other cases compare self with
     * mToInfo.
     */
    public String getSelfType() {
        if (isInitiator) {
            return WVRTypeManager.SelfType.SELF_TYPE_SENDER.getType();
        } else if (isVoluntarilyIn) {
            return WVRTypeManager.SelfType.SELF_TYPE_AUDIENCE.getType();
        } else if (isChannelWMRTC()) {
            // Both id and source must match. For example, the same id with source 1 against a
            // master source of 2 gives audience.
            return getSelfId().equals(getMultiRoomInfo().getMasterToInfo().getUserId()) && getSelfSource() == getMultiRoomInfo().getMasterToInfo().getSource() ?
                    WVRTypeManager.SelfType.SELF_TYPE_TO.getType() : WVRTypeManager.SelfType.SELF_TYPE_AUDIENCE.getType();
        }
        // getSelfId runs first and, for a non-initiator, creates mToInfo if needed. Self is then
        // that same object, so for a non-null id this branch gives the receiver type.
        return getSelfId().equals(mToInfo.getUserId()) && getSelfSource() == mToInfo.getSource() ?
                WVRTypeManager.SelfType.SELF_TYPE_TO.getType() : WVRTypeManager.SelfType.SELF_TYPE_AUDIENCE.getType();
    }

    public String getSelfClientId() {
        return getSelfUserInfo().getClientId();
    }

    /**
     * Goes through the lazy getters, so it never returns null.
     */
    public WVRUserInfo getSelfUserInfo() {
        return isInitiator ? getSenderInfo() : getToInfo();
    }

    public WVRUserInfo getSenderInfo() {
        if (mSenderInfo == null) {
            mSenderInfo = new WVRUserInfo();
        }
        return mSenderInfo;
    }

    public WVRUserInfo getToInfo() {
        if (mToInfo == null) {
            mToInfo = new WVRUserInfo();
        }
        return mToInfo;
    }

    public long getCmdId() {
        return mCmdId;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public String getCallType() {
        return mCallType;
    }

    public String getIMToken() {
        return mIMToken;
    }

    public String getRTCExtend() {
        return mRTCExtend;
    }

    public String getLanneTecUrl() {
        return mLanneTecUrl;
    }

    public void setLanneTecUrl(String lanneTecUrl) {
        mLanneTecUrl = lanneTecUrl;
    }

    /**
     * Checks only the sender, the IM token and the chat URL. A receiver with a negative source or
     * an empty id still passes here.
     */
    public boolean isParamValid() {
        return !TextUtils.isEmpty(getSenderInfo().getUserId()) &&
                getSenderInfo().getSource() >= 0 &&
                !TextUtils.isEmpty(mIMToken) &&
                !TextUtils.isEmpty(getLanneTecUrl());
    }

    /**
     * Same checks as isParamValid plus the receiver id and source, except in order mode, where
     * there may be no receiver.
     */
    public boolean isParamValidAfterPrepare() {
        boolean toInfoValid = isOrder() ||
                (!TextUtils.isEmpty(getToInfo().getUserId()) && getToInfo().getSource() >= 0);

        return !TextUtils.isEmpty(getSenderInfo().getUserId()) &&
                getSenderInfo().getSource() >= 0 &&
                toInfoValid &&
                !TextUtils.isEmpty(mIMToken) &&
                !TextUtils.isEmpty(getLanneTecUrl());
    }

    public void setSenderInfo(WVRUserInfo senderInfo) {
        mSenderInfo = senderInfo;
    }

    public void setToInfo(WVRUserInfo toInfo) {
        mToInfo = toInfo;
    }

    public void setRoomId(String roomId) {
        mRoomId = roomId;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public void setIMToken(String imToken) {
        mIMToken = imToken;
    }

    public void setRTCExtend(String extend) {
        mRTCExtend = extend;
    }


    public long getCreateTime() {
        return mCreateTime;
    }

    public int getVRStatus() {
        return mVRStatus;
    }

    public int getWRTCFinalStatus() {
        return mWRTCFinalStatus;
    }

    public String getWRTCEndDes() {
        return mWRTCEndDes;
    }

    public int getVRDuration() {
        return mVRDuration;
    }

    public void setVRStatus(int VRStatus) {
        mVRStatus = VRStatus;
    }

    public void setWRTCFinalStatus(int WRTCFinalStatus) {
        mWRTCFinalStatus = WRTCFinalStatus;
    }

    public void setWRTCEndDes(String WRTCEndDes) {
        mWRTCEndDes = WRTCEndDes;
    }


    public void setVRDuration(int VRDuration) {
        mVRDuration = VRDuration;
    }

    public String getBusinessExtend() {
        return mBusinessExtend;
    }

    public void setBusinessExtend(String businessExtend) {
        mBusinessExtend = businessExtend;
    }

    public void setBsPara(String bsPara) {
        mBsPara = bsPara;
    }

    public String getBsPara() {
        return mBsPara;
    }

    /**
     * Produces the business parameter JSON with invitation.scene forced to vr_audio. Other keys
     * already in bsPara and in its invitation are kept. For example, bsPara "{}" in order mode
     * with orderId "42" gives
     * {"invitation":{"scene":"vr_audio","transfer_info":"{\"orderid\":\"42\"}"}}. Note that
     * transfer_info is stored as a string, not as a nested object.
     */
    public String getValidBsPara() {
        String bsPara = getBsPara();
        // Outside order mode the order id is ignored even if set, so no transfer_info is added.
        String orderId = isOrder() ? getOrderId() : "";
        JSONObject bsParaJsonObj = null;
        if (!TextUtils.isEmpty(bsPara)) {
            try {
                bsParaJsonObj = new JSONObject(bsPara);
                JSONObject invitationObj = bsParaJsonObj.optJSONObject(BS_PARA_INVITATION);
                invitationObj = null == invitationObj ? new JSONObject() : invitationObj;
                invitationObj.put(INVITATION_SCENE, CALL_TYPE_VR_AUDIO);
                if (!TextUtils.isEmpty(orderId)) {
                    // An existing transfer_info string is parsed again and its orderid is added or
                    // replaced.
                    String transferInfoStr = invitationObj.optString("transfer_info");
                    JSONObject transferInfo = null;
                    if (TextUtils.isEmpty(transferInfoStr)) {
                        try {
                            transferInfo = new JSONObject();
                            transferInfo.put(INVITATION_ORDER_ID, orderId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            transferInfo = new JSONObject(transferInfoStr);
                            transferInfo.put(INVITATION_ORDER_ID, orderId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    invitationObj.put("transfer_info", null != transferInfo ? transferInfo.toString() : transferInfoStr);
                }
                bsParaJsonObj.put(BS_PARA_INVITATION, invitationObj);
            } catch (JSONException e) {
                // Any JSON failure here, such as a malformed bsPara, throws away the partial
                // result so the block below rebuilds from scratch.
                bsParaJsonObj = null;
                WVRUtils.logDebug("bsPara create parse origin exception " + e.getMessage());
            }
        }

        // Also covers an empty or null bsPara. The result then has only the invitation, with scene
        // and any order id.
        if (null == bsParaJsonObj) {
            bsParaJsonObj = new JSONObject();

            try {
                JSONObject invitationObj = new JSONObject();
                invitationObj.put(INVITATION_SCENE, CALL_TYPE_VR_AUDIO);
                JSONObject transferInfo = null;
                if (!TextUtils.isEmpty(orderId)) {
                    try {
                        transferInfo = new JSONObject();
                        transferInfo.put(INVITATION_ORDER_ID, orderId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (null != transferInfo) {
                    invitationObj.put("transfer_info", transferInfo.toString());
                }
                bsParaJsonObj.put(BS_PARA_INVITATION, invitationObj);
            } catch (JSONException e) {
                WVRUtils.logDebug("bsPara create new json exception " + e.getMessage());
                e.printStackTrace();
            }
        }

        // Never null, because one of the two branches above always assigns an object.
        return bsParaJsonObj.toString();
    }

    public String getScene() {
        return mScene;
    }

    public void updateScene(String scene) {
        // A null scene throws here. The equality test only decides whether the change is logged,
        // and mScene ends up equal either way.
        if (!scene.equals(mScene)) {
            WVRUtils.logDebug("WVRChat scene changed, from " + mScene + " to " + scene);
            mScene = scene;
        }
    }

    public void setWVRPreLoadModel(com.dortefen.wvrchat.preload.data.WVRPreLoadModel WVRPreLoadModel) {
        this.WVRPreLoadModel = WVRPreLoadModel;
    }

    public WVRPreLoadModel getWVRPreLoadModel() {
        return WVRPreLoadModel;
    }

    public String getCommandType() {
        return type;
    }

    public boolean isFirstCall() {
        return isFirstCall;
    }

    public void setFirstCall(boolean firstCall) {
        isFirstCall = firstCall;
    }

    /**
     * Writes the same five keys that pareExtend reads, so a command built from this string
     * restores the roles, the URL, the company and extend_str. In org.json, putting a null value
     * removes the key, so an unset mRTCExtend is left out.
     */
    public String getWVRExtendInfo() {
        JSONObject extendJson = new JSONObject();
        try {
            extendJson.put("sender_role", getSenderInfo().getRole());
            extendJson.put("to_role", getToInfo().getRole());
            extendJson.put("vr_chat_url", getLanneTecUrl());
            extendJson.put("company", getCompany());
            extendJson.put("extend_str", getRTCExtend());
            WVRUtils.logDebug("getExtendJSONString = " + extendJson.toString());
        } catch (Exception e) {
            WVRUtils.logError("getExtendJSONString error " + e.getMessage());
        }
        return extendJson.toString();
    }

    public int getMode() {
        return mode;
    }

    public long getAuthority() {
        return authority;
    }

    public void setAuthority(long authority) {
        this.authority = authority;
    }

    public boolean isChannelWMRTC() {
        return mChannelType == CHANNEL_MULTI;
    }

    public void setChannelType(int channelType) {
        this.mChannelType = channelType;
    }

    public int getChannelType() {
        return mChannelType;
    }

    public String getInviteeRole() {
        return mInviteeRole;
    }

    public WVRMultiRoomInfo getMultiRoomInfo() {
        if (null == multiRoomInfo) {
            multiRoomInfo = new WVRMultiRoomInfo();
        }
        return multiRoomInfo;
    }

    /**
     * Self is matched by both id and source, and the match replaces the sender or receiver object
     * depending on isInitiator. Any other user is handed to the multi-room info.
     */
    public void updateUserInfo(WVRUserInfo userInfo) {
        if (null != userInfo) {
            if (userInfo.getUserId().equals(getSelfId()) && userInfo.getSource() == getSelfSource()) {
                if (isInitiator) {
                    setSenderInfo(userInfo);
                } else {
                    setToInfo(userInfo);
                }
            } else {
                getMultiRoomInfo().updateUserInfo(userInfo);
            }
        }
    }

    /**
     * Gives the self object for a match on both id and source, and otherwise looks the user up in
     * the multi-room info, creating that info if it was never used.
     */
    public WVRUserInfo queryUserInfo(String userId, int source) {
        WVRUserInfo userInfo;
        if (userId.equals(getSelfId()) && source == getSelfSource()) {
            userInfo = getSelfUserInfo();
        } else{
            userInfo = getMultiRoomInfo().getUserInfo(userId, source);
        }

        return userInfo;
    }

    public boolean isVoluntarilyIn() {
        return isVoluntarilyIn;
    }

    public void setVoluntarilyIn(boolean voluntarilyIn) {
        isVoluntarilyIn = voluntarilyIn;
    }

    @Override
    public String toString() {
        return "WVRCallCommand{" +
                "mVRClientId='" + mVRClientId + '\'' +
                ", isInitiator=" + isInitiator +
                ", mToInfo=" + mToInfo +
                ", mSenderInfo=" + mSenderInfo +
                ", mCmdId=" + mCmdId +
                ", mRoomId='" + mRoomId + '\'' +
                ", mCreateTime=" + mCreateTime +
                ", mCallType='" + mCallType + '\'' +
                ", mIMToken='" + mIMToken + '\'' +
                ", mRTCExtend='" + mRTCExtend + '\'' +
                ", mLanneTecUrl='" + mLanneTecUrl + '\'' +
                ", mCompany='" + mCompany + '\'' +
                ", mBusinessExtend='" + mBusinessExtend + '\'' +
                ", mBsPara='" + mBsPara + '\'' +
                ", mScene='" + mScene + '\'' +
                ", mVRStatus=" + mVRStatus +
                ", mWRTCFinalStatus=" + mWRTCFinalStatus +
                ", mWRTCEndDes='" + mWRTCEndDes + '\'' +
                ", mVRDuration=" + mVRDuration +
                ", mode=" + mode +
                ", type='" + type + '\'' +
                ", orderId='" + orderId + '\'' +
                ", orderType='" + orderType + '\'' +
                ", mChannelType=" + mChannelType +
                ", authority=" + authority +
                ", multiRoomInfo=" + multiRoomInfo +
                ", mInviteeRole='" + mInviteeRole + '\'' +
                '}';
    }
}
