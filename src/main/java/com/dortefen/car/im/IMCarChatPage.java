/*
 * Drives a chat screen for one conversation partner, adding car-specific behaviour on top of the
 * shared IM chat page. onCreate builds a reception helper and an auto-reply helper, and builds a
 * car-source helper only when the session's category id is "29". The listeners registered in init
 * pass every shown, received and sent message on to these helpers. The onBeforeProcess hook reads
 * an explicit "isbiz" flag from the session params, and the onAfterProcess hook calls init, which
 * either applies a remembered personal flag or asks the server for a business state; both paths
 * can then load the remote invitation that fills the session and the top view. onDestroy cancels
 * the pending requests and releases the helpers.
 */
package com.dortefen.car.im;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.im.autoreply.IMCarAutoReplyManager;
import com.dortefen.car.im.carsource.IMCarCarSourceManager;
import com.dortefen.car.im.carsource.IMCarMoreMenuShop;
import com.dortefen.car.im.response.CarIMBizStateResponse;
import com.dortefen.car.network.CarHttpApi;
import com.dortefen.car.utils.CallPhoneManager;
import com.dortefen.car.utils.CarLogger;
import com.dortefen.car.utils.PrivatePreferencesUtils;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.im.model.IMNetInvitationBean;
import com.dortefen.im.model.TelBean;
import com.dortefen.im.network.IMApi;
import com.dortefen.im.parser.IMTelParser;
import com.dortefen.imsg.chat.bean.AudioMessage;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.bean.GifMessage;
import com.dortefen.imsg.chat.bean.ImageMessage;
import com.dortefen.imsg.chat.bean.VideoMessage;
import com.dortefen.imsg.chatbase.IMChatBasePage;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.bottomcomponent.IMBottomBaseComponent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.IMBottomFunctionComponent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.bottomitems.IMBottomFunctionItem;
import com.dortefen.imsg.chatbase.component.bottomcomponent.bottomitems.IMBottomSendLocation;
import com.dortefen.imsg.chatbase.component.deliverycomponent.IMDeliveryEvent;
import com.dortefen.imsg.chatbase.component.listcomponent.OnChatListChangeListener;
import com.dortefen.imsg.chatbase.component.telcomponent.IMTelEvent;
import com.dortefen.imsg.chatbase.component.titlecomponent.IMTitleComponent;
import com.dortefen.imsg.chatbase.component.topcomponent.IMTopView;
import com.dortefen.imsg.chatbase.msg.IIMMsgSendListener;
import com.dortefen.imsg.chatbase.params.OnIMDataParamsParser;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.chatbase.session.OnIMSessionUpdateListener;
import com.dortefen.imsg.entity.IMBean;
import com.dortefen.imsg.entity.IMInvitationBean;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as the click listener handed to IMTopView.bindView, so onClick receives taps on the top
 * card's views.
 */
public class IMCarChatPage extends IMChatBasePage implements View.OnClickListener {

    /**
     * Created at most once, in init; it stays null until then, which is why onStart checks it.
     */
    private CallPhoneManager callPhoneManager;

    private IMCarReceptManager mCarReceptManager;
    private IMCarAutoReplyManager autoReplyManager;

    private IMCarCarSourceManager carSourceManager;
    /**
     * Holds the tel-invocation request started from the send listener; onDestroy cancels it if it
     * is still active.
     */
    private Subscription invokeSubscribe;
    private JumpDetailBean jumpDetailBean;

    /**
     * Taken from the "sidDict" params key and used only when a jump detail bean was parsed as
     * well.
     */
    private String mSidDict;

    /**
     * Holds the remote invitation request; onDestroy cancels it if it is still active.
     */
    private Subscription mRomteSubscribe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCarReceptManager = new IMCarReceptManager(getChatContext(),getInfolog());
        autoReplyManager = new IMCarAutoReplyManager(getChatContext(),getInfolog());
        // The car-source helper exists only if the category is "29" at creation time; a later
        // change to mCateId in changeData does not create it.
        if("29".equals(getChatContext().getIMSession().mCateId)){
            carSourceManager = new IMCarCarSourceManager(getChatContext(),getInfolog());
        }
    }

    private void setPersonalUI(boolean isPersonal){
        this.isPersonal = isPersonal;
        // Persists the flag under the partner id plus "_isBiz" (partner "p1" gives key
        // "p1_isBiz"), so init can reuse it when the params carry no "isbiz".
        PrivatePreferencesUtils.saveBoolean(getChatContext().getContext(),getPaterID()+"_isBiz",isPersonal);
        // Only the personal branch changes views; passing false leaves the views as they are.
        if(isPersonal){
            View send_left = getBaseComponent().getView().findViewById(R.id.layout_send_left);
            if(send_left!=null){
                send_left.setVisibility(View.GONE);
            }
            IMBottomBaseComponent bottomBaseComponent = getBaseComponent().getIMChatBottomComponent();
            if(bottomBaseComponent!=null){
                IMBottomFunctionComponent bottomFunctionComponent = bottomBaseComponent.getIMBottomFunctionComponent();
                if(bottomFunctionComponent!=null){
                    ArrayList<IMBottomFunctionItem> items = new ArrayList<>();
                    IMBottomSendLocation local = new IMBottomSendLocation(getChatContext());
                    items.add(local);
                    // Replaces the whole more-functions panel with one send-location item.
                    bottomFunctionComponent.mSendMoreLayout.setDataStructs(items);
                }
            }
        }
    }

    private String getInfolog(){
        Intent intent = getIntent();
        if(intent==null){
            return "";
        }
        // The parsed protocol text is handed to each helper's constructor as its log info; an
        // absent intent yields "".
        String log = CarIMUtils.parseProtocol(intent.getStringExtra("protocol"));
        return log;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The reception helper can veto leaving the page: a false result swallows the back press.
        if(mCarReceptManager!=null){
            boolean isCanBack = mCarReceptManager.onBackPressed();
            if(!isCanBack){
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onContextProcess() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(callPhoneManager!=null){
            callPhoneManager.onDestroy();
            callPhoneManager = null;
        }
        // Pending subscriptions are cancelled so their main-thread callbacks do not run against a
        // destroyed page.
        if(invokeSubscribe!=null&&!invokeSubscribe.isUnsubscribed()){
            invokeSubscribe.unsubscribe();
        }

        if(mRomteSubscribe!=null&&!mRomteSubscribe.isUnsubscribed()){
            mRomteSubscribe.unsubscribe();
        }
        if(mCarReceptManager!=null){
            mCarReceptManager.onDestory();
            mCarReceptManager = null;
        }

        if(autoReplyManager!=null){
            autoReplyManager.onDestroy();
            autoReplyManager = null;
        }

        // requestCardSubscribe carries the business-state check started in checkPersonal.
        if(requestCardSubscribe!=null&&!requestCardSubscribe.isUnsubscribed()){
            requestCardSubscribe.unsubscribe();
        }

        if(carSourceManager!=null){
            carSourceManager.onDestroy();
            carSourceManager = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Forwards onStart to each helper that exists; callPhoneManager is null until init has
        // run.
        if(callPhoneManager!=null){
            callPhoneManager.onStart();
        }
        if(mCarReceptManager!=null){
            mCarReceptManager.onStart();
        }
        if(autoReplyManager!=null){
            autoReplyManager.onStart();
        }
    }

    @Override
    protected void onBeforeProcess() {

        // Sets hasGetBiz when the params carry "isbiz", which init later reads to decide whether
        // the stored flag applies.
        checkIsBiz();

        // Makes the top function component intercept invitation requests; this page loads the
        // invitation itself in loadRomteInvitation.
        getBaseComponent().getIMChatTopFuctionComponent().setInterceptInvitationRequest(true);
    }

    @Override
    protected void onAfterProcess() {
        init();
    }

    /**
     * Set by the list listener from the type of each shown or received message, so it holds the
     * result for the most recent one.
     */
    private boolean mInvokedTel;
    private void invokeIMTel(){
        boolean isInvoketed = isInvokedTel();
        // Fires the tel invocation only for a logged-in user while mInvokedTel is false and the
        // session category is "29".
        if(LoginPreferenceUtils.isLogin()&&!isInvoketed){

            //启动电话
            if(getChatContext().getIMSession().mCateId.equals("29")){
                // The transfer_info value comes from the session cache filled by the params
                // parser; the response is ignored in onNext.
                invokeSubscribe = CarHttpApi.invokeIMTel(getPaterID(),LoginPreferenceUtils.getUserId(),"29", ActivityUtils.getSetCityDir(getBaseContext()),mInfoId,(String)getChatContext().getIMSession().mCache.get("transfer_info"))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxWubaSubsriber() {

                            @Override
                            public void onNext(Object o) {
                            }

                        });
            }
        }

    }

    /**
     * Returns "" when the chat context or session is missing, so callers can build preference keys
     * without a null check.
     */
    private String getPaterID(){
        if(getChatContext()==null){
            return "";
        }
        if(getChatContext().getIMSession()==null){
            return "";
        }
        return getChatContext().getIMSession().mPatnerID;
    }

    private boolean isInvokedTel(){
        return mInvokedTel ;
    }

    /**
     * Card, audio, GIF, video and image messages count as invoked; any other type, such as plain
     * text, gives false.
     */
    private boolean checkIsInvoked(ChatBaseMessage base){
        if(base instanceof IMCarCardMessage||base instanceof AudioMessage||base instanceof GifMessage||base instanceof VideoMessage||base instanceof ImageMessage){
            return true;
        }
        return false;
    }

    /**
     * Stays -1 until checkBizState returns code 200; setTopView and updataPersonalUI compare it
     * with 3 and 2.
     */
    private int bizState = -1;
    /**
     * True once the params carry "isbiz"; that value then outranks both the stored preference and
     * the server's business state.
     */
    private boolean hasGetBiz = false;
    private String shopAction = "";
    private boolean isPersonal = false;
    private void init(){

        if(getChatContext()==null){
            return;
        }
        if(getChatContext().getIMSession()==null){
            return;
        }
        String paterID = getPaterID();
        // Without an explicit params flag, the flag stored by an earlier visit with the same
        // partner decides; it defaults to false.
        if(!hasGetBiz){
            isPersonal = PrivatePreferencesUtils.getBoolean(getChatContext().getContext(), paterID + "_isBiz", false);
        }
        // Not personal: ask the server first, and checkPersonal triggers the invitation load
        // itself. Personal: apply the UI and load the invitation at once.
        if(!isPersonal){
            checkPersonal();
        }else{
            setPersonalUI(true);
            loadRomteInvitation();
        }

        IMChatContext chatContext = getChatContext();

        chatContext.getIMSession().setOnIMSessionUpdateListener(updateListener);

        chatContext.getMsgOperator().registerSendListener(sendListener);

        setOnChatListChangeListener(chatListChangeListener);
        // When the params parser found a jump detail bean, the phone manager is built from it with
        // sidDict; otherwise it gets recomLog, cateId and infoId as log params.
        if(callPhoneManager==null){
            if(jumpDetailBean==null){
                HashMap<String,String> logParams = new HashMap<>();
                logParams.put("recomLog", chatContext.getIMSession().mRecomlog);
                logParams.put("cateId", chatContext.getIMSession().mCateId);
                logParams.put("infoId", chatContext.getIMSession().mInfoid);
                callPhoneManager = new CallPhoneManager(getChatContext().getContext(), logParams);
            }else{
                callPhoneManager = new CallPhoneManager(getChatContext().getContext(), mSidDict, jumpDetailBean);
            }
        }
        // Swaps the base tel component for the car one so that tel events go through this page's
        // phone manager.
        getBaseComponent().replaceChild("IM_BASE_TEL", new IMCarTelComponent(getChatContext(), callPhoneManager));
    }

    private void checkIsBiz(){
        String params = getChatContext().getIMSession().mParams;
        if(!TextUtils.isEmpty(params)){
            try {
                JSONObject jsonObject = new JSONObject(params);
                if(jsonObject.has("isbiz")){
                    hasGetBiz = true;
                    // An "isbiz" of "1" gives setPersonalUI(false); any other value, such as "0",
                    // gives setPersonalUI(true). Without the key nothing changes and hasGetBiz
                    // stays false.
                    setPersonalUI(!"1".equals(jsonObject.optString("isbiz")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public OnIMDataParamsParser onRegisterIMDataParamsParser() {
        return new OnIMDataParamsParser() {

            @Override
            public void onParse(String paramsJson) {
                try{
                    IMSession session = getChatContext().getIMSession();
                    JSONObject paramsObject = new JSONObject(paramsJson);
                    mSidDict = paramsObject.optString("sidDict");
                    // A missing or malformed "transfer_jump_detail_bean" leaves jumpDetailBean
                    // unset, and transfer_info is still read.
                    String jumpDetailBeanStr = paramsObject.optString("transfer_jump_detail_bean");
                    if(!TextUtils.isEmpty(jumpDetailBeanStr)){
                        try{
                            jumpDetailBean = JSON.parseObject(jumpDetailBeanStr,JumpDetailBean.class);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    JSONObject reefObj = paramsObject.optJSONObject("refer");
                    if(reefObj==null){
                        return;
                    }
                    String transfer_info = reefObj.optString("transfer_info");
                    if(!StringUtils.isEmpty(transfer_info)){
                        // Cached under "transfer_info" because invokeIMTel reads it from mCache
                        // when calling the tel API.
                        session.mCache.put("transfer_info", transfer_info);
                        session.setTransferInfo(transfer_info);
                    }
                }catch(Exception e){
                }
            }
        };
    }

    private void checkPersonal(){
        // Role "1" skips the server check, and with it the invitation load, which only this
        // method's callbacks start on the non-personal path.
        if("1".equals(getChatContext().getIMSession().mRole)){
            return;
        }
        String uIid = getChatContext().getIMSession().mInvitationUid;
        String puid = getChatContext().getIMSession().mPatnerID;
        String muid = getChatContext().getIMSession().mUid;
        // Continues only when both partner and own uid are present, they differ, and the own uid
        // differs from the invitation uid; otherwise it returns without any request.
        if(!TextUtils.isEmpty(puid)&&!TextUtils.isEmpty(muid)&&!puid.equals(muid)&&!muid.equals(uIid)){

        }else{
            return;
        }


        String infoid = getChatContext().getIMSession().mInfoid;
        // Without an info id there is nothing to check, so no request is made and the invitation
        // is not loaded.
        if(TextUtils.isEmpty(infoid)){
            return;
        }
        requestCardSubscribe = CarHttpApi.checkBizState(infoid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CarIMBizStateResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors and non-200 responses still load the invitation, so the top view
                        // is filled either way; only code 200 updates bizState, shopAction and the
                        // personal UI.
                        loadRomteInvitation();
                    }

                    @Override
                    public void onNext(CarIMBizStateResponse carIMBizStateResponse) {
                        if(carIMBizStateResponse!=null&&carIMBizStateResponse.code==200){
                            bizState = carIMBizStateResponse.bizState;
                            shopAction = carIMBizStateResponse.action;
                            // The invitation load is started before updataPersonalUI, but its
                            // result arrives asynchronously on the main thread, after bizState has
                            // been stored.
                            loadRomteInvitation();
                            updataPersonalUI();
                        }else{
                            loadRomteInvitation();
                        }
                    }
                });
    }

    private Subscription requestCardSubscribe;

    private void loadRomteInvitation(){
        Intent intent = getIntent();
        // The invitation is keyed by the "infoid" inside the intent's "protocol" JSON; no
        // protocol, or no key, means no request.
        String protocol = intent.getStringExtra("protocol");
        if(!TextUtils.isEmpty(protocol)){
            try {
                JSONObject jsonObject = new JSONObject(protocol);
                if(jsonObject.has("infoid")){
                    String infoid = jsonObject.optString("infoid");
                    mRomteSubscribe = IMApi.loadRomteInvitation(infoid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxWubaSubsriber<IMNetInvitationBean>() {
                        @Override
                        public void onNext(IMNetInvitationBean imNetInvitationBean) {
                            // changeData runs before setTopView so the session already holds the
                            // new bean, ids and phone number when the top view binds to it.
                            if(imNetInvitationBean.data!=null) {
                                getTopData = true;
                                changeData(imNetInvitationBean.data);
                                setTopView(imNetInvitationBean.data);
                                // The shop card is requested only when the invitation's own
                                // category is "29".
                                if("29".equals(imNetInvitationBean.data.getCateid())){
                                    requestShopCard();
                                }
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void requestShopCard(){
        // Does nothing unless the car-source helper was created in onCreate.
        if(carSourceManager!=null){
        	showEndTips();
            String shopUrl = "";
            try {
            	// For example, shopAction {"content":{"shopId":"s1"}} gives shopUrl "s1"; an
            	// empty, malformed or content-less action leaves it "", and the helper is still
            	// called.
            	if(!TextUtils.isEmpty(shopAction)){
            		JSONObject jsonObject = new JSONObject(shopAction);
            		JSONObject content = jsonObject.optJSONObject("content");
            		if(content!=null){
            			shopUrl = content.optString("shopId");
            		}
            	}
			} catch (JSONException e) {
				e.printStackTrace();
			}
            carSourceManager.requestShopOrSourceCard(shopUrl);
        }
    }

    private void updataPersonalUI(){
        // The server state sets the personal flag only when the params did not: bizState 3 gives
        // personal, any other value gives non-personal.
        if(!hasGetBiz){
            if(bizState==3){
                setPersonalUI(true);
            }else{
                setPersonalUI(false);
            }
        }
        // With bizState 2 and a non-empty shopAction, a shop entry built from that action is added
        // to the title menu.
        if(bizState==2){
            IMTitleComponent titleFunc = getBaseComponent().getIMTitleComponent();
            if(titleFunc!=null){
                if(!TextUtils.isEmpty(shopAction)){
                    titleFunc.addMenuItem(new IMCarMoreMenuShop(getChatContext(),shopAction));
                }

            }
        }
    }

    private void setTopView(IMBean mIMActionBean){
        IMTopView topView = new IMTopView(getChatContext().getContext());
        topView.bindView(mIMActionBean, this,getChatContext().getIMSession());
        
        setTopView(topView);
        // INVISIBLE hides the tel button but keeps its space, for personal partners or bizState 3.
        if(bizState == 3||isPersonal){
            View tell = topView.findViewById(R.id.tel);
            if(tell!=null){
                tell.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch is wrapped so that a failure during a tap is logged rather than thrown.
        try {
            if(v.getId()==R.id.info_layout){
                ActionLogUtils.writeActionLogNC(getChatContext().getContext(), "im", "detailclick",getChatContext().getIMSession()!=null?getChatContext().getIMSession().mRootCateId:"",getChatContext().getIMSession()!=null?getChatContext().getIMSession().mCateId:"");
                showDetail();
            }else if(v.getId()==R.id.tel){
                ActionLogUtils.writeActionLogNC(getChatContext().getContext(), "im", "telclick",getChatContext().getIMSession().mIsOnline ? "online" : "offline",getChatContext().getIMSession()!=null?getChatContext().getIMSession().mRootCateId:"",getChatContext().getIMSession()!=null?getChatContext().getIMSession().mCateId:"");

                IMTelEvent telEvent = new IMTelEvent();
                telEvent.type = 2;
                postEvent(telEvent);
            }else if(v.getId()==R.id.im_invitation_button){
                IMDeliveryEvent imDeliveryEvent = new IMDeliveryEvent();
                imDeliveryEvent.type = 2;
                imDeliveryEvent.infoId = getChatContext().getIMSession().mInfoid;
                postEvent(imDeliveryEvent);
                ActionLogUtils.writeActionLogNC(getChatContext().getContext(), "resume", "imkapianshenqingdj");
                ActionLogUtils.writeActionLogNC(getChatContext().getContext(), "delivery", "im-before-reclick");
            }else if(v.getId()==R.id.resp_tel){
                // The reply card stores its tel action in the view tag; an empty tag posts
                // nothing.
                String action = (String) v.getTag();
                if(!TextUtils.isEmpty(action)){
                    IMTelEvent telEvent = new IMTelEvent();
                    telEvent.telAction = action;
                    postEvent(telEvent);
                }
            }else if(v.getId()==R.id.resp_info_layout){
                ActionLogUtils.writeActionLog(getChatContext().getContext(), "im", "brokercardclick","-",getChatContext().getIMSession()!=null?getChatContext().getIMSession().mRootCateId:"",getChatContext().getIMSession()!=null?getChatContext().getIMSession().mCateId:"");
                // The broker card's tag holds the jump action passed to PageTransferManager.
                String action = (String) v.getTag();
                PageTransferManager.jump(getChatContext().getContext(), action );
            }
        }catch (Exception e){
            IMLogs.log("IMChatFragment:onclick",e);
        }
    }

    private String mInfoId = "";
    private boolean getTopData = false;

    OnChatListChangeListener chatListChangeListener = new IMChatChangeListener(){

        // Older pages are passed only to the car-source helper; the reception helper and the tel
        // flag ignore them.
        @Override
        public void onShowPrePage(ArrayList<ChatBaseMessage> messages) {
            super.onShowPrePage(messages);
            for (ChatBaseMessage chatBaseMessage : messages) {
                if(carSourceManager!=null){
                    carSourceManager.onShowLatesMsg(chatBaseMessage);
                }
            }
        }

        @Override
        public void onShowLatestMsgs(ArrayList<ChatBaseMessage> messages) {
            super.onShowLatestMsgs(messages);
            // Each latest message goes to the reception and car-source helpers; the auto-reply
            // helper is prompted once, after the whole batch.
            for (ChatBaseMessage chatBaseMessage : messages) {
                mInvokedTel = checkIsInvoked(chatBaseMessage);
                if(mCarReceptManager!=null){
                    mCarReceptManager.onShowLatesMsg(chatBaseMessage);
                }

                if(carSourceManager!=null){
                    carSourceManager.onShowLatesMsg(chatBaseMessage);
                }
            }
            if(autoReplyManager!=null){
                autoReplyManager.readyToRequest();
            }
            showLastMag = true;
            showEndTips();
        }

        @Override
        public void onShowNewReveivedMsg(ChatBaseMessage mCurrShowBeans) {
            super.onShowNewReveivedMsg(mCurrShowBeans);
            // A new incoming message resets mInvokedTel from its own type before the helpers see
            // it.
            mInvokedTel = checkIsInvoked(mCurrShowBeans);

            if(mCarReceptManager!=null){
                mCarReceptManager.onNewReceiveMsg(mCurrShowBeans);
            }
            if(autoReplyManager!=null){
                autoReplyManager.onNewReceiveMsg(mCurrShowBeans);
            }
            if(carSourceManager!=null){
                carSourceManager.onNewReceiveMsg(mCurrShowBeans);
            }
        }
    };

    private boolean hasShowTips = false;
    private boolean showLastMag = false;

    public void showEndTips(){
    }

    /**
     * Copies the invitation bean into the session: uid and root category are always taken from it,
     * while info id and category are overwritten only when the bean's values are non-empty.
     */
    private void changeData(IMBean imBean) {
        IMSession session = getChatContext().getIMSession();
        session.mIMActionBean = imBean;
        session.mInvitationUid = imBean.getUid();
        if (!TextUtils.isEmpty(imBean.getInfoid())) {
            session.mInfoid = imBean.getInfoid();
        }
        String rootCateid = imBean.getRootcateid();
        if (TextUtils.isEmpty(session.mRootCateId) || !session.mRootCateId.equals(rootCateid)) {
            session.mRootCateId = rootCateid;
        }
        if (!TextUtils.isEmpty(imBean.getCateid())) {
            session.mCateId = imBean.getCateid();
        }

        IMInvitationBean iMInvitationBean = imBean.getInvitationBean();
        if (iMInvitationBean != null) {
            TelBean telBean = IMTelParser.parserTelBean(iMInvitationBean.telaction);
            // A phone number is stored only when both the number and its length are present;
            // encrypted numbers are kept as they are, others pass through StringUtils.getStr with
            // the parsed length.
            if (!TextUtils.isEmpty(telBean.getEncryptNum()) && !TextUtils.isEmpty(telBean.getLen())) {
                if (telBean.getIsEncrypt()) {
                    session.mPhoneNum = telBean.getEncryptNum();
                } else {
                    session.mPhoneNum = StringUtils.getStr(telBean.getEncryptNum(), Integer.valueOf(telBean.getLen()));
                }
            }
        }
    }

    private void showDetail() {
        // Jumps to the invitation's detail action only once changeData has stored a bean that has
        // an invitation.
        if (getChatContext().getIMSession().mIMActionBean != null && getChatContext().getIMSession().mIMActionBean.getInvitationBean() != null) {
            String detailAction = getChatContext().getIMSession().mIMActionBean.getInvitationBean().detailaction;

            PageTransferManager.jump(getChatContext().getContext(), detailAction);
        }
    }

    OnIMSessionUpdateListener updateListener = new OnIMSessionUpdateListener() {
        @Override
        public void onIMSessionUpdate(Object tag) {
            CarLogger.i("@@@-onIMSessionUpdate");
        }
    };

    IIMMsgSendListener sendListener = new IMSendListener() {
        @Override
        public void onSendMessageResult(ChatBaseMessage chatMessage,int resultOp,String msg) {
            CarLogger.i("@@@-onSendMessageResult","msg: "+chatMessage.planText);
            // A successful send (resultOp 0) of a role "2" message records its info id and may
            // invoke the tel API; every result still reaches both helpers.
            if(resultOp==0 && chatMessage.getRole().equals("2")){
                mInfoId = chatMessage.getInfoId();
                invokeIMTel();
            }
            if(mCarReceptManager!=null){
                mCarReceptManager.onSendMesg(chatMessage, resultOp, msg);
            }
            if(autoReplyManager!=null){
                autoReplyManager.onSendMsg(chatMessage, resultOp, msg);
            }
        }
    };

    private void postEvent(Object event) {
        getChatContext().postEvent(event);
    }

    @Override
    public Resources getResources() {
        // Split resources are loaded on each call before delegating, so resource lookups from
        // installed split modules resolve through this page.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

    @Override
    public AssetManager getAssets() {
        SplitInstallHelper.loadResources(this,super.getResources());
        return super.getAssets();
    }

}
