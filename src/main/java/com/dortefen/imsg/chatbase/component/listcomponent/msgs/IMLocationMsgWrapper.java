/*
 * Converts stored location messages into LocationMessage beans and supplies two location row
 * holders, built with 1 and 2. The manager looks this wrapper up by the location show type.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import com.common.gmacs.msg.data.IMLocationMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chat.bean.LocationMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.LocationHolder;
import com.dortefen.imsg.logic.convert.MessageConvert;

import java.util.Arrays;
import java.util.List;

/**
 * Location messages: the address row, received on the left and own on the right; a tap opens the
 * place on the map.
 */
public class IMLocationMsgWrapper extends IMMsgWrapper<LocationHolder, LocationMessage, IMLocationMsg> {

    @Override
    public List<LocationHolder> onAddItemViewDelegates() {
        return Arrays.asList(new LocationHolder(1), new LocationHolder(2));
    }

    @Override
    public LocationMessage convertMsg(Message message) {
        LocationMessage location = new LocationMessage();
        // Shared fields are filled first. The cast below relies on the manager calling this
        // wrapper only for contents of the location show type.
        MessageConvert.convertCommonParams(message, location);
        IMLocationMsg content = (IMLocationMsg) message.getMsgContent();
        // Coordinates and address are copied as they are. Nothing checks the range of longitude or
        // latitude or fills in a missing address.
        location.longitude = content.mLongitude;
        location.latitude = content.mLatitude;
        location.address = content.mAddress;
        return location;
    }

    @Override
    public IMLocationMsg parseImMessage() {
        return new IMLocationMsg();
    }

    @Override
    public String getShowType() {
        return IMLocationMsg.SHOW_TYPE;
    }
}
