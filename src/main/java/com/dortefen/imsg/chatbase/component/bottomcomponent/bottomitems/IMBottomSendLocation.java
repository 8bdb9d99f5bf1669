/*
 * Sends the last stored position as a location message when the panel's location function is
 * tapped. The stored latitude and longitude strings are parsed first. If either is missing
 * (parseDouble throws NullPointerException on null) or is not a number, a short toast says no
 * position is known and nothing is sent.
 */
package com.dortefen.imsg.chatbase.component.bottomcomponent.bottomitems;

import android.text.TextUtils;
import android.view.View;

import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.im.R;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.utils.ToastUtils;

/**
 * "Location" of the input bar's more panel: sends the user's last located position (coordinates and
 * its address text) as a location message; without a located position it says so.
 */
public class IMBottomSendLocation extends IMBottomFunctionItem {

    public static final String TYPE = "location";

    public IMBottomSendLocation(IMChatContext chatContext) {
        super(chatContext, TYPE);
    }

    @Override
    public int onDrawableId() {
        return R.drawable.im_send_location;
    }

    @Override
    public String onContent() {
        return getChatContext().getContext().getString(R.string.im_send_location);
    }

    @Override
    public void onItemClick(View view) {
        String lat = PublicPreferencesUtils.getLat();
        String lon = PublicPreferencesUtils.getLon();
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(lat);
            longitude = Double.parseDouble(lon);
        } catch (NumberFormatException | NullPointerException e) {
            ToastUtils.toastShort(getChatContext().getContext().getString(R.string.im_send_location_none));
            return;
        }
        String address = PublicPreferencesUtils.getLocationText();
        // The operator takes longitude before latitude. A missing address is sent as an empty
        // string rather than null.
        getChatContext().getMsgOperator().sendLocationMsg(longitude, latitude, TextUtils.isEmpty(address) ? "" : address);
    }
}
