/*
 * Registers the jump service implementation and jumps through the registry with a car-detail
 * route. It then checks the started activity and the params read back from its intent.
 */
package com.dortefen.platformserviceimp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dortefen.jump.JumpSDK;
import com.dortefen.platformservice.PlatFormServiceRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class JumpServiceImplTest {

    @Test
    public void moduleJumpThroughTheRegisteredServiceOpensTheRoutedPage() {
        // A plain Activity serves as the starting context, so the started intent is read from its
        // shadow.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JumpSDK.init(activity, new JumpSDK.Config().setInternalScheme("wbmain"));
        PlatFormServiceRegistry.registeIJumpService(JumpServiceImpl.class);

        // The params query is percent-encoded JSON, which getParamsFromIntent must return decoded
        // as {"infoID":"42"}.
        boolean jumped = PlatFormServiceRegistry.getIJumpService().jump(activity,
                Uri.parse("wbmain://jump/car/detail?params=%7B%22infoID%22%3A%2242%22%7D"));

        assertTrue(jumped);
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dortefen.car.activity.CarDetailActivity", started.getComponent().getClassName());
        assertEquals("{\"infoID\":\"42\"}", PlatFormServiceRegistry.getIJumpService().getParamsFromIntent(started));
    }
}
