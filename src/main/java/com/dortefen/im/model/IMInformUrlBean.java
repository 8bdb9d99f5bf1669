package com.dortefen.im.model;

/**
 * Reply of the address of the chat's report page.
 */
public class IMInformUrlBean extends BaseBean {
    public String url;
}
