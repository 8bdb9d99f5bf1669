/*
 * Checks that the storage callback given to the PermissionUtils singleton still runs when
 * System.gc() happens between the request and the result. Once passed in, the lambda is referenced
 * only by PermissionUtils, so the test fails if it is not kept strongly reachable until
 * onRequestPermissionsResult delivers the grant.
 */
package com.dortefen.car.utils;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    @Test
    public void theStorageCallbackRunsAfterAGarbageCollection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] called = {false};
        PermissionUtils.getInstance().requestStoryPermission(activity,
                (permissions, grantResult) -> called[0] = true);

        // the permission dialog is up; the app collects garbage meanwhile
        System.gc();
        PermissionUtils.getInstance().onRequestPermissionsResult(PermissionUtils.REQUEST_PERMISSION_CODE,
                PermissionUtils.STORY_PERMISSION,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertTrue(called[0]);
    }
}
