/*
 * Builds the root of a chat page's component tree. buildComponent adds title, top area, list and
 * input bar in that order under the KEY_ constants, so lifecycle calls and events reach them in
 * that order. The typed getters look a part up by key and return null when the key is missing or
 * holds another type. The constructor registers the root with the IMChatContext, so every event
 * posted there enters the tree here and is passed to the children before this class checks it for
 * a rating to submit. onProcess makes the window's decor view the root's view before processing
 * the children.
 */
package com.dortefen.imsg.chatbase.component.basecomponent;

import com.dortefen.im.model.BaseBean;
import com.dortefen.im.network.IMApi;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.events.IMEvaluateEvent;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.rx.utils.RxWubaSubsriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import com.dortefen.imsg.chatbase.component.IMUIComponent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.IMBottomBaseComponent;
import com.dortefen.imsg.chatbase.component.listcomponent.IMChatListComponent;
import com.dortefen.imsg.chatbase.component.titlecomponent.IMTitleComponent;
import com.dortefen.imsg.chatbase.component.topcomponent.IMChatTopFuctionComponent;

/**
 * The whole chat page as parts: title, message list and input bar, under fixed keys; it takes the
 * chat's events for its parts.
 */
public class IMChatBaseComponent extends IMUIComponent {

    /**
     * Keys into the child map; replaceChild with an existing key swaps the part but keeps its
     * position in the order, since LinkedHashMap keeps the insertion order when a key is re-put.
     */
    public static final String KEY_TITLE = "IM_BASE_TITLE";
    public static final String KEY_LIST = "IM_BASE_LIST";
    public static final String KEY_BOTTOM = "IM_BASE_BOTTOM";
    public static final String KEY_TOP = "IM_BASE_TOP";

    public IMChatBaseComponent(IMChatContext chatContext) {
        super(chatContext);
        // Events posted on the context reach the tree only through this registration;
        // IMChatContext.onDestroy clears it.
        chatContext.registerEventReceiver(this);
    }

    /** The parts of a plain chat: title, top area, list and input bar. */
    public void buildComponent() {
        addChild(KEY_TITLE, new IMTitleComponent(getChatContext()));
        addChild(KEY_TOP, new IMChatTopFuctionComponent(getChatContext()));
        addChild(KEY_LIST, new IMChatListComponent(getChatContext()));
        addChild(KEY_BOTTOM, new IMBottomBaseComponent(getChatContext()));
    }

    /**
     * The parts of a notification (service) chat: the same parts; the post invitation is not
     * loaded there (no post).
     */
    public void buildNotificationComponent() {
        // Interception is set right after the parts are created, before the page calls onProcess.
        buildComponent();
        IMChatTopFuctionComponent top = getIMChatTopFuctionComponent();
        if (top != null) {
            top.setInterceptInvitationRequest(true);
        }
    }

    /** The parts of a service account chat: those of a notification chat. */
    public void buildServiceNotificationComponent() {
        buildNotificationComponent();
    }

    public IMChatTopFuctionComponent getIMChatTopFuctionComponent() {
        IMUIComponent child = getChild(KEY_TOP);
        // Returns null if the part under KEY_TOP was replaced by a different type.
        return child instanceof IMChatTopFuctionComponent ? (IMChatTopFuctionComponent) child : null;
    }

    /** A rating made in the chat is submitted for the partner and the post. */
    @Override
    public void onReceiveEvent(Object event) {
        // The children see every event first, including the rating event handled below.
        super.onReceiveEvent(event);
        if (!(event instanceof IMEvaluateEvent)) {
            return;
        }
        IMEvaluateEvent evaluate = (IMEvaluateEvent) event;
        IMSession session = getChatContext().getIMSession();
        // The session fields are read when the event arrives; the request runs on the io
        // scheduler, its result comes back on the main thread, and success or failure is only
        // logged.
        IMApi.submitEvaluationObservable(session.mPatnerID, session.mUid, session.mInfoid, evaluate.starId,
                evaluate.tags, evaluate.postsStarId, evaluate.postsTagsId, evaluate.comments, session.mCateId,
                session.mRootCateId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<BaseBean>() {
                    @Override
                    public void onNext(BaseBean bean) {
                        IMLogs.log("evaluation submitted: " + bean.code + " " + bean.msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        IMLogs.logE("evaluation not submitted", e);
                    }
                });
    }

    @Override
    public void onProcess() {
        // The decor view is set before the children process, so it is already in place when they
        // run.
        setView(getChatContext().getActivity().getWindow().getDecorView());
        super.onProcess();
    }

    public IMTitleComponent getIMTitleComponent() {
        IMUIComponent child = getChild(KEY_TITLE);
        return child instanceof IMTitleComponent ? (IMTitleComponent) child : null;
    }

    public IMChatListComponent getIMChatListComponent() {
        IMUIComponent child = getChild(KEY_LIST);
        return child instanceof IMChatListComponent ? (IMChatListComponent) child : null;
    }

    public IMBottomBaseComponent getIMChatBottomComponent() {
        IMUIComponent child = getChild(KEY_BOTTOM);
        return child instanceof IMBottomBaseComponent ? (IMBottomBaseComponent) child : null;
    }
}
