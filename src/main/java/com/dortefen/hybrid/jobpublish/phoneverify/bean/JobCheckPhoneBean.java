package com.dortefen.hybrid.jobpublish.phoneverify.bean;

/**
 * job ajax/checkmobileauth 的回复 {entity:{auth}}：auth 为 true 表示该手机号已认证，不必再发验证码
 */
public class JobCheckPhoneBean {

    public Entity entity = new Entity();

    public static class Entity {
        public boolean auth;
    }
}
