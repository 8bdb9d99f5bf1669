/*
 * Registers a component named "demo" with ComManager, then drives Walle through Requests whose
 * path is component/function. route calls the matching @Action method of DemoHandle and returns
 * its Response with a result code. Unknown components and unknown functions give different codes.
 * register runs a REGISTER action that notifies synchronously, and unregister stops later notify
 * calls reaching the receiver.
 */
package com.dortefen.walle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.dortefen.walle.annotation.Action;
import com.dortefen.walle.components.ComHandle;
import com.dortefen.walle.components.ComManager;
import com.dortefen.walle.components.Receiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WalleRouteTest {

    /** A component as the app writes them: functions marked with their component uri. */
    public static class DemoHandle extends ComHandle {
        @Action(uri = "wbmain://component/demo/echo")
        public void echo(Context context, Request request, Response response) {
            // Appending whether a context arrived makes "hi@true" prove that route passed one in.
            response.putString("echo", request.getString("text") + "@" + (context != null));
        }

        /**
         * A REGISTER action, reached through Walle.register and not route.
         */
        @Action(type = Action.Type.REGISTER, uri = "wbmain://component/demo/observe")
        public void observe(Context context, Request request, Response response) {
            Response event = new Response();
            event.putInt("count", request.getInt("count"));
            // The register case expects this event to reach the receiver before register returns.
            Walle.notify("demo/observe", event);
        }
    }

    @Before
    public void setUp() {
        // Runs before each case: init first, then the handle is registered under "demo" by class
        // name.
        ComManager.init(RuntimeEnvironment.getApplication());
        ComManager.getInstence().registerComponent("demo", DemoHandle.class.getName());
    }

    @Test
    public void componentCallIsRoutedToItsAction() {
        Response response = Walle.route(Request.obtain().setPath("demo/echo").addQuery("text", "hi"));
        // 0 is the expected success code of a routed call.
        assertEquals(0, response.getResultCode());
        assertEquals("hi@true", response.getString("echo"));
    }

    @Test
    public void unknownComponentOrFunctionIsReported() {
        Response noComponent = Walle.route(Request.obtain().setPath("nothing/here"));
        assertEquals(Walle.RESULT_NO_COMPONENT, noComponent.getResultCode());
        Response noFunction = Walle.route(Request.obtain().setPath("demo/missing"));
        // An unknown function in a known component is reported with the handle's own code,
        // distinct from Walle's code for an unknown component.
        assertEquals(ComHandle.RESULT_NO_FUNCTION, noFunction.getResultCode());
        assertNull(noFunction.getString("echo"));
    }

    @Test
    public void registeredReceiverGetsNotifications() {
        final int[] got = {0};
        Receiver receiver = new Receiver() {
            @Override
            public void onReceive(Context context, Response response) {
                got[0] = response.getInt("count");
            }
        };
        Walle.register(Request.obtain().setPath("demo/observe").addQuery("count", 7), receiver);
        assertEquals(7, got[0]);
        Walle.unregister("demo/observe", receiver);
        // Reset, so any delivery after unregister would show up as a non-zero value.
        got[0] = 0;
        Walle.notify("demo/observe", new Response());
        assertEquals(0, got[0]);
    }
}
