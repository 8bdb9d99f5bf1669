/*
 * Renders a location message as a chat row on the sender's or the partner's side, and reacts to
 * taps on the location block. The adapter asks a holder built with only a direction whether it
 * fits a message through isForViewType. It then calls newViewHolder to make a context-bound copy
 * with the same direction. initView wires the listeners, and bindCustomView remembers the current
 * message so the click handlers can act on it. A tap opens the map screen with the message's
 * coordinates, and a long press offers a popup with two actions.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.bean.LocationMessage;
import com.dortefen.imsg.chat.view.IMMsgOptPopWin;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.map.GmacsMapActivity;

public class LocationHolder extends ChatBaseViewHolder<LocationMessage> implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Indexes of the popup items, in the order the labels are passed in onLongClick.
     */
    private final static int DELETE = 0;
    private final static int REVOKE = 1;
    private RelativeLayout mRlLocation;
    private TextView mAddressTV;
    private final static String LONGITUDE = "longitude";
    private final static String LATITUDE = "latitude";
    private final static String ADDRESS = "address";
    /**
     * The message last bound to this row; the click handlers read it, so they do nothing until
     * bindCustomView has run with a non-null entity.
     */
    private LocationMessage mLocationMessage;

    public LocationHolder(int direction) {
        super(direction);
    }

    private LocationHolder(IMChatContext iKitBizChatContext, int i, IIMChatListAdapterCtrl adapter) {
        super(iKitBizChatContext, i, adapter);
    }

    @Override
    public int getRootLayout(Object entity) {
        // Direction 2 is the side of the user's own messages, as isForViewType shows, so it gets
        // the right-hand layout.
        if (mDirect == 2) {
            return R.layout.im_chat_item_location_right;
        }
        return R.layout.im_chat_item_location_left;
    }

    @Override
    protected boolean hasTimeView() {
        return true;
    }

    protected boolean isShowHeadImg(LocationMessage entity) {
        return true;
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext iKitBizChatContext, IIMChatListAdapterCtrl adapter) {
        return new LocationHolder(iKitBizChatContext, mDirect, adapter);
    }

    @Override
    protected void initView(View convertView) {
        mRlLocation = (RelativeLayout) convertView.findViewById(R.id.rl_location);
        mAddressTV = (TextView) convertView.findViewById(R.id.tv_location);
        mRlLocation.setOnClickListener(this);
        mRlLocation.setOnLongClickListener(this);
    }

    @Override
    protected void bindCustomView(LocationMessage entity, final int position, View.OnClickListener listener) {
        if(entity != null) {
            mAddressTV.setText(entity.address);
            mLocationMessage = entity;
            // Only rows on the user's own side forward taps on the status icon to the adapter's
            // listener.
            if(mDirect == 2 && mStatusImgView != null) {
                mStatusImgView.setOnClickListener(listener);
            }
        }
    }

    @Override
    public boolean isForViewType(Object o, int viewType) {
        if (o instanceof LocationMessage) {
            // Own messages match only the direction-2 holder and others only direction 1, so this
            // message type needs one holder per side.
            if (((ChatBaseMessage) o).was_me) {
                return mDirect == 2;
            } else {
                return mDirect == 1;
            }
        }
        return false;
    }

    IMMsgOptPopWin.OnItemClickListener mLongClickItemListener = new IMMsgOptPopWin.OnItemClickListener() {
        @Override
        public void onItemClick(View item, View anchor, int position) {
            switch (position) {
                case DELETE:
                    // A zero msg_id skips deletion, and any exception from delMsg is logged rather
                    // than rethrown.
                    if (mLocationMessage != null && mLocationMessage.msg_id != 0) {
                        try {
                            delMsg(mLocationMessage);
                        } catch (Exception e) {
                            LOGGER.d("im_new_wuba", "LocationHolder,msg id is formatExcepiont=" + mLocationMessage
                                .msg_id);
                        }
                    }
                    break;
                case REVOKE:
                    revokeMsg();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.rl_location) {
            // The label order must match DELETE and REVOKE: the first label is popup position 0.
            showLongClickPopView(mRlLocation, mLongClickItemListener, "删除", "撤回");
        }
        // Returning true consumes the long press, so the ordinary click does not also fire and
        // open the map.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_location) {
            if (mLocationMessage != null) {
                // The map screen receives longitude, latitude and address under the keys declared
                // above, and it is started from the text view's context.
                Intent intent = new Intent(mAddressTV.getContext(), GmacsMapActivity.class);
                intent.putExtra(LONGITUDE, mLocationMessage.longitude);
                intent.putExtra(LATITUDE, mLocationMessage.latitude);
                intent.putExtra(ADDRESS, mLocationMessage.address);
                LOGGER.d("im_new_wuba", "LocationHolder,LONGITUDE = " + mLocationMessage.longitude
                    + ", LATITUDE = " + mLocationMessage.latitude + ", ADDRESS = " + mLocationMessage.address);
                mAddressTV.getContext().startActivity(intent);
            }
        }
    }
}
