/*
 * Image message model holding the picture size, its remote and local paths and a progress value,
 * tagged "image".
 */
package com.dortefen.imsg.chat.bean;

public class ImageMessage extends ChatBaseMessage {
    //图片宽
    public float mWidth;
    //图片高
    public float mHeight;
    //图片网络地址
    public String mUrl;
    //图片本地地址
    public String mLocUrl;

    public float progress;

    public ImageMessage() {
        super("image");
    }

}
