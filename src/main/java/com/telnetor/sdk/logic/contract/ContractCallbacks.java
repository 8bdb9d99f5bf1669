/*
 * Groups the events ContractView forwards to ContractPresenter.
 */
package com.telnetor.sdk.logic.contract;

public class ContractCallbacks {

    interface ContractListener {

        void onResume();

        void onDestroy();

        void onFinish();

        void onCancel();
    }

}
