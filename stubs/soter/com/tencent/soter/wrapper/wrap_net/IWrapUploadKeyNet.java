/*
 * Stand-in for Tencent Soter (com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet), which no registry serves. The device has no Soter-capable
 * keystore here: the key upload network step.
 */
package com.tencent.soter.wrapper.wrap_net;

public interface IWrapUploadKeyNet extends ISoterNetBaseWrapper<IWrapUploadKeyNet.UploadRequest, IWrapUploadKeyNet.UploadResult> {

    class UploadRequest {
        public final String mKeyJson;
        public final String mKeyJsonSignature;

        public UploadRequest(String keyJson, String keyJsonSignature) {
            this.mKeyJson = keyJson;
            this.mKeyJsonSignature = keyJsonSignature;
        }
    }

    class UploadResult {
        public final boolean mIsUploadAndVerifiedSuccess;

        public UploadResult(boolean isUploadAndVerifiedSuccess) {
            this.mIsUploadAndVerifiedSuccess = isUploadAndVerifiedSuccess;
        }
    }
}
