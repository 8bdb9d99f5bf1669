/*
 * Supplies an input filter that is added to RN text inputs when they are created.
 */
package com.dortefen.rn.supportor.pointcuts;

import android.text.InputFilter;

/**
 * RN输入框创建时追加的输入过滤
 */
public interface IReactTextInputManagerInstanceAspect {
    InputFilter getInputFilter();
}
