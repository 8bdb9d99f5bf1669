/*
 * Stand-in for Tencent Soter (com.tencent.soter.wrapper.wrap_net.IWrapGetSupportNet), which no registry serves. The device has no Soter-capable
 * keystore here: the support query network step.
 */
package com.tencent.soter.wrapper.wrap_net;

public interface IWrapGetSupportNet extends ISoterNetBaseWrapper<IWrapGetSupportNet.GetSupportRequest, IWrapGetSupportNet.GetSupportResult> {

    class GetSupportRequest {
        public final String requestJson;

        public GetSupportRequest(String requestJson) {
            this.requestJson = requestJson;
        }
    }

    class GetSupportResult {
        public final boolean isSupport;
        public final int supportType;

        public GetSupportResult(boolean isSupport, int supportType) {
            this.isSupport = isSupport;
            this.supportType = supportType;
        }
    }
}
