package com.dortefen.share.api;

/**
 * 分享组件的一次分享：内容、链接、图片、目标平台（shareto，逗号分隔：WEIXIN、FRIENDS、QQ、SINA）与小程序参数；
 * the fields are those of the bus's {@link com.dortefen.walle.ext.share.model.ShareInfoBean}.
 */
public class ShareInfoBean extends com.dortefen.walle.ext.share.model.ShareInfoBean {
    private static final long serialVersionUID = 1L;
}
