/*
 * Stand-in for Tencent Soter (com.tencent.soter.wrapper.wrap_net.ISoterNetBaseWrapper), which no registry serves. The device has no Soter-capable
 * keystore here: the host-implemented network step.
 */
package com.tencent.soter.wrapper.wrap_net;

public interface ISoterNetBaseWrapper<Req, Res> {
    void setRequest(Req request);

    void setCallback(ISoterNetCallback<Res> callback);

    void execute();
}
