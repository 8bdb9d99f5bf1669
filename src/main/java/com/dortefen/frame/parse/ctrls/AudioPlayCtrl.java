/*
 * Plays or stops a voice clip for the audio action: AudioParser reads cmd and url into an
 * AudioBean, and dealActionInUIThread starts or stops RecordPlayService with the stored Context.
 */
package com.dortefen.frame.parse.ctrls;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.service.RecordPlayService;

import org.json.JSONObject;

/**
 * audio：页面播放/停止一段语音 {cmd: "play"|"stop", url}；播完时 RecordPlayService 发出
 * AUDIO_PLAY_FINISHED 广播，页面由宿主告知（$.audiostate('3')）。
 */
public class AudioPlayCtrl extends ActionCtrl<AudioPlayCtrl.AudioBean> {

    private final Context mContext;

    public AudioPlayCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(AudioBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Both service calls need a Context, so without one the command is dropped.
        if (mContext == null) {
            return;
        }
        // A play command needs a url; play with an empty url, a missing cmd and any other cmd
        // string do nothing, while stop ignores url.
        if ("play".equals(bean.cmd) && !TextUtils.isEmpty(bean.url)) {
            RecordPlayService.startRecordPlayService(mContext, bean.url);
        } else if ("stop".equals(bean.cmd)) {
            RecordPlayService.stopRecordPlayService(mContext);
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return AudioParser.class;
    }

    public static class AudioBean extends ActionBean {
        public String cmd;
        public String url;

        public AudioBean() {
            super("audio");
        }

        @Override
        public String help() {
            return "{\"action\":\"audio\",\"cmd\":\"play|stop\",\"url\":\"\"}";
        }
    }

    public static class AudioParser extends WebActionParser<AudioBean> {
        @Override
        public AudioBean parseWebjson(JSONObject jsonObject) throws Exception {
            AudioBean bean = new AudioBean();
            // Missing keys become empty strings, so an action without cmd matches neither branch.
            bean.cmd = jsonObject.optString("cmd");
            bean.url = jsonObject.optString("url");
            return bean;
        }
    }
}
