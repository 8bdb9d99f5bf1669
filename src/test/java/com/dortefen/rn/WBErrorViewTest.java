/*
 * Finds the WBErrorView view manager among those RNPartyModulePackage creates after
 * RNCommonModuleHandler registers. It creates a view with the type prop set to "2" and checks that
 * the error and retry texts show the server-failure strings.
 */
package com.dortefen.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.touch.JSResponderHandler;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.dortefen.mainframe.R;
import com.dortefen.rn.view.error.WBErrorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The error view manager comes out of the package and its "type" prop switches the texts. */
@RunWith(RobolectricTestRunner.class)
public class WBErrorViewTest {

    @Test
    public void serverErrorTypeShowsServerFailTexts() {
        RNPartyModulePackage.getInstance().registerModules(new RNCommonModuleHandler());
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());

        WBErrorView manager = null;
        // A later manager with the same name would replace an earlier match; the last one wins.
        for (ViewManager viewManager : RNPartyModulePackage.getInstance().attach(1, "170").createViewManagers(context)) {
            if ("WBErrorView".equals(viewManager.getName())) {
                manager = (WBErrorView) viewManager;
            }
        }
        assertNotNull(manager);

        // The props map carries only type, given as the string "2".
        View view = manager.createView(new ThemedReactContext(context, RuntimeEnvironment.getApplication()),
                new ReactStylesDiffMap(JavaOnlyMap.of("type", "2")), null, new JSResponderHandler());

        TextView text = view.findViewById(R.id.request_loading_layout_error_text);
        TextView retry = view.findViewById(R.id.request_loading_layout_retry_text);
        // Compared with the string resources read through the context, not with fixed text.
        assertEquals(context.getString(R.string.request_loading_serverfail), text.getText().toString());
        assertEquals(context.getString(R.string.requestloading_server_retrytext), retry.getText().toString());
    }
}
