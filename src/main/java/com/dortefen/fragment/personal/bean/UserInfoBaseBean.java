package com.dortefen.fragment.personal.bean;

/**
 * One area of the user's profile page (the identity area first).
 */
public abstract class UserInfoBaseBean {
}
