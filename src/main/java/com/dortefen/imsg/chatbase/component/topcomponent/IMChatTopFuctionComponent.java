/*
 * Fills the layout above the chat list once onProcess has found it. A top view set by the page
 * wins; otherwise the session's invitation title is shown unless the page has asked to intercept
 * the invitation. Setters called before onProcess only store their value, and onProcess applies
 * it.
 */
package com.dortefen.imsg.chatbase.component.topcomponent;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.im.R;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.IMUIComponent;
import com.dortefen.imsg.entity.IMInvitationBean;
import com.dortefen.lib.transfer.PageTransferManager;

/**
 * The area above the chat list: the page's own top view, else the post the chat is about (its
 * invitation title; a tap opens the post) unless the page takes the invitation over.
 */
public class IMChatTopFuctionComponent extends IMUIComponent {

    private ViewGroup mTopLayout;
    /**
     * Set by the page to keep the invitation from being shown; it only matters when no top view is
     * set.
     */
    private boolean mInterceptInvitationRequest;
    private View mTopView;

    public IMChatTopFuctionComponent(IMChatContext chatContext) {
        super(chatContext);
    }

    @Override
    public void onProcess() {
        mTopLayout = getChatContext().getActivity().findViewById(R.id.im_chat_base_top_layout);
        setView(mTopLayout);
        // Order of priority: the page's own top view, then the invitation unless it is
        // intercepted, else the layout is left as it is.
        if (mTopView != null) {
            setTopView(mTopView);
        } else if (!mInterceptInvitationRequest) {
            showInvitation();
        }
        super.onProcess();
    }

    public void setInterceptInvitationRequest(boolean isInterceptInvitationRequest) {
        mInterceptInvitationRequest = isInterceptInvitationRequest;
        // Turning interception on clears a shown invitation, but never a page's top view; turning
        // it off does not show the invitation again.
        if (isInterceptInvitationRequest && mTopLayout != null && mTopView == null) {
            mTopLayout.removeAllViews();
        }
    }

    public void setTopView(View topView) {
        mTopView = topView;
        // Before onProcess the layout is not known; the view is kept and added in onProcess.
        if (mTopLayout == null) {
            return;
        }
        // Passing null clears the area and also stops onProcess from later re-adding an earlier
        // view.
        mTopLayout.removeAllViews();
        if (topView != null) {
            // A view with a parent cannot be added elsewhere; addView would throw
            // IllegalStateException, so it is detached first.
            if (topView.getParent() instanceof ViewGroup) {
                ((ViewGroup) topView.getParent()).removeView(topView);
            }
            mTopLayout.addView(topView);
        }
    }

    private void showInvitation() {
        // Needs the session's action bean, and the invitation inside it must have a non-empty
        // title; otherwise nothing is shown.
        if (mTopLayout == null || getChatContext().getIMSession().mIMActionBean == null) {
            return;
        }
        final IMInvitationBean invitation = getChatContext().getIMSession().mIMActionBean.getInvitationBean();
        if (invitation == null || TextUtils.isEmpty(invitation.title)) {
            return;
        }
        TextView title = new TextView(getContext());
        title.setText(invitation.title);
        title.setTextColor(getContext().getResources().getColor(R.color.gray_333333));
        // 12 dp in pixels; at density 2.0 this is 24 px at the sides and 12 px at the top and
        // bottom.
        int padding = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding / 2, padding, padding / 2);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invitation without a detail action gives a title that does nothing on tap.
                if (!TextUtils.isEmpty(invitation.detailaction)) {
                    PageTransferManager.jump(v.getContext(), invitation.detailaction);
                }
            }
        });
        mTopLayout.removeAllViews();
        mTopLayout.addView(title);
    }
}
