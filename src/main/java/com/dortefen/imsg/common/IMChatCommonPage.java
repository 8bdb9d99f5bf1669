/*
 * Chat page built on the shared base page that supplies the common chat layout, switches the
 * status bar to its light style, and leaves the three process hooks empty. Both resource getters
 * call SplitInstallHelper.loadResources before delegating, so resources from installed feature
 * split modules are reachable from this activity.
 */
package com.dortefen.imsg.common;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.annotation.Nullable;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.im.R;
import com.dortefen.imsg.chatbase.IMChatBasePage;
import com.dortefen.imsg.utils.ScreenUtils;

public class IMChatCommonPage extends IMChatBasePage {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected int onLayout() {
        // The status bar style is applied as a side effect of supplying the layout, so it takes
        // effect whenever the base page asks for the layout id.
        ScreenUtils.setStatusBarLight(this);
        return R.layout.im_chat_common;
    }

    @Override
    protected void onBeforeProcess() {

    }

    @Override
    protected void onContextProcess() {
    }

    @Override
    protected void onAfterProcess() {

    }

    @Override
    public AssetManager getAssets() {
        // loadResources runs again on every call, and getResources does the same.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
