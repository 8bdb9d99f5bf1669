/*
 * Stand-in for the Rocket (Feiliao) open SDK's API object (com.rocket.android.opensdk), which no
 * registry serves.
 */
package com.rocket.android.opensdk;

import android.content.Intent;

public interface IRocketAPI {
    boolean handleIntent(Intent intent, IRocketAPIEventHandler handler);
}
