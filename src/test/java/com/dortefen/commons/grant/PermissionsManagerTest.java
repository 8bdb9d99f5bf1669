/*
 * Checks PermissionsManager without a real system dialog. Requests go through the singleton,
 * answers are fed in by calling notifyPermissionsChange directly, and the Robolectric activity
 * shadow records what was last asked of the system. In the first test a camera request is nested
 * inside the storage onGranted. In the second, two activities wait on the same camera permission
 * and only one answer is delivered.
 */
package com.dortefen.commons.grant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The answer to a request is handed to the waiting actions; one of them may ask for the
 * next permission at once (storage allowed, then the camera asked).
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionsManagerTest {

    @Test
    public void allowingTheFirstOfTwoPromptsAsksTheSecond() {
        // setup() takes the activity through create, start and resume so it can issue permission
        // requests.
        final Activity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final boolean[] cameraAnswered = new boolean[1];
        // Both storage permissions are requested together and later answered as one array, in the
        // same order.
        final String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(page, storage, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                // This request is made while notifyPermissionsChange is still delivering the
                // storage answer. The assertion right after that call checks that the request went
                // out anyway.
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(page,
                        new String[]{Manifest.permission.CAMERA}, new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                                cameraAnswered[0] = true;
                            }

                            @Override
                            public void onDenied(String permission) {
                            }
                        });
            }

            @Override
            public void onDenied(String permission) {
            }
        });

        // The grant results line up index by index with the permissions array. Both are GRANTED,
        // so the storage action's onGranted runs.
        PermissionsManager.getInstance().notifyPermissionsChange(page, storage,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // getLastRequestedPermission shows that the nested camera request reached the activity.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(page).getLastRequestedPermission().requestedPermissions);

        // Answering the camera prompt must reach the nested action that was registered during the
        // first answer.
        PermissionsManager.getInstance().notifyPermissionsChange(page, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(cameraAnswered[0]);
    }

    @Test
    public void aSecondPageAskingWhileTheSamePromptIsOpenGetsTheAnswer() {
        Activity first = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Activity second = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final String[] camera = {Manifest.permission.CAMERA};
        final boolean[] answered = new boolean[2];
        PermissionsResultAction[] actions = new PermissionsResultAction[2];
        for (int page = 0; page < 2; page++) {
            // A copy of the loop index that the anonymous class can capture, since page changes on
            // each pass.
            final int index = page;
            actions[page] = new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    answered[index] = true;
                }

                @Override
                public void onDenied(String permission) {
                }
            };
            // The second activity asks for the same permission while the first request is still
            // unanswered.
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(page == 0 ? first : second, camera, actions[page]);
        }

        // Only the first activity's answer is delivered, yet both actions must be told. Waiting
        // actions are matched by permission, not by the activity that asked.
        PermissionsManager.getInstance().notifyPermissionsChange(first, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(answered[0]);
        assertTrue(answered[1]);
    }
}
