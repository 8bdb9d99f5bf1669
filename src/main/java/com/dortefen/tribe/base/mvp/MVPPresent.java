package com.dortefen.tribe.base.mvp;

/**
 * Base tribe presenter: the app's {@link com.dortefen.mvp.MVPPresent} (view kept while attached,
 * view actions queued until one is) under the tribe name.
 */
public abstract class MVPPresent<View extends IMVPView> extends com.dortefen.mvp.MVPPresent<View>
        implements IMVPPresent<View> {
}
