/*
 * Starts an audio or video call for the page's im_media_chat action. The parser maps the JSON
 * fields onto a bean and forces the call type to one of the two WRTCManager constants.
 * dealActionInUIThread then passes those fields, with the WebView's context, to the
 * IMAVSendNewManager singleton.
 */
package com.dortefen.frame.parse.ctrl;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.imsg.av.controller.WRTCManager;
import com.dortefen.imsg.av.controller.controller.IMAVSendNewManager;

import org.json.JSONObject;

/**
 * im_media_chat：和对方发起微聊音视频通话 {uid, source, calltype(1 语音 | 2 视频), nickname, avatar, invitation, transfer_info}；
 * 整个调用作为通话的扩展信息（extend）带给对方
 */
public class IMStartAVCtrl extends RegisteredActionCtrl<IMStartAVCtrl.IMStartAVBean> {

    public IMStartAVCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(IMStartAVBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // The full call JSON goes along as extend, so fields the bean does not copy, such as
        // invitation and transfer_info, still reach the call.
        IMAVSendNewManager.getInstance().startCall(webView.getContext(), bean.uid, bean.source, bean.nickname,
                bean.avatar, bean.extend, bean.callType);
    }

    @Override
    public Class getActionParserClass(String action) {
        return IMStartAVParser.class;
    }

    public static class IMStartAVBean extends ActionBean {
        public String uid;
        public int source;
        public int callType;
        public String nickname;
        public String avatar;
        public String extend;

        public IMStartAVBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "im_media_chat: {uid, source, calltype (1 audio, 2 video), nickname, avatar, invitation, transfer_info}";
        }
    }

    public static class IMStartAVParser extends WebActionParser<IMStartAVBean> {
        @Override
        public IMStartAVBean parseWebjson(JSONObject jsonObject) throws Exception {
            IMStartAVBean bean = new IMStartAVBean(jsonObject.optString("action", "im_media_chat"));
            bean.uid = jsonObject.optString("uid");
            // Source defaults to 2 when the key is absent or is not a number.
            bean.source = jsonObject.optInt("source", 2);
            // Only a calltype exactly equal to the audio constant selects audio; any other value,
            // including a missing or unknown one, becomes video. A missing uid becomes "".
            bean.callType = jsonObject.optInt("calltype", WRTCManager.CALL_TYPE_VIDEO) == WRTCManager.CALL_TYPE_AUDIO
                    ? WRTCManager.CALL_TYPE_AUDIO : WRTCManager.CALL_TYPE_VIDEO;
            bean.nickname = jsonObject.optString("nickname");
            bean.avatar = jsonObject.optString("avatar");
            // Serialized with the action key included, so extend holds the page's whole request
            // text.
            bean.extend = jsonObject.toString();
            return bean;
        }
    }
}
