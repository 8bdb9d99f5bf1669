package com.dortefen.tradeline.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.imsg.callback.ICallback;
import com.dortefen.imsg.msgcenter.bean.MessageBean;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.msgcenter.MsgCenterDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.utils.BasicPersistentUtils;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Unread badge of a title bar's message button: follows the message center's merged data and
 * tells the listener the unread chat count and whether a logged-in user has unread messages of
 * the given message-center types (the red dot shown when there is no count).
 */
public class MessageCenterUtils {

    private final Context mContext;
    private ICallback<Observable<MessageBean>> mCallback;

    public MessageCenterUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * types: message-center type keys joined by "|", e.g. "1|3". The listener is called on the
     * main thread at each change until onDestroy.
     */
    public void addUnlookedMessageLister(final String types, final IMessageLister lister) {
        if (lister == null) {
            return;
        }
        if (mCallback != null) {
            MsgCenterDataManager.getInstance(mContext).unregisterMessageCallback(mCallback);
        }
        mCallback = new ICallback<Observable<MessageBean>>() {
            @Override
            public void callback(Observable<MessageBean> observable) {
                if (observable == null) {
                    return;
                }
                observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new RxWubaSubsriber<MessageBean>() {
                    @Override
                    public void onNext(MessageBean bean) {
                        int counter = bean == null ? 0 : (int) Math.min(Integer.MAX_VALUE, bean.unreadMsgCount);
                        lister.onChange(LoginPreferenceUtils.isLogin() && hasUnread(mContext, types), counter);
                    }
                });
            }
        };
        MsgCenterDataManager.getInstance(mContext).registerMessageCallback(mCallback);
    }

    /**
     * Whether one of the types is marked unread, for everyone or for the logged-in user.
     */
    static boolean hasUnread(Context context, String types) {
        if (TextUtils.isEmpty(types)) {
            return false;
        }
        String userId = LoginPreferenceUtils.getUserId();
        for (String type : types.split("\\|")) {
            if (TextUtils.isEmpty(type)) {
                continue;
            }
            if (BasicPersistentUtils.getMessageCenterUnread(context, type)
                    || BasicPersistentUtils.getMessageCenterUnread(context, String.format("%s_%s", userId, type))) {
                return true;
            }
        }
        return false;
    }

    public static void JumpToMessageCenter(Context context) {
        PageTransferManager.jump(context, "wbmain://jump/core/msgCenter");
    }

    public void onDestroy() {
        if (mCallback != null) {
            MsgCenterDataManager.getInstance(mContext).unregisterMessageCallback(mCallback);
            mCallback = null;
        }
    }

    public interface IMessageLister {
        void onChange(boolean isLogin, int counter);
    }
}
