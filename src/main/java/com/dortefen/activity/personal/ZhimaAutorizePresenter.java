package com.dortefen.activity.personal;

/**
 * Requests of the real-name page: the stored personal info, then the authorisation itself.
 */
public interface ZhimaAutorizePresenter {

    void doPersonalInfoRequest();

    void doCreditRequest();

    void cancelAllRequest();
}
