/*
 * Holds the two IMClient instances, one per source, as a lazily created process-wide singleton and
 * combines their state. The private constructor initialises the client handle and the video chat
 * handle before it builds the clients for "2" and "26", then sets up the video download core.
 */
package com.dortefen.imsg.im;

import com.dortefen.commons.AppEnv;
import com.dortefen.imsg.download.FileDownloadCore;
import com.dortefen.imsg.download.FilePipelineConfig;
import com.dortefen.imsg.logic.internal.IMClientHandle;
import com.dortefen.imsg.logic.internal.IMVRChatHandle;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

public class IMClientManager {

    private IMClient mWubaClient;
    private IMClient mTribeClient;

    private IMClientManager() {
        IMClientHandle.initialize(AppEnv.mAppContext);
        IMVRChatHandle.getInstance().initialize();
        mWubaClient = new IMClient("2");
        mTribeClient = new IMClient("26");
        FileDownloadCore.init(FilePipelineConfig.FileType.Video);
    }

    public static final IMClientManager getInstance() {
        return IMClientManagerHolder.INSTANCE;
    }

    public IMClient getClient(String source) {
        if ("2".equals(source)) {
            return getWubaClient();
        } else {
            return getTribeClient();
        }
    }

    public IMClient getWubaClient() {
        return mWubaClient;
    }

    public IMClient getTribeClient() {
        return mTribeClient;
    }

    /**
     * Returns the shared status when both clients agree and 4 otherwise; for example, 3 and 3
     * gives 3, but 3 and 0 gives 4.
     */
    public int getConnectionStatus() {
        int wubaStatus = mWubaClient.getConnectionStatus();
        int tribeStatus = mTribeClient.getConnectionStatus();
        if (wubaStatus == tribeStatus) {
            return wubaStatus;
        }
        return 4;
    }

    /**
     * True only when the saved login preference is set and both clients report that they are
     * logged in.
     */
    public boolean isLoggedIn() {
        return LoginPreferenceUtils.isLogin() && mWubaClient.isLoggedIn() && mTribeClient.isLoggedIn();
    }

    /**
     * The JVM builds INSTANCE once, on the first getInstance call, under class-initialisation
     * locking.
     */
    private static class IMClientManagerHolder {
        private static final IMClientManager INSTANCE = new IMClientManager();
    }
}
