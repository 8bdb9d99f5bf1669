/*
 * Builds the seller phone area from a parsed JSON block and creates its view inside a started
 * activity. Only then does it deliver a show-log event that carries an abtest225 value. No
 * assertion follows onEvent, so the test passes as long as building the view and handling the
 * event throw nothing.
 */
package com.dortefen.car.controller;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.dortefen.car.detail.BaseEvent;
import com.dortefen.car.detailjsonparser.DCarPhoneInfoAreaJsonParser;
import com.dortefen.car.model.DCarShowLogBean;
import com.dortefen.tradeline.model.JumpDetailBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** Car detail seller phone area: the card show log arrives after the area is built. */
@RunWith(RobolectricTestRunner.class)
public class DCarPhoneInfoAreaCtrlTest {

    @Test
    public void showLogWithAbtestIsTakenWithoutDirectShowTest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the app starts Fresco at its start; started here when the test's app has not
        if (!Fresco.hasBeenInitialized()) {
            // setInTestMode lets Fresco start up in the JVM test runtime without loading native
            // libraries.
            com.facebook.soloader.SoLoader.setInTestMode();
            Fresco.initialize(activity.getApplicationContext());
        }
        // The cast expects the parser to return a DCarPhoneInfoAreaCtrl, and any other result
        // fails the test here.
        DCarPhoneInfoAreaCtrl ctrl = (DCarPhoneInfoAreaCtrl) new DCarPhoneInfoAreaJsonParser(new DCarPhoneInfoAreaCtrl("phone_info"))
                .parser(JSON.parseObject("{\"title\":\"联系卖家\",\"phonenum\":\"010-12345678\",\"showName\":true}"));
        JumpDetailBean jump = new JumpDetailBean();
        jump.full_path = "4,29";
        View view = ctrl.createView(activity, new FrameLayout(activity), jump, new HashMap<String, String>());
        assertNotNull(view);

        DCarShowLogBean showLog = new DCarShowLogBean();
        showLog.map = new HashMap<>();
        showLog.map.put("abtest225", "B");
        BaseEvent<DCarShowLogBean> event = new BaseEvent<>();
        // The event carries EVENT_ODE 1 and the show-log bean as its data; the bean's map holds
        // abtest225 = B, the key the show-log parser test also reads.
        event.EVENT_ODE = 1;
        event.setData(showLog);
        // Called after createView, so the controller handles the event with its view already
        // built.
        ctrl.onEvent(event);
    }
}
