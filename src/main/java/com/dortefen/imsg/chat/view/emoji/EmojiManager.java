package com.dortefen.imsg.chat.view.emoji;

import com.dortefen.imsg.chat.emoji.FaceConversionUtil;

/**
 * The face parser the IM texts use: the one set by the app, else the chat's own faces
 * (FaceConversionUtil).
 */
public class EmojiManager {

    private IEmojiParser mEmojiParser;

    private EmojiManager() {
    }

    public static EmojiManager getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized void setEmojiParser(IEmojiParser emojiParser) {
        mEmojiParser = emojiParser;
    }

    public synchronized IEmojiParser getEmojiParser() {
        return mEmojiParser != null ? mEmojiParser : FaceConversionUtil.getInstace();
    }

    private static class Holder {
        private static final EmojiManager INSTANCE = new EmojiManager();
    }
}
