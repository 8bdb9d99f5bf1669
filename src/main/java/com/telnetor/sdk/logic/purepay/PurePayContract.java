package com.telnetor.sdk.logic.purepay;

/**
 * Callbacks the view uses to report user and lifecycle events to the presenter.
 */
public interface PurePayContract {
    interface Listener {
        void finish();

        void markPayFailed();

        void onResume();

        void onDestroy();
    }
}
