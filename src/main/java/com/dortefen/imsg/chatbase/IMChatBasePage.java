/*
 * Sets up a chat screen in a fixed order. The order is: the layout from onLayout, a new
 * IMChatContext, the "protocol" extra parsed into its session, the current uid for the session's
 * source, onContextProcess, then the component tree built and processed. After that come the
 * picture and video items, onBeforeProcess and onAfterProcess. Afterwards the IIMBaseChat calls
 * are forwarded to the matching child of the IMChatBaseComponent, and the lifecycle, back,
 * save-state and activity-result callbacks go to the tree. Between onStart and onStop the page is
 * registered with IMLifeCycleManager, which asks isNeedToPush whether an incoming message should
 * notify.
 */
package com.dortefen.imsg.chatbase;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.gmacs.parse.message.Message;
import com.dortefen.im.R;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chatbase.component.basecomponent.IMChatBaseComponent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.IMBottomBaseComponent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.bottomitems.IMBottomFunctionItem;
import com.dortefen.imsg.chatbase.component.bottomcomponent.bottomitems.IMBottomSendPicture;
import com.dortefen.imsg.chatbase.component.bottomcomponent.bottomitems.IMBottomSendVideo;
import com.dortefen.imsg.chatbase.component.bottomcomponent.keyboards.IMKeyboardsAdapter;
import com.dortefen.imsg.chatbase.component.listcomponent.IMChatListComponent;
import com.dortefen.imsg.chatbase.component.listcomponent.OnChatListChangeListener;
import com.dortefen.imsg.chatbase.component.listcomponent.OnDefaultMsgListener;
import com.dortefen.imsg.chatbase.component.listcomponent.OnIMMsgListShowListener;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.OnHeaderClickListener;
import com.dortefen.imsg.chatbase.component.titlecomponent.IMTitleComponent;
import com.dortefen.imsg.chatbase.component.titlecomponent.menus.IMMoreMenuItem;
import com.dortefen.imsg.chatbase.component.topcomponent.IMChatTopFuctionComponent;
import com.dortefen.imsg.chatbase.params.IMDataParamsParser;
import com.dortefen.imsg.chatbase.params.OnIMDataParamsParser;
import com.dortefen.imsg.entity.IMBean;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.lifecycle.IMLifeCycleManager;
import com.dortefen.imsg.logic.helper.MessageHelper;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.imsg.utils.IMUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the chat pages: lays out the page's layout, reads the chat protocol (extra "protocol")
 * into the session, builds the chat's parts (title, list, input) and passes the page's lifecycle
 * to them. Subclasses give the layout and hook in before the chat, after the context exists, and
 * after the parts are set up. While started, messages of this talk raise no notification.
 */
public abstract class IMChatBasePage extends BaseFragmentActivity implements IIMBaseChat, IMLifeCycleManager.IMessageToPush {

    /** the lifecycle manager's page id of a chat page */
    private static final int IM_PAGE_CHAT = 1;

    /**
     * Created in initChat and shared by every part; onDestroy and isNeedToPush still guard against
     * null.
     */
    private IMChatContext mIMChatContext;
    /**
     * Null until initChatBaseComponent returns. The lifecycle callbacks check it, while the
     * IIMBaseChat forwarders use it directly, so they must be called only after the tree exists.
     */
    private IMChatBaseComponent mIMUIBaseComponent;
    /**
     * Holds the built-in protocol parser and the page's own; a new one is made in each initChat
     * before parseParams.
     */
    private IMDataParamsParser mDataParamsParser;

    /** The page's layout: the plain chat page unless the page gives its own. */
    protected int onLayout() {
        // An overriding layout must still hold the ids the parts look up; im_chat_base_input and
        // im_chat_base_send are used without null checks.
        return R.layout.im_chat_common;
    }

    /** The context and the parts are set up (views found); before onAfterProcess. */
    protected abstract void onBeforeProcess();

    /** The context and session exist; the parts are not set up yet. */
    protected abstract void onContextProcess();

    /** The parts are set up. */
    protected abstract void onAfterProcess();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set only when still empty and before super.onCreate, so it is already in place while the
        // base activity initialises.
        if (AppEnv.mAppContext == null) {
            AppEnv.mAppContext = getApplicationContext();
        }
        super.onCreate(savedInstanceState);
        // The content view must exist before initChat, because the parts find their views through
        // activity.findViewById during onProcess.
        setContentView(onLayout());
        initChat();
    }

    private void initChat() {
        mIMChatContext = IMChatContext.newBuilder(this).build();
        mDataParamsParser = new IMDataParamsParser();
        // Parsing comes first so whatever the parsers put into the session is in place before
        // mSource is read for the uid lookup.
        parseParams();
        mIMChatContext.getIMSession().mUid = IMClient.getIMUserHandle(mIMChatContext.getIMSession().mSource).getCurUid();
        // Runs before the component tree exists, so IIMBaseChat calls made here would find
        // mIMUIBaseComponent null.
        onContextProcess();
        // A subclass can override initChatBaseComponent to build another tree, for example one
        // using buildNotificationComponent.
        mIMUIBaseComponent = initChatBaseComponent(mIMChatContext);
        // The parts find their views here; the items added next still appear, because each
        // addBottomItem redraws the function panel.
        mIMUIBaseComponent.onProcess();
        // the chat's own functions of the "+" panel
        addBottomItem(new IMBottomSendPicture(mIMChatContext));
        addBottomItem(new IMBottomSendVideo(mIMChatContext));
        // Both hooks run after the parts are set up, so the forwarders work in them, and
        // onBeforeProcess always runs first.
        onBeforeProcess();
        onAfterProcess();
        LOGGER.d("im_new_wuba", "IMChatBasePage");
    }

    /**
     * The default tree comes from buildComponent; an override must return a non-null root, and its
     * children must sit under the KEY_ constants for the forwarders to find them.
     */
    @NonNull
    protected IMChatBaseComponent initChatBaseComponent(IMChatContext chatContext) {
        IMChatBaseComponent chatBaseComponent = new IMChatBaseComponent(chatContext);
        chatBaseComponent.buildComponent();
        return chatBaseComponent;
    }

    /**
     * The protocol is kept in the session and parsed by the built-in parser, then by the page's
     * own (onRegisterIMDataParamsParser).
     */
    private void parseParams() {
        // With no extras or an empty "protocol", nothing is parsed, the session keeps its
        // defaults, and onRegisterIMDataParamsParser is never called.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        String protocol = bundle.getString("protocol");
        LOGGER.d("im_new_wuba", "params:" + protocol);
        if (TextUtils.isEmpty(protocol)) {
            return;
        }
        mIMChatContext.getIMSession().mParams = protocol;
        mDataParamsParser.register(new OnIMDataParamsParser() {
            @Override
            public void onParse(String protocol) {
                IMBean bean = IMUtils.getDataFromJson(protocol);
                // When the JSON yields no bean, the session is left untouched and the partner info
                // is not requested.
                if (bean != null) {
                    IMUtils.setDataByArguments(mIMChatContext.getIMSession(), bean);
                    mIMChatContext.getIMSession().getPaterUserInfo();
                }
            }
        });
        // The page's parser is registered even when the hook returns null, as the base default
        // does.
        mDataParamsParser.register(onRegisterIMDataParamsParser());
        mDataParamsParser.parseData(protocol);
    }

    @Override
    public OnIMDataParamsParser onRegisterIMDataParamsParser() {
        return null;
    }

    @Override
    public void addMenuItem(IMMoreMenuItem item) {
        // Each forwarder below does nothing when its part is missing from the tree, for example a
        // tree with no title part.
        IMTitleComponent component = mIMUIBaseComponent.getIMTitleComponent();
        if (component != null) {
            component.addMenuItem(item);
        }
    }

    @Override
    public void removeLastItem() {
        IMTitleComponent component = mIMUIBaseComponent.getIMTitleComponent();
        if (component != null) {
            component.removeLastItem();
        }
    }

    @Override
    public void removeItemByType(String type) {
        IMTitleComponent component = mIMUIBaseComponent.getIMTitleComponent();
        if (component != null) {
            component.removeItemByType(type);
        }
    }

    @Override
    public void addBottomItem(IMBottomFunctionItem item) {
        IMBottomBaseComponent component = mIMUIBaseComponent.getIMChatBottomComponent();
        if (component != null) {
            component.addBottomItem(item);
        }
    }

    @Override
    public void replaceBottomCommonParse(ArrayList<String> commons) {
        IMBottomBaseComponent component = mIMUIBaseComponent.getIMChatBottomComponent();
        if (component != null) {
            component.replaceBottomCommonParse(commons);
        }
    }

    @Override
    public void removeBottomItem(String type) {
        IMBottomBaseComponent component = mIMUIBaseComponent.getIMChatBottomComponent();
        if (component != null) {
            component.removeBottomItem(type);
        }
    }

    @Override
    public void cancelDefaultKeyboard(boolean cancel) {
        IMBottomBaseComponent component = mIMUIBaseComponent.getIMChatBottomComponent();
        if (component != null) {
            component.cancelDefaultKeyboard(cancel);
        }
    }

    @Override
    public void setIMKeyboardAdapter(IMKeyboardsAdapter adapter) {
        IMBottomBaseComponent component = mIMUIBaseComponent.getIMChatBottomComponent();
        if (component != null) {
            component.setIMKeyboardAdapter(adapter);
        }
    }

    @Override
    public void setHeaderClickListener(OnHeaderClickListener listener) {
        IMChatListComponent component = mIMUIBaseComponent.getIMChatListComponent();
        if (component != null) {
            component.setHeaderClickListener(listener);
        }
    }

    @Override
    public void setInterceptInvitationRequest(boolean isInterceptInvitationRequest) {
        IMChatTopFuctionComponent component = mIMUIBaseComponent.getIMChatTopFuctionComponent();
        if (component != null) {
            component.setInterceptInvitationRequest(isInterceptInvitationRequest);
        }
    }

    @Override
    public void setTopView(View topView) {
        IMChatTopFuctionComponent component = mIMUIBaseComponent.getIMChatTopFuctionComponent();
        if (component != null) {
            component.setTopView(topView);
        }
    }

    @Override
    public void setOnChatListChangeListener(OnChatListChangeListener listener) {
        IMChatListComponent component = mIMUIBaseComponent.getIMChatListComponent();
        if (component != null) {
            component.setOnChatListChangeListener(listener);
        }
    }

    @Override
    public void setOnDefaultMsgListener(OnDefaultMsgListener listener) {
        IMChatListComponent component = mIMUIBaseComponent.getIMChatListComponent();
        if (component != null) {
            component.setOnDefaultMsgListener(listener);
        }
    }

    @Override
    public void setOnIMMsgListShowListener(OnIMMsgListShowListener listener) {
        IMChatListComponent component = mIMUIBaseComponent.getIMChatListComponent();
        if (component != null) {
            component.setOnIMMsgListShowListener(listener);
        }
    }

    @Override
    public List<ChatBaseMessage> getMsgs() {
        IMChatListComponent component = mIMUIBaseComponent.getIMChatListComponent();
        // null when the tree has no list part.
        return component == null ? null : component.getMsgs();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration comes before IMLifeCycleManager.onStart, and onStop undoes both in the
        // reverse order, so the manager can query isNeedToPush for as long as the page counts as
        // started.
        IMLifeCycleManager.registerMessageToPush(this);
        IMLifeCycleManager.onStart(IM_PAGE_CHAT);
        if (isBaseComponentNotNull()) {
            mIMUIBaseComponent.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (isBaseComponentNotNull()) {
            mIMUIBaseComponent.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isBaseComponentNotNull()) {
            mIMUIBaseComponent.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isBaseComponentNotNull()) {
            mIMUIBaseComponent.onPause();
        }
    }

    @Override
    public void onBackPressed() {
        // The tree gets the back press first; only when no part consumes it does the activity
        // handle it.
        if (isBaseComponentNotNull() && mIMUIBaseComponent.onBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        // The parts stop first, then the manager is told and the page unregistered; super.onStop
        // runs last.
        if (isBaseComponentNotNull()) {
            mIMUIBaseComponent.onStop();
        }
        IMLifeCycleManager.onStop(IM_PAGE_CHAT);
        IMLifeCycleManager.ungisterMessageToPush(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first, then the parts, then the context clears its receivers and
        // listeners; an exception from any step is logged and the steps after it are skipped.
        try {
            super.onDestroy();
            if (isBaseComponentNotNull()) {
                mIMUIBaseComponent.onDestroy();
            }
            if (mIMChatContext != null) {
                mIMChatContext.onDestroy();
            }
        } catch (Exception e) {
            IMLogs.logE("IMChatBasePage:onDestroy", e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (isBaseComponentNotNull()) {
            mIMUIBaseComponent.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isBaseComponentNotNull()) {
            mIMUIBaseComponent.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to PermissionsManager, not to the component tree.
        PermissionsManager.getInstance().notifyPermissionsChange(this, permissions, grantResults);
    }

    protected boolean isBaseComponentNotNull() {
        return mIMUIBaseComponent != null;
    }

    protected IMChatBaseComponent getBaseComponent() {
        return mIMUIBaseComponent;
    }

    protected IMChatContext getChatContext() {
        return mIMChatContext;
    }

    @Override
    public boolean isNeedToPush(Message message) {
        // Without a session, every message notifies; otherwise MessageHelper decides using the
        // partner id.
        if (mIMChatContext != null && mIMChatContext.getIMSession() != null) {
            return MessageHelper.isNeedToPush(message, mIMChatContext.getIMSession().mPatnerID);
        }
        return true;
    }
}
