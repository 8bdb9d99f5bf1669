package com.dortefen.loginsdk.thirdapi.faceverify;

/**
 * 人脸认证：宿主通过 LoginSdk.LoginConfig.injectFaceVerify 注入实现
 */
public interface IFaceVerify {

    /**
     * 认证 app id
     */
    String getAppId();

    /**
     * 认证产品 id
     */
    String getPid();
}
