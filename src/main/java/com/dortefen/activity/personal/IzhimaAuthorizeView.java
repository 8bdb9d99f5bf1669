package com.dortefen.activity.personal;

import com.dortefen.model.ZhimaAuthRealResultBean;
import com.dortefen.model.ZhimaPersonalInfoBean;

/**
 * The real-name form driven by {@link ZhimaAutorizePresenter} (ZhimaAuthorizeFragment).
 */
public interface IzhimaAuthorizeView {

    void toastMessage(String errMsg);

    /** Fills the form from the user's stored name and id card, when the server has them. */
    void backFillInfo(ZhimaPersonalInfoBean infoBean);

    void showResult(ZhimaAuthRealResultBean result);

    /** Checks the name and id card entered; shows what is wrong and answers false. */
    boolean checkInputValid();

    String getUserName();

    String getIdentity();

    void showLoadingDialog();

    void showLoadingToNormal();

    void showLoadingToResult(String msg);
}
