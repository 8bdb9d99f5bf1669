package com.dortefen.tribe.platformservice.share;

/**
 * One share content of a tribe page (post, live room): the app's
 * {@link com.dortefen.walle.ext.share.model.ShareInfoBean} under the tribe name.
 */
public class ShareInfoBean extends com.dortefen.walle.ext.share.model.ShareInfoBean {
}
