package com.dortefen.imsg.chatbase.picture;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.dortefen.imsg.chatbase.IMChatContext;

import java.io.File;
import java.util.List;

/**
 * Sends picked pictures into the chat, one picture message each, with the picture's size.
 */
public class IMPicSendManager {

    private final IMChatContext mChatContext;

    public IMPicSendManager(IMChatContext chatContext) {
        mChatContext = chatContext;
    }

    /**
     * Files that are missing or not pictures are skipped. Returns how many were sent.
     */
    public int sendImages(List<String> paths, boolean original) {
        int sent = 0;
        if (paths == null || mChatContext == null || mChatContext.getMsgOperator() == null) {
            return sent;
        }
        for (String path : paths) {
            if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                continue;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                continue;
            }
            mChatContext.getMsgOperator().sendImageMsg(path, options.outWidth, options.outHeight, original);
            sent++;
        }
        return sent;
    }
}
