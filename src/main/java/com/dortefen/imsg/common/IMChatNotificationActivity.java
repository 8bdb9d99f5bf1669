/*
 * Hosts a chat screen built from an IMChatContext and an IMChatBaseComponent set up by
 * buildNotificationComponent. initChat creates the context, copies the intent's "protocol" extra
 * into its session, then builds and processes the component and trims the title bar. onNewIntent
 * destroys both objects and repeats this for the new intent. Lifecycle callbacks are forwarded to
 * the component when it exists, and onStart and onStop register and unregister this activity with
 * IMLifeCycleManager, which asks isNeedToPush about incoming messages. The IIMBaseChat methods
 * forward configuration to the title, bottom, list or top subcomponent.
 */
package com.dortefen.imsg.common;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.gmacs.parse.message.Message;
import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chatbase.IIMBaseChat;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.basecomponent.IMChatBaseComponent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.IMBottomBaseComponent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.bottomitems.IMBottomFunctionItem;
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
import com.dortefen.imsg.lifecycle.IMLifeCycleManager;
import com.dortefen.imsg.logic.helper.MessageHelper;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.imsg.utils.IMUtils;
import com.dortefen.imsg.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class IMChatNotificationActivity extends BaseFragmentActivity implements IIMBaseChat, IMLifeCycleManager.IMessageToPush {

    private IMChatContext mIMChatContext;
    private IMChatBaseComponent mIMUIBaseComponent;
    private IMDataParamsParser mDataParamsParser;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Fills the shared application context only when nothing has set it yet, and does so
        // before super.onCreate and chat setup run.
        if (AppEnv.mAppContext == null){
            AppEnv.mAppContext = getApplicationContext();
        }
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarLight(this);
        setContentView(onLayout());
        initChat();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that parseParams, which calls getIntent, reads the new
        // intent's extras rather than the original ones.
        setIntent(intent);
        // The old component and context are destroyed before initChat overwrites both fields, so
        // neither is dropped while still active.
        if (isBaseComponentNotNull()){
            mIMUIBaseComponent.onDestroy();
        }
        if (mIMChatContext != null) {
            mIMChatContext.onDestroy();
        }
        initChat();
    }

    /**
     * The context must exist first because parseParams writes into its session. Params are parsed
     * before the component is built and processed, so the session already holds them at that
     * point.
     */
    private void initChat() {
        mIMChatContext = IMChatContext.newBuilder(this).build();
        mDataParamsParser = new IMDataParamsParser();
        parseParams();
        mIMUIBaseComponent = initChatBaseComponent(mIMChatContext);
        mIMUIBaseComponent.onProcess();
        initNotificationTitle();
        LOGGER.d("im_new_wuba", "IMChatBasePage");
    }

    /**
     * Protected factory that subclasses can override; the default builds the notification variant
     * of the base component.
     */
    @NonNull
    protected IMChatBaseComponent initChatBaseComponent(IMChatContext mIMChatContext) {
        IMChatBaseComponent chatBaseComponent = new IMChatBaseComponent(mIMChatContext);
        chatBaseComponent.buildNotificationComponent();
        return chatBaseComponent;
    }

    protected void initNotificationTitle() {
        IMTitleComponent imTitleComponent =  mIMUIBaseComponent.getIMTitleComponent();
        // The title bar is optional; without it there is nothing to trim.
        if (null == imTitleComponent){
            return;
        }
        imTitleComponent.hideEvaEntrance();
        // INVISIBLE hides the more-status view but keeps its space, so the title layout does not
        // shift.
        imTitleComponent.setTitleMoreStatusVisiblity(View.INVISIBLE);
    }

    /**
     * Stores the raw protocol string in session.mParams, registers the built-in parser and then
     * the subclass parser, and calls parseData with the string. Missing extras or an empty
     * protocol leave the session untouched and register nothing.
     */
    private void parseParams() {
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
                IMBean bean = null;
                // The bean stays null for an empty string or when getDataFromJson returns null; in
                // that case the session is not modified.
                if (!TextUtils.isEmpty(protocol)) {
                    bean = IMUtils.getDataFromJson(protocol);
                }
                if (bean != null) {
                    // Copies the parsed fields into the session before getPaterUserInfo is called
                    // on it, so that call sees the new values.
                    IMUtils.setDataByArguments(mIMChatContext.getIMSession(), bean);
                    mIMChatContext.getIMSession().getPaterUserInfo();
                }
            }
        });
        // Registered after the built-in parser. The default onRegisterIMDataParamsParser here
        // returns null.
        mDataParamsParser.register(onRegisterIMDataParamsParser());
        mDataParamsParser.parseData(protocol);
    }

    protected int onLayout() {
        return R.layout.im_chat_notification;
    }

    @Override
    protected void onStart() {
        super.onStart();
        IMLifeCycleManager.registerMessageToPush(this);
        // The same value 5 is passed to IMLifeCycleManager.onStop, keeping the start and stop
        // calls paired.
        IMLifeCycleManager.onStart(5);
        if (isBaseComponentNotNull()){
            mIMUIBaseComponent.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (isBaseComponentNotNull()){
            mIMUIBaseComponent.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isBaseComponentNotNull()){
            mIMUIBaseComponent.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isBaseComponentNotNull()){
            mIMUIBaseComponent.onPause();
        }
    }

    @Override
    public void onBackPressed() {
        if (isBaseComponentNotNull()) {
            // The component gets the back press first; returning true consumes it and the activity
            // does not run its default back handling.
            if (mIMUIBaseComponent.onBackPress()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        // Teardown mirrors onStart in reverse: the component stops, the manager is told, this
        // activity is unregistered as the push filter, and only then does super.onStop run.
        if (isBaseComponentNotNull()){
            mIMUIBaseComponent.onStop();
        }
        IMLifeCycleManager.onStop(5);
        IMLifeCycleManager.ungisterMessageToPush(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // An exception from super or from teardown is logged rather than propagated out of
        // onDestroy. A failure in the component's onDestroy also skips the context's onDestroy.
        try {
            super.onDestroy();
            if (isBaseComponentNotNull()){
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
        if (isBaseComponentNotNull()){
            mIMUIBaseComponent.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isBaseComponentNotNull()){
            mIMUIBaseComponent.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Permission results go to PermissionsManager, and the super implementation is not called.
        PermissionsManager.getInstance().notifyPermissionsChange(this, permissions, grantResults);
    }

    protected boolean isBaseComponentNotNull(){
        return mIMUIBaseComponent != null;
    }

    protected IMChatBaseComponent getBaseComponent(){
        return mIMUIBaseComponent;
    }

    protected IMChatContext getChatContext(){
        return mIMChatContext;
    }

    @Override
    public boolean isNeedToPush(Message message) {
        // Without a context or session, every message is reported as needing a push. Otherwise
        // MessageHelper decides using the session's partner id.
        if (mIMChatContext != null && mIMChatContext.getIMSession() != null) {
            return MessageHelper.isNeedToPush(message, mIMChatContext.getIMSession().mPatnerID);
        }
        return true;
    }

    @Override
    public void addMenuItem(IMMoreMenuItem item) {
        // Like each forwarder below, this looks up the subcomponent on every call and does nothing
        // when that subcomponent is null.
        IMTitleComponent imTitleComponent = mIMUIBaseComponent.getIMTitleComponent();
        if (imTitleComponent != null){
            imTitleComponent.addMenuItem(item);
        }
    }

    @Override
    public void removeLastItem() {
        IMTitleComponent imTitleComponent = mIMUIBaseComponent.getIMTitleComponent();
        if (imTitleComponent != null){
            imTitleComponent.removeLastItem();
        }
    }

    @Override
    public void removeItemByType(String type) {
        IMTitleComponent imTitleComponent = mIMUIBaseComponent.getIMTitleComponent();
        if (imTitleComponent != null){
            imTitleComponent.removeItemByType(type);
        }
    }

    @Override
    public void addBottomItem(IMBottomFunctionItem item) {
        IMBottomBaseComponent component = mIMUIBaseComponent.getIMChatBottomComponent();
        if (component != null){
            component.addBottomItem(item);
        }
    }

    @Override
    public void replaceBottomCommonParse(ArrayList<String> cmmons) {
        IMBottomBaseComponent component = mIMUIBaseComponent.getIMChatBottomComponent();
        if (component != null){
            component.replaceBottomCommonParse(cmmons);
        }
    }

    @Override
    public void removeBottomItem(String type) {
        IMBottomBaseComponent component = mIMUIBaseComponent.getIMChatBottomComponent();
        if (component != null){
            component.removeBottomItem(type);
        }
    }

    @Override
    public void cancelDefaultKeyboard(boolean cancel) {
        IMBottomBaseComponent component = mIMUIBaseComponent.getIMChatBottomComponent();
        if (component != null){
            component.cancelDefaultKeyboard(cancel);
        }
    }

    @Override
    public void setIMKeyboardAdapter(IMKeyboardsAdapter adapter) {
        IMBottomBaseComponent component = mIMUIBaseComponent.getIMChatBottomComponent();
        if (component != null){
            component.setIMKeyboardAdapter(adapter);
        }
    }

    @Override
    public void setHeaderClickListener(OnHeaderClickListener listener) {
        IMChatListComponent component = mIMUIBaseComponent.getIMChatListComponent();
        if (component != null){
            component.setHeaderClickListener(listener);
        }
    }

    @Override
    public void setInterceptInvitationRequest(boolean isInterceptInvitationRequest) {
        IMChatTopFuctionComponent component = mIMUIBaseComponent.getIMChatTopFuctionComponent();
        if (component != null){
            component.setInterceptInvitationRequest(isInterceptInvitationRequest);
        }
    }

    @Override
    public void setTopView(View topView) {
        IMChatTopFuctionComponent component = mIMUIBaseComponent.getIMChatTopFuctionComponent();
        if (component != null){
            component.setTopView(topView);
        }
    }

    @Override
    public void setOnChatListChangeListener(OnChatListChangeListener listener) {
        IMChatListComponent component = mIMUIBaseComponent.getIMChatListComponent();
        if (component != null){
            component.setOnChatListChangeListener(listener);
        }
    }

    @Override
    public void setOnDefaultMsgListener(OnDefaultMsgListener listener) {
        IMChatListComponent component = mIMUIBaseComponent.getIMChatListComponent();
        if (component != null){
            component.setOnDefaultMsgListener(listener);
        }
    }

    @Override
    public void setOnIMMsgListShowListener(OnIMMsgListShowListener listener) {
        IMChatListComponent component = mIMUIBaseComponent.getIMChatListComponent();
        if (component != null){
            component.setOnIMMsgListShowListener(listener);
        }
    }

    @Override
    public List<ChatBaseMessage> getMsgs() {
        // Returns null, not an empty list, when there is no list component.
        IMChatListComponent component = mIMUIBaseComponent.getIMChatListComponent();
        if (component != null){
            return component.getMsgs();
        }
        return null;
    }

    /**
     * Hook that supplies an extra parser to parseParams; a non-null result is registered after the
     * built-in parser.
     */
    @Override
    public OnIMDataParamsParser onRegisterIMDataParamsParser() {
        return null;
    }

    @Override
    public AssetManager getAssets() {
        // Each call reloads split-install resources before returning; getResources does the same.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
