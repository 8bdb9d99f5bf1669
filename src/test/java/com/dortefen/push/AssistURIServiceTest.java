/*
 * Checks that the NOT_ALLOW_OPEN value starts nothing and that another value starts the assist
 * service. Handling that start must then start a service in the partner package, with this app's
 * package name as the source extra.
 */
package com.dortefen.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Unless the push forbids it, the assist service wakes the partner news app's service, naming this app as the source. */
@RunWith(RobolectricTestRunner.class)
public class AssistURIServiceTest {

    @Test
    public void wakesThePartnerWithThisAppAsSource() {
        Application app = RuntimeEnvironment.getApplication();
        AssistURIService.startURIService(app, AssistURIService.NOT_ALLOW_OPEN);
        // NOT_ALLOW_OPEN must stop before any service is started.
        assertNull(shadowOf(app).getNextStartedService());

        AssistURIService.startURIService(app, "1");
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(AssistURIService.class.getName(), start.getComponent().getClassName());
        // onHandleIntent is called directly on the test thread after create, with no worker thread
        // involved.
        AssistURIService service = Robolectric.buildService(AssistURIService.class, start).create().get();
        service.onHandleIntent(start);

        Intent partner = shadowOf(app).getNextStartedService();
        // The partner service is identified by the package of the started component.
        assertEquals("com.tencent.news", partner.getComponent().getPackageName());
        assertEquals(app.getPackageName(), partner.getStringExtra("source"));
    }
}
