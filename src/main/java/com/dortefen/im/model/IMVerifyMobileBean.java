package com.dortefen.im.model;

/**
 * Reply of a phone verification (captcha sent or checked).
 */
public class IMVerifyMobileBean extends BaseBean {
}
