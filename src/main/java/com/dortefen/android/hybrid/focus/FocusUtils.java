/*
 * Ties a focus change to the soft keyboard. requestFocus focuses the view and then asks the input
 * method to show the keyboard. clearFocus drops focus and then hides the keyboard of the view's
 * window.
 */
package com.dortefen.android.hybrid.focus;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Shows or hides the soft keyboard for a view taking or dropping focus. */
final class FocusUtils {

    static void requestFocus(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT lets the system skip showing the keyboard when the user did not ask
            // for input.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    static void clearFocus(View view) {
        view.clearFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
