package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

/**
 * Sizes of the image message thumbnails in the chat list, in pixels; the big-image preview
 * requests the same resized image first, which the list has mostly loaded already.
 */
public class ImageHolder {
    /** longest side of a thumbnail */
    public static final int ImgResize = 360;
    /** shortest side of a thumbnail */
    public static final int MinResize = 120;
}
