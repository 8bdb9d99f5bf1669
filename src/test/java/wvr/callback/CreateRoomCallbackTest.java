/*
 * Checks that CreateRoomCallback, given a successful room-server reply as a JSON string, copies
 * rtc_biz into the command's multi-room info. The WVRCallback passed in does nothing.
 */
package wvr.callback;

import static org.junit.Assert.assertTrue;

import com.dortefen.wvrchat.api.WVRCallback;
import com.dortefen.wvrchat.command.WVRCallCommand;
import com.dortefen.wvrchat.command.WVRUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreateRoomCallbackTest {

    @Test
    public void createdRoomKeepsTheRtcBizFromTheRoomServer() {
        WVRCallCommand command = WVRCallCommand.getInitiatorOrderCommand(new WVRUserInfo("u1", 2), "https://vr.page");
        WVRCallback callback = new WVRCallback() {
            @Override
            public void done(int code, String data) {
            }
        };

        new CreateRoomCallback(command, callback).onSuccess(0,
                "{\"client_id\":\"c7\",\"room_id\":\"r9\",\"rtc_token\":\"rt\",\"rtc_biz\":\"b\",\"invite_token\":\"it\"}");

        // The check goes through toString, so it depends on that method printing the biz field as
        // biz='b'.
        assertTrue(command.getMultiRoomInfo().toString().contains("biz='b'"));
    }
}
