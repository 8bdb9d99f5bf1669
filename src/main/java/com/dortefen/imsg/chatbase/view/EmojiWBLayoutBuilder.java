package com.dortefen.imsg.chatbase.view;

import android.content.Context;

/**
 * The sticker page of the app's own sticker set (tab "58"): the stickers listed in R.array.im_emoji_stickers_wb; a tap hands the sticker
 * to the chat, which sends it.
 */
public class EmojiWBLayoutBuilder extends EmojiStickerLayoutBuilder {

    public EmojiWBLayoutBuilder(Context context) {
        super(context, com.dortefen.im.R.array.im_emoji_stickers_wb);
    }
}
