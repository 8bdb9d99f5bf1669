/*
 * Implemented by the activity hosting RN pages to expose its current RN fragment.
 */
package com.dortefen.rn.common;

import androidx.fragment.app.Fragment;

/**
 * 承载RN页面的Activity，可取到当前的RN Fragment
 */
public interface IRNInitialInterface {
    Fragment getCurrentRNFragment();
}
