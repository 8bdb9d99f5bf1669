package com.dortefen.imsg.chatbase.component.topcomponent;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.im.R;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.entity.IMBean;
import com.dortefen.imsg.entity.IMInvitationBean;

/**
 * The post a chat is about, shown above the chat list: its title, subtitle and price (tap: info_layout),
 * and its phone button (tel), shown while the invitation has a phone action or the session a number.
 * The page that binds it gets the clicks.
 */
public class IMTopView extends LinearLayout {

    public IMTopView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.im_top_view, this, true);
    }

    public void bindView(IMBean bean, View.OnClickListener listener, IMSession session) {
        IMInvitationBean invitation = bean == null ? null : bean.getInvitationBean();
        View info = findViewById(R.id.info_layout);
        View tel = findViewById(R.id.tel);
        setText(R.id.im_top_title, invitation == null ? null : invitation.title);
        setText(R.id.im_top_subtitle, invitation == null ? null : invitation.subtitle);
        setText(R.id.im_top_price, invitation == null ? null : invitation.price);
        boolean hasTel = (invitation != null && !TextUtils.isEmpty(invitation.telaction))
                || (session != null && !TextUtils.isEmpty(session.mPhoneNum));
        tel.setVisibility(hasTel ? View.VISIBLE : View.GONE);
        info.setOnClickListener(listener);
        tel.setOnClickListener(listener);
        findViewById(R.id.im_invitation_button).setOnClickListener(listener);
        findViewById(R.id.resp_tel).setOnClickListener(listener);
        findViewById(R.id.resp_info_layout).setOnClickListener(listener);
    }

    private void setText(int id, String text) {
        TextView view = findViewById(id);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
