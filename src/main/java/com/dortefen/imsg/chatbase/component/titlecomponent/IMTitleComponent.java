package com.dortefen.imsg.chatbase.component.titlecomponent;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dortefen.im.R;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.IMUIComponent;
import com.dortefen.imsg.chatbase.session.IMSession;

/**
 * The chat's title bar: back closes the page, the title names the other user (the shown name, else
 * the id).
 */
public class IMTitleComponent extends IMUIComponent {

    private TextView mTitleView;

    public IMTitleComponent(IMChatContext chatContext) {
        super(chatContext);
    }

    @Override
    public void onProcess() {
        final Activity activity = getChatContext().getActivity();
        setView(activity.findViewById(R.id.im_chat_base_title_layout));
        mTitleView = activity.findViewById(R.id.im_chat_base_title);
        View back = activity.findViewById(R.id.im_chat_base_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });
        }
        updateTitle();
        super.onProcess();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle();
    }

    /** Shows the partner's current name. */
    public void updateTitle() {
        if (mTitleView == null) {
            return;
        }
        IMSession session = getChatContext().getIMSession();
        mTitleView.setText(!TextUtils.isEmpty(session.mShowedName) ? session.mShowedName
                : (session.mPatnerID == null ? "" : session.mPatnerID));
    }
}
