package com.dortefen.tradeline;

/**
 * Base of the trade-line pages that host fragments (list tabs, search results).
 */
public class BaseFragmentActivity extends BaseActivity {
}
