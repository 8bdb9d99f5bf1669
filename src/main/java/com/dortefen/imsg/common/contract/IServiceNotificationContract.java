package com.dortefen.imsg.common.contract;

import com.dortefen.im.model.ServiceInfoBean;

/**
 * The service account chat page and its presenter: the page shows the account's info and follow
 * state; the presenter loads the info and follows / unfollows.
 */
public interface IServiceNotificationContract {

    interface IServiceNotificationView {
        void initServiceInfo(ServiceInfoBean serviceInfoBean);

        void showFollowView();

        void showUnFollowView();
    }

    interface IServiceNotificationPresenter {
        void initServiceInfo(String serviceId);

        void followServicePageOrNot();

        void destroy();
    }
}
