package com.dortefen.tribe.base.mvp;

/**
 * The view side of a tribe MVP pair: the app's {@link com.dortefen.mvp.IMVPView} under the tribe name.
 */
public interface IMVPView extends com.dortefen.mvp.IMVPView {
}
