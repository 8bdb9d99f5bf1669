package com.dortefen.mvp;

/**
 * The view side of an MVP pair. Views add their own callbacks in sub-interfaces.
 */
public interface IMVPView {
}
