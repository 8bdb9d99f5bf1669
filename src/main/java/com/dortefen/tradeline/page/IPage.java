package com.dortefen.tradeline.page;

/**
 * A page (activity or fragment) that a trade line's page factory hands out.
 */
public interface IPage {
}
