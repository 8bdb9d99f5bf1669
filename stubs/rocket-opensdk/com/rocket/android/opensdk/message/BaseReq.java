/*
 * Stand-in for the Rocket (Feiliao) open SDK's request message (com.rocket.android.opensdk), which no
 * registry serves. The share and login service itself is not rebuilt.
 */
package com.rocket.android.opensdk.message;

public class BaseReq {
}
