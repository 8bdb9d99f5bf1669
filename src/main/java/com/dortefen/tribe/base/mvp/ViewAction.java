package com.dortefen.tribe.base.mvp;

/**
 * Something a tribe presenter wants done on its view: the app's {@link com.dortefen.mvp.ViewAction}
 * under the tribe name.
 */
public interface ViewAction<View extends IMVPView> extends com.dortefen.mvp.ViewAction<View> {
}
