/*
 * Backs a React Native text input with RNClearTextInput, so every view this manager creates can be
 * cast to that type in the prop setters. New inputs are made single-line, use the Done IME action
 * and get a 14sp font rounded up to whole pixels. Two props reach the view: the underline color,
 * which also keeps its stock styling through the superclass, and the clear button mode.
 */
package com.dortefen.rn.view.textinput;

import android.text.InputType;
import android.util.TypedValue;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.Nullable;

import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.textinput.ReactEditText;
import com.facebook.react.views.textinput.ReactTextInputManager;
import com.dortefen.commons.log.LOGGER;

public class RNClearTextInputManager extends ReactTextInputManager {

    private static final String TAG = "RNClearTextInputManager";

    @Override
    public ReactEditText createViewInstance(ThemedReactContext context) {
        ReactEditText editText = new RNClearTextInput(context);
        // Example: a type with the TEXT and MULTI_LINE flags keeps only TEXT.
        int inputType = editText.getInputType() & (~InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setInputType(inputType);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.ceil(PixelUtil.toPixelFromSP(14)));
        return editText;
    }


    @Override
    @ReactProp(name = "underlineColorAndroid", customType = "Color")
    public void setUnderlineColor(ReactEditText view, @Nullable Integer underlineColor) {
        super.setUnderlineColor(view, underlineColor);
        // Logs every color received, including null.
        LOGGER.e(TAG, "颜色值为：" + underlineColor);
        ((RNClearTextInput) view).setUnderlineColor(underlineColor);
    }

    @ReactProp(name = "clearButtonMode", customType = "String")
    public void setClearButtonMode(ReactEditText view, @Nullable String mode) {
        ((RNClearTextInput) view).setClearButtonMode(mode);
    }


}
