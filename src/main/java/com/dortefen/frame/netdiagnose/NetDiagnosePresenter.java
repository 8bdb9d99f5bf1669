package com.dortefen.frame.netdiagnose;

/**
 * The diagnose page's logic: shows the failing url and hands the report to the upload service.
 */
public class NetDiagnosePresenter {

    private final NetDiagnoseDataManager mModel;
    private INetDiagnoseView mView;

    public NetDiagnosePresenter(NetDiagnoseDataManager model, INetDiagnoseView view) {
        mModel = model;
        mView = view;
    }

    public void showErrUrl() {
        if (mView != null) {
            mView.showErrUrl(mModel.getErrUrl());
        }
    }

    public void uploadErrLog() {
        UploadErrLogService.start(mModel.getContext(), mModel.buildUploadLogBean());
    }

    public void onDestroy() {
        mView = null;
    }
}
