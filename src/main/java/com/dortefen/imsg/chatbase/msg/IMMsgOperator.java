/*
 * Carries out one chat's message operations against the IM client picked by the session's source.
 * Sends build IM content and go through sendMsg: the message is added to the list when the client
 * pre-saves it, then updated with its state and id, and the send listeners are told the result
 * code. Deletes and revokes change the list only after the client's callback reports code 0. The
 * list is reached through MsgListTarget, which may be unset; each list change is skipped then.
 * Local tips are added to the list only, never stored, and removed together through
 * removeTempTips.
 */
package com.dortefen.imsg.chatbase.msg;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMModifyMsg;
import com.common.gmacs.msg.data.IMImageMsg;
import com.common.gmacs.msg.data.IMLocationMsg;
import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.msg.data.IMVideoMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.commons.AppEnv;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.im.IMClientManager;
import com.dortefen.imsg.logic.convert.MessageConvert;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.imsg.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The message operations of one open chat: sends (each shown in the list at once, then marked
 * sent or failed), deletes, revokes, and local tips shown at the list end only.
 */
public class IMMsgOperator implements IIMMsgSend {

    /** The chat's message list, as the operator changes it. */
    public interface MsgListTarget {
        /**
         * scrollToEnd asks the list to scroll to the new last row.
         */
        void addMsg(ChatBaseMessage message, boolean scrollToEnd);

        void updateMsg(ChatBaseMessage message);

        void removeMsg(ChatBaseMessage message);

        void replaceMsg(ChatBaseMessage old, ChatBaseMessage now);

        /** Removes the tips that were only shown, never stored. */
        void removeTempTips();
    }

    private final IMSession mSession;
    /**
     * Copy-on-write, so a listener can unregister while results are being delivered without
     * breaking the loop.
     */
    private final List<IIMMsgSendListener> mSendListeners = new CopyOnWriteArrayList<>();
    private MsgListTarget mListTarget;

    public IMMsgOperator(IMSession session) {
        mSession = session;
    }

    public void setMsgListTarget(MsgListTarget target) {
        mListTarget = target;
    }

    public void registerSendListener(IIMMsgSendListener listener) {
        // Null listeners and listeners already registered are ignored.
        if (listener != null && !mSendListeners.contains(listener)) {
            mSendListeners.add(listener);
        }
    }

    public void unRegisterSendListener(IIMMsgSendListener listener) {
        mSendListeners.remove(listener);
    }

    @Override
    public void sendTextMsg(String text) {
        // Whitespace-only text is not sent; for example "  " trims to "" and returns here.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return;
        }
        sendMsg(new IMTextMsg(text), mSession.getMsgRefer());
    }

    @Override
    public void sendKeyboardTextMsg(String text, String messageMeta) {
        // Unlike sendTextMsg this does not trim, so whitespace-only text is still sent.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String refer = mSession.getMsgRefer();
        if (!TextUtils.isEmpty(messageMeta)) {
            try {
                // The session refer must parse as a JSON object; messageMeta is put in as a string
                // value, so {"a":1} with meta {"k":2} becomes {"a":1,"messageMeta":"{\"k\":2}"}.
                refer = new JSONObject(refer).put("messageMeta", messageMeta).toString();
            } catch (JSONException e) {
                // On a parse error the error is logged and the session refer is sent unchanged,
                // without the meta.
                IMLogs.logE("IMMsgOperator:sendKeyboardTextMsg", e);
            }
        }
        sendMsg(new IMTextMsg(text), refer);
    }

    /** Sends the picture file at path (width x height px; original: the full-size file, not a smaller copy). */
    public void sendImageMsg(String path, int width, int height, boolean original) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        sendMsg(new IMImageMsg(path, width, height, original), mSession.getMsgRefer());
    }

    /** Sends the video file at path (duration in seconds), with its first frame as the thumbnail. */
    public void sendVideoMsg(String path, int duration) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        IMVideoMsg video = new IMVideoMsg();
        video.mUrl = path;
        video.mDuration = duration;
        // Null when no frame can be read; the video is then sent without thumbnail fields.
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        if (frame != null) {
            // Named by the current time in milliseconds, in the app's cache directory.
            File thumbnail = new File(AppEnv.mAppContext.getCacheDir(), "im_video_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(thumbnail)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
                // The thumbnail fields are only set after a successful compress; on IOException
                // the video is still sent without them.
                video.mThumbnailLocalUrl = thumbnail.getAbsolutePath();
                video.mThumbnailWidth = frame.getWidth();
                video.mThumbnailHeight = frame.getHeight();
            } catch (IOException e) {
                IMLogs.logE("IMMsgOperator:sendVideoMsg thumbnail", e);
            }
        }
        sendMsg(video, mSession.getMsgRefer());
    }

    /** Sends a location: its coordinates and address text. */
    public void sendLocationMsg(double longitude, double latitude, String address) {
        IMLocationMsg location = new IMLocationMsg();
        location.mLongitude = longitude;
        location.mLatitude = latitude;
        location.mAddress = address;
        sendMsg(location, mSession.getMsgRefer());
    }

    /** Sends the content of a failed message again, in its place. */
    public void reSendMsg(ChatBaseMessage failed) {
        if (failed == null || failed.message == null || failed.message.getMsgContent() == null) {
            return;
        }
        IMMessage content = failed.message.getMsgContent();
        // The old refer is reused, so the new message keeps the original's context rather than the
        // session's current refer.
        String refer = failed.message.mRefer;
        // The delete runs asynchronously and removes the old row only on success; the content goes
        // out as a new message added at the list's end.
        deleteMsg(failed);
        sendMsg(content, refer);
    }

    private void sendMsg(IMMessage content, String refer) {
        // Without a partner id nothing is sent and the listeners are not told.
        if (TextUtils.isEmpty(mSession.mPatnerID)) {
            IMLogs.log("IMMsgOperator: no partner, message not sent");
            return;
        }
        Message.MessageUserInfo toUser = new Message.MessageUserInfo(mSession.mPatnerID, mSession.mPatnerSource);
        // A one-element array lets both callbacks share the row created in onPreSaveMessage, since
        // captured locals must be effectively final.
        final ChatBaseMessage[] shown = new ChatBaseMessage[1];
        IMClient.getIMMessageHandle(mSession.mSource).sendIMMsg(content, toUser, refer,
                new MessageManager.SendIMMsgListener() {
                    @Override
                    public void onPreSaveMessage(Message message) {
                        // The row appears as soon as the client pre-saves the message, before the
                        // send's result is known.
                        shown[0] = MessageConvert.convertMsg(message);
                        if (shown[0] != null && mListTarget != null) {
                            mListTarget.addMsg(shown[0], true);
                        }
                    }

                    @Override
                    public void onAfterSendIMMsg(int errorCode, String errorMessage, Message message) {
                        ChatBaseMessage chatMessage = shown[0];
                        if (chatMessage == null) {
                            // If the message could not be converted, no row was shown and the
                            // listeners are not told this result.
                            return;
                        }
                        chatMessage.state = MessageConvert.convertState(message);
                        // The message id from the send result replaces the row's msg_id, together
                        // with the state converted from the message.
                        chatMessage.msg_id = message.mMsgId;
                        if (mListTarget != null) {
                            mListTarget.updateMsg(chatMessage);
                        }
                        for (IIMMsgSendListener listener : mSendListeners) {
                            // errorCode is passed as resultOp, so 0 reports a sent message.
                            listener.onSendMessageResult(chatMessage, errorCode, errorMessage);
                        }
                    }
                });
    }

    /** Deletes the message from the store and the list. */
    public void deleteMsg(final ChatBaseMessage msg) {
        if (msg == null) {
            return;
        }
        // A row with no stored message exists only in the list, so it is just removed from there.
        if (msg.message == null) {
            if (mListTarget != null) {
                mListTarget.removeMsg(msg);
            }
            return;
        }
        IMClient.getIMMessageHandle(mSession.mSource).deleteMsgByLocalIdAsync(msg.message.mLocalId,
                new ClientManager.CallBack() {
                    @Override
                    public void done(int errorCode, String errorMessage) {
                        // The row stays in the list when the delete fails; the failure is only
                        // logged.
                        if (errorCode == 0 && mListTarget != null) {
                            mListTarget.removeMsg(msg);
                        } else if (errorCode != 0) {
                            IMLogs.log("IMMsgOperator: delete failed " + errorMessage);
                        }
                    }
                });
    }

    /**
     * Revokes an own message: with the IM connected it is replaced by a revoke notice; otherwise the
     * user is told it failed.
     */
    public void revokeMsg(final ChatBaseMessage msg) {
        if (msg == null || msg.message == null) {
            return;
        }
        // A revoke goes ahead only while the client's connection status is 3; otherwise the user
        // is shown a short toast and nothing changes.
        if (IMClientManager.getInstance().getClient(mSession.mSource).getConnectionStatus() != 3) {
            ToastUtils.toastShort("撤回失败，请检查网络");
            return;
        }
        // the notice keeps the revoked text and its kind, so an own text can be edited again
        IMModifyMsg notice = new IMModifyMsg();
        IMMessage origin = msg.message.getMsgContent();
        notice.replacedMessageText = origin == null ? "" : origin.getPlainText();
        notice.originMessageType = origin == null ? null : origin.getShowType();
        // The notice keeps the original's sender, receiver, local id, message id and refer; only
        // the content is swapped.
        final Message revoked = new Message(msg.message.mSenderInfo, msg.message.mReceiverInfo, notice, true);
        revoked.mLocalId = msg.message.mLocalId;
        revoked.mMsgId = msg.message.mMsgId;
        revoked.mRefer = msg.message.mRefer;
        IMClient.getIMMessageHandle(mSession.mSource).updateMessage(revoked, new ClientManager.CallBack() {
            @Override
            public void done(int errorCode, String errorMessage) {
                // A failed update leaves the original row in place without notice.
                if (errorCode != 0 || mListTarget == null) {
                    return;
                }
                ChatBaseMessage shown = MessageConvert.convertMsg(revoked);
                if (shown != null) {
                    // The row is swapped in place, so it keeps its position in the list.
                    mListTarget.replaceMsg(msg, shown);
                }
            }
        });
    }

    /** Shows a message at the list end without storing it (a local tip). */
    public void showMsgAtEnd(ChatBaseMessage message, boolean scrollToEnd) {
        // Skipped for a null message or when there is no list target.
        if (message != null && mListTarget != null) {
            mListTarget.addMsg(message, scrollToEnd);
        }
    }

    public void deleteTempTipsMsg() {
        if (mListTarget != null) {
            mListTarget.removeTempTips();
        }
    }
}
