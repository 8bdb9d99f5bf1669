/*
 * Shop variant of the shared chat page: it supplies its own layout id and leaves the three process
 * hooks empty. Unlike the common page it does not change the status bar style. Both resource
 * getters call SplitInstallHelper.loadResources first, so resources from installed feature split
 * modules resolve in this activity.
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

public class IMChatShopPage extends IMChatBasePage {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected int onLayout() {
        // Only the layout is returned here; no status bar styling is applied.
        return R.layout.im_chat_shop_page;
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
