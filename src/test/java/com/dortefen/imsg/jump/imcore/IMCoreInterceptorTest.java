/*
 * Stores a jump table under the im_jump cache key, reads it back, and registers an interceptor
 * built from it for im_chatdetail. It then resolves two chat-detail protocols that differ only in
 * rootcateid, and checks that only the one matching the table's rule is redirected. The
 * registration is set back to null at the end because it is process-wide.
 */
package com.dortefen.imsg.jump.imcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.dortefen.commons.AppEnv;
import com.dortefen.imsg.chatbase.jump.IMPageTransferManager;
import com.dortefen.lib.transfer.CommonJumpCoreBean;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.trade.api.transfer.handler.CoreTransferHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class IMCoreInterceptorTest {

    @Test
    public void cachedTableRewritesTheChatJumpOfItsCategory() {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext = app;
        // The booted app's own start may create the file store's folder at the same moment.
        new java.io.File(app.getFilesDir(), com.dortefen.rx.storage.module.file.StorageFileConfig.DEFAULT_DIR).mkdirs();
        CommonJumpCoreBean table = new CommonJumpCoreBean();
        table.code = 200;
        table.key = "v3";
        table.jumpCoreMap = new HashMap<>();
        CommonJumpCoreBean.CommonJumpConfigBean errorPage = new CommonJumpCoreBean.CommonJumpConfigBean();
        errorPage.tradeline = "core";
        errorPage.pageType = "IMErrorPage";
        // The key lines up with userSource 2 and rootcateid 29 in the first protocol below; the
        // second protocol differs only in rootcateid 4 and is left alone.
        table.jumpCoreMap.put("2-29-*", errorPage);
        // Written synchronously, so the getCacheSync on the next line reads this table.
        IMCoreCommonTransfer.getInstance().putNetdataSync(table, "im_jump");

        CommonJumpCoreBean cached = IMCoreCommonTransfer.getInstance().getCacheSync("im_jump");
        // Key v3 shows that the table read back is the one just stored.
        assertEquals("v3", cached.key);
        PageTransferManager.registerTrasferHandler(CoreTransferHandler.getInstance());
        // The interceptor gets the table that was read back from the cache, not the object built
        // above.
        IMPageTransferManager.registerCoreTransfer("im_chatdetail", new IMCoreInterceptor(cached));

        Intent rewritten = PageTransferManager.getJumpIntentByProtocol(app, "wbmain://jump/im/chatDetail?params="
                + Uri.encode("{\"userSource\":\"2\",\"rootcateid\":\"29\",\"cateid\":\"31\"}"));
        Intent untouched = PageTransferManager.getJumpIntentByProtocol(app, "wbmain://jump/im/chatDetail?params="
                + Uri.encode("{\"userSource\":\"2\",\"rootcateid\":\"4\",\"cateid\":\"31\"}"));

        assertNotNull(rewritten);
        // The matching rule's tradeline core and pageType IMErrorPage send the jump to the error
        // page class.
        assertEquals("com.dortefen.imsg.common.IMChatErrorPage", rewritten.getComponent().getClassName());
        // With no rule matching, the jump keeps its normal target, the gate activity.
        assertEquals("com.dortefen.imsg.jump.IMJumpMiddleActivity", untouched.getComponent().getClassName());
        // Clears the interceptor so that later tests resolving im_chatdetail do not get this
        // table.
        IMPageTransferManager.registerCoreTransfer("im_chatdetail", null);
    }
}
