/*
 * Stand-in for the Rocket (Feiliao) open SDK's response message (com.rocket.android.opensdk), which no
 * registry serves: 0 success, -2 cancelled, other codes failure.
 */
package com.rocket.android.opensdk.message;

public class BaseResp {
    public int errorCode;
}
