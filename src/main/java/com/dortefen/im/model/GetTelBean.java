package com.dortefen.im.model;

/**
 * Reply of the phone number assigned to a post.
 */
public class GetTelBean extends BaseBean {
    public String phone;
}
