package com.dortefen.tribe.base.mvp;

/**
 * The presenter side of a tribe MVP pair: the app's {@link com.dortefen.mvp.IMVPPresent} under the tribe name.
 */
public interface IMVPPresent<View extends IMVPView> extends com.dortefen.mvp.IMVPPresent<View> {
}
