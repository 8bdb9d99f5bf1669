package com.dortefen.home.bean;

import com.dortefen.commons.entity.BaseType;

/**
 * The server's answer whether this device should get the third-folder desktop shortcut.
 */
public class ShortCutBean implements BaseType {

    private boolean shouldMake;

    public boolean isShouldMake() {
        return shouldMake;
    }

    public void setShouldMake(boolean shouldMake) {
        this.shouldMake = shouldMake;
    }
}
