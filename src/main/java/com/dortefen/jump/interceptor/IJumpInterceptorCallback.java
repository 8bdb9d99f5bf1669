package com.dortefen.jump.interceptor;

import android.content.Intent;

public interface IJumpInterceptorCallback {
    /**
     * The interceptor takes the jump over; intent (may be null: no page) replaces the target.
     */
    void onInterceptor(Intent intent);

    /**
     * The jump goes on to the next interceptor, then to the route table.
     */
    void onContinue();
}
