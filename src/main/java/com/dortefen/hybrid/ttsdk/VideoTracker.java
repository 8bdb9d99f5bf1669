/*
 * Logs reward video steps and records which showings completed. log tags each message with the
 * current time, writes it to Logcat outside release builds and always to Collector.
 * setVideoPlayTag gives each showing a tag that addCompletionEvent uses to tell a first completion
 * from a repeated one.
 */
package com.dortefen.hybrid.ttsdk;

import android.util.Log;

import com.dortefen.WubaSetting;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.Collector;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class VideoTracker {

    private WeakReference<WubaWebView> mRef;
    private Map<String, String> mPlayCompletions = new HashMap<>(8);

    public static VideoTracker obtain(){
        return new VideoTracker();
    }

    public void bind(WubaWebView wubaWebView){
        // An existing web view reference is kept until it is cleared, so later binds do not
        // replace a live one.
        if(mRef == null || mRef.get() == null){
            mRef = new WeakReference<>(wubaWebView);
        }
    }

    public void log(String msg){
        msg += "__" + System.currentTimeMillis() + "ms";
        if(!WubaSetting.IS_RELEASE_PACKGAGE) {
            Log.i("VideoTrack", msg);
        }
        Collector.write("[TTAdSDK]", VideoTracker.class, msg);
    }

    public void setVideoPlayTag(VideoAdBean videoAdBean) {
        if(videoAdBean == null) {
            log("Error videoAdBean == null");
            return;
        }
        // Code id "x" shown at time 1000 gets the tag "x_1000".
        videoAdBean.videoPlayTag = videoAdBean.codeId + "_" + System.currentTimeMillis();
    }

    public void addCompletionEvent(VideoAdBean videoAdBean) {
        if(videoAdBean == null) {
            log("Error videoAdBean == null");
            return;
        }
        long timeStap = System.currentTimeMillis();
        String startShow = "id:"+videoAdBean.videoPlayTag + "--showRewardVideoAd:";
        String complete = startShow + "--onVideoComplete:"+timeStap;
        // The key leaves out the completion time, so a second completion for the same tag, such as
        // "id:x_1000--showRewardVideoAd:", is logged as playtwice instead of being stored again.
        if(mPlayCompletions.get(startShow) != null) {
            log("Real Play Complete id:"+videoAdBean.videoPlayTag + " playtwice");
            ActionLogUtils.writeActionLog("adview","playtwice","-",videoAdBean.videoPlayTag);
        } else {
            mPlayCompletions.put(startShow, complete);
            log("Real Play Complete id:"+videoAdBean.videoPlayTag + " playnormally");
        }
    }

    public void clearCompletionEvents() {
        if(mPlayCompletions != null) {
            mPlayCompletions.clear();
        }
    }

}
