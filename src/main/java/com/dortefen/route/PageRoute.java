/*
 * Mutable record of one page in the stack kept by PageRouteStack: how the page was opened, its
 * Activity, and the optional jump entity and protocol map that describe it. The fields are public
 * and are also exposed through getters and setters.
 */
package com.dortefen.route;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.dortefen.lib.transfer.JumpEntity;

import java.util.Map;

public class PageRoute {
    public Integer scene; //页面跳转方式
    //1.RN原生 2.H5 3.第三方 4.原生
    public Activity activity; //页面实例
    public @Nullable
    JumpEntity jumpEntity; //通用协议
    public @Nullable
    Map<String, String> protocol; //所指定协议

    /**
     * No argument is checked. PageRouteStack.popPage matches entries by identity of this activity
     * field, so an entry is only removed for the very same Activity instance.
     */
    public PageRoute(Integer scene, Activity activity, @Nullable JumpEntity jumpEntity, @Nullable Map<String, String> protocol) {
        this.scene = scene;
        this.activity = activity;
        this.jumpEntity = jumpEntity;
        this.protocol = protocol;
    }

    public Integer getScene() {
        return scene;
    }

    public void setScene(Integer scene) {
        this.scene = scene;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public @Nullable
    JumpEntity getJumpEntity() {
        return jumpEntity;
    }

    public void setJumpEntity(@Nullable JumpEntity jumpEntity) {
        this.jumpEntity = jumpEntity;
    }

    public @Nullable
    Map<String, String> getProtocol() {
        return protocol;
    }

    public void setProtocol(@Nullable Map<String, String> protocol) {
        this.protocol = protocol;
    }

    @Override
    public String toString() {
        return "PageRoute{" +
                "scene=" + scene +
                ", activity=" + activity +
                ", jumpEntity=" + jumpEntity +
                ", protocol=" + protocol +
                '}';
    }
}
