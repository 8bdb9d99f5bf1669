/*
 * Implements IFaceVerify by keeping the app id and pid given to the constructor and by
 * initializing the CertifyApp singleton with that pid, so every construction has that side effect;
 * the context is not stored.
 */
package com.dortefen.loginsdk.faceimpl;

import android.content.Context;

import com.dortefen.certify.CertifyApp;
import com.dortefen.loginsdk.thirdapi.faceverify.IFaceVerify;

/**
 * 登录SDK的人脸认证实现：把认证产品 id 交给认证模块 CertifyApp，并保存认证 app id
 */
public class FaceVerifyImpl implements IFaceVerify {

    private final String mAppId;
    private final String mPid;

    public FaceVerifyImpl(Context context, String appId, String pid) {
        mAppId = appId;
        mPid = pid;
        CertifyApp.getInstance().init(pid);
    }

    @Override
    public String getAppId() {
        return mAppId;
    }

    @Override
    public String getPid() {
        return mPid;
    }
}
