/*
 * Holds the voice intro of the publish page as an action bean under the name publish_audio_show.
 * It keeps a tip text and a demo recording address, each with a plain getter and setter and no
 * checks.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * The publish page's voice intro: the tip and the demo recording.
 */
public class PublishAudioShowBean extends ActionBean {
    private String tip;
    private String demoUrl;

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getDemoUrl() {
        return demoUrl;
    }

    public void setDemoUrl(String demoUrl) {
        this.demoUrl = demoUrl;
    }

    public static final String ACTION = "publish_audio_show";
    
    public PublishAudioShowBean() {
    super(ACTION);
    }
    
    @Override
    public String help() {
    // Sample payload for this action, listing its keys with empty values.
    return "{\"action\":\"publish_audio_show\",\"tip\":\"\",\"demourl\":\"\"}";
    }
}
