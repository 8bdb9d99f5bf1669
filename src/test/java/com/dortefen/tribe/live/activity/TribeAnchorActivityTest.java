/*
 * Runs the anchor's live pilot page end to end under Robolectric. The first test grants camera and
 * microphone, fakes Wi-Fi and points the live domains at a MockWebServer that answers two calls in
 * order: room creation, then the end-page figures. It then taps start, waits for the live surface
 * fragment, ends the live through the close dialog and checks the audience number shown. The
 * second test shuts the server down before the presenter's room request, so the request fails and
 * a retry toast appears. Both tests swap static LiveConstant domains and put them back in finally,
 * so the swap does not leak past the test even when an assertion fails.
 */
package com.dortefen.tribe.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dortefen.jump.JumpSDK;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tribe.WubaTribeInitializer;
import com.dortefen.tribe.live.utils.LiveConstant;
import com.dortefen.tribe.utils.PrivatePreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The anchor's pilot page creates the room on "开始直播" and turns to the live surface; "结束直播" shows the end page. */
@RunWith(RobolectricTestRunner.class)
public class TribeAnchorActivityTest {

    @Test
    public void startLiveCreatesTheRoomAndShowsTheLiveSurface() throws Exception {
        // The grants go on the shadow application before any activity is built, so the page's
        // permission checks already find them given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // the phone is on Wi-Fi: no mobile-data warning before the push
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The arguments are detailed state, network type, subtype 0, available true and state
        // CONNECTED.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        // A plain, fully set-up Activity acts as the launching page that JumpSDK and
        // PageTransferManager take as their context.
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        // Module context and preferences are set by hand before any tribe code reads them, because
        // no module start runs in the test.
        WubaTribeInitializer.applicationContext = RuntimeEnvironment.getApplication();
        PrivatePreferencesUtils.init(RuntimeEnvironment.getApplication());
        // Registers the internal scheme so the protocol string built below resolves to an intent
        // for this module's page.
        JumpSDK.init(feed, new JumpSDK.Config().setInternalScheme("wbmain"));
        MockWebServer server = new MockWebServer();
        // MockWebServer answers in enqueue order, so this body goes to the first request (room
        // creation); its channelID r1 is read back later from mRecordBean.
        server.enqueue(new MockResponse().setBody("{\"status\":1,\"data\":{\"action\":{\"broadcastInfo\":{\"channelID\":\"r1\",\"playUrl\":\"rtmp://x/r1\",\"userid\":\"7\",\"extJson\":{\"nickname\":\"小王\",\"thumbnailImgUrl\":\"https://p.example/a.png\",\"logParams\":{\"bl_source\":\"1\"}}}}}}"));
        // Second queued answer, for the end page; onlineNum 36 is the value later awaited in
        // tvAudienceNum.
        server.enqueue(new MockResponse().setBody("{\"status\":1,\"data\":{\"onlineNum\":36,\"praiseNum\":5,\"commentNum\":2,\"fansNum\":1,\"liveTime\":\"600\"}}"));
        server.start();
        // The original domains are kept so finally can restore them.
        String domain = LiveConstant.LIVE_URL_DOMAIN_HTTPS;
        String plainDomain = LiveConstant.LIVE_URL_DOMAIN;
        // server.url("/") is the server's base URL with a trailing slash; both the https and plain
        // domains point there, so the mock receives the requests.
        LiveConstant.LIVE_URL_DOMAIN_HTTPS = server.url("/").toString();
        LiveConstant.LIVE_URL_DOMAIN = server.url("/").toString();
        try {
            // The params JSON is URI-encoded, and its url "/live/create" is the path the room
            // request is expected to hit.
            Intent intent = PageTransferManager.getJumpIntentByProtocol(feed, "wbmain://jump/core/livebroadcast?params="
                    + Uri.encode("{\"url\":\"/live/create\",\"title\":\"看车\",\"nickName\":\"小王\"}"));
            // visible() attaches the activity's window as a shown page would have it, on top of
            // the create/start/resume lifecycle.
            ActivityController<TribeAnchorActivity> controller =
                    Robolectric.buildActivity(TribeAnchorActivity.class, intent).create().start().resume().visible();
            // Drains the work posted during creation before the start button is tapped.
            shadowOf(Looper.getMainLooper()).idle();
            TribeAnchorActivity anchor = controller.get();
            anchor.findViewById(com.dortefen.tribe.R.id.start_live).performClick();
            // takeRequest waits up to five seconds and returns null on timeout, which the next
            // assertion reports.
            RecordedRequest request = server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS);
            assertNotNull("no room request", request);
            assertEquals("/live/create", request.getRequestUrl().encodedPath());
            // the live surface lays itself out again on every frame: run the looper's tasks one by one, not to idle
            for (int i = 0; i < 4000 && !liveSurfaceShown(anchor); i++) {
                // With nothing queued, the short sleep gives network threads time to post their
                // results; the 4000-step bound caps the wait instead of letting the test hang.
                if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                    shadowOf(Looper.getMainLooper()).runOneTask();
                } else {
                    Thread.sleep(5);
                }
            }
            // mRecordBean holds the room once the creation answer is handled; channelID comes from
            // the first queued body.
            assertNotNull("the room was not opened", anchor.mRecordBean);
            assertEquals("r1", anchor.mRecordBean.liveRoomInfo.channelID);
            assertTrue("the live surface is not shown", liveSurfaceShown(anchor));
            // the anchor ends the live: close, confirm "结束直播", the end page shows
            anchor.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof com.dortefen.tribe.live.fragment.LiveSurfaceFragment).findFirst().get()
                    .getView().findViewById(com.dortefen.tribe.R.id.live_close).performClick();
            // getLatestDialog returns the most recently shown dialog, here the one opened by
            // live_close.
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertNotNull("no close dialog", dialog);
            // The end confirmation is the dialog's negative button, whose id is in the mainframe
            // module's resources.
            dialog.findViewById(com.dortefen.mainframe.R.id.negativeButton).performClick();
            for (int i = 0; i < 4000 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            assertTrue("no end page", anchor.getSupportFragmentManager().getFragments().stream()
                    .anyMatch(f -> f instanceof com.dortefen.tribe.live.fragment.TribeAnchorEndFragment));
            // the end page shows the room's figures from the server
            assertEquals("/api/detail/endpage", server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS).getRequestUrl().encodedPath());
            android.widget.TextView audience = anchor.findViewById(com.dortefen.tribe.R.id.tvAudienceNum);
            // Polls, up to 4000 steps, until the end page shows onlineNum from the mock answer.
            for (int i = 0; i < 4000 && !"36".equals(audience.getText().toString()); i++) {
                if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                    shadowOf(Looper.getMainLooper()).runOneTask();
                } else {
                    Thread.sleep(5);
                }
            }
            assertEquals("36", audience.getText().toString());
        } finally {
            // Restored even on failure, since these are statics shared by every later test in the
            // process.
            LiveConstant.LIVE_URL_DOMAIN_HTTPS = domain;
            LiveConstant.LIVE_URL_DOMAIN = plainDomain;
            server.shutdown();
        }
    }

    @Test
    public void aFailedRoomRequestAsksToTryAgain() throws Exception {
        // No JumpSDK set-up here, because this test parses no protocol.
        WubaTribeInitializer.applicationContext = RuntimeEnvironment.getApplication();
        PrivatePreferencesUtils.init(RuntimeEnvironment.getApplication());
        MockWebServer server = new MockWebServer();
        // Starting and then shutting down gives a URL whose port no longer listens, so the room
        // request fails at connection time.
        server.start();
        String domain = LiveConstant.LIVE_URL_DOMAIN_HTTPS;
        LiveConstant.LIVE_URL_DOMAIN_HTTPS = server.url("/").toString();
        // no network: nothing answers the room request
        server.shutdown();
        try {
            // The presenter is built with a null view; the activity is attached to it afterwards.
            com.dortefen.tribe.live.mvp.LivePilotPresenter presenter = new com.dortefen.tribe.live.mvp.LivePilotPresenter(null);
            android.os.Bundle bundle = new android.os.Bundle();
            // The pilot bean goes under the "jump_data" key, which onCreate reads; its url is the
            // room request's path.
            bundle.putSerializable("jump_data", com.dortefen.tribe.live.model.LivePilotBean.parse("{\"url\":\"/live/create\"}"));
            presenter.onCreate(bundle);
            // The activity is only built, not created, and serves just as the context for the
            // presenter's toast.
            presenter.onAttach(Robolectric.buildActivity(TribeAnchorActivity.class).get());
            presenter.createLiveRoom();
            // Sleeping and then idling lets the failure callback, posted from a network thread,
            // reach the main looper; polling stops at the first toast or after 1000 rounds.
            for (int i = 0; i < 1000 && org.robolectric.shadows.ShadowToast.getLatestToast() == null; i++) {
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("开启直播间失败，请重试", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } finally {
            LiveConstant.LIVE_URL_DOMAIN_HTTPS = domain;
        }
    }

    /**
     * True only when a LiveSurfaceFragment is added and isVisible() reports it shown; an added but
     * hidden one does not count.
     */
    private static boolean liveSurfaceShown(TribeAnchorActivity anchor) {
        return anchor.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.dortefen.tribe.live.fragment.LiveSurfaceFragment && f.isVisible());
    }
}
