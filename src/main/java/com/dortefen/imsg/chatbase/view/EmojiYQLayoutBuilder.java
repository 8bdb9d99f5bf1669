package com.dortefen.imsg.chatbase.view;

import android.content.Context;

/**
 * The sticker page of the "一起" sticker set: the stickers listed in R.array.im_emoji_stickers_yq; a tap hands the sticker
 * to the chat, which sends it.
 */
public class EmojiYQLayoutBuilder extends EmojiStickerLayoutBuilder {

    public EmojiYQLayoutBuilder(Context context) {
        super(context, com.dortefen.im.R.array.im_emoji_stickers_yq);
    }
}
