/*
 * Tells the RN Fresco module to skip its own initialization when Fresco has already been
 * initialized.
 */
package com.dortefen.rn.hack.pointcut;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.dortefen.rn.supportor.pointcuts.IFrescoModuleAspect;

/**
 * 宿主已初始化Fresco时，RN不再重复初始化
 */
public class FrescoModulePointcut implements IFrescoModuleAspect {
    @Override
    public boolean skipInitialize() {
        return Fresco.hasBeenInitialized();
    }
}
