package com.dortefen.mvp;

/**
 * Something a presenter wants done on its view; run only while a view is attached.
 */
public interface ViewAction<View extends IMVPView> {
    void call(View view);
}
