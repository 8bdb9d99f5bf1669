package com.dortefen.tribe.facial.kpswitch.util;

import android.app.Activity;
import android.view.View;

/**
 * Switches between the soft keyboard and a panel that takes its place, so only one of them is
 * open at a time.
 */
public class KPSwitchConflictUtil {

    public interface SwitchClickListener {
        /**
         * @param switchToPanel true when the tap opened the panel, false when it went back to the
         *                      keyboard
         */
        void onClickSwitch(View view, boolean switchToPanel);
    }

    /**
     * A tap on the switch opens the panel when it is closed (the keyboard goes down), otherwise
     * closes it and opens the keyboard on the focus view.
     */
    public static void attach(final View panelLayout, View switchPanelKeyboardBtn,
                              final View focusView, final SwitchClickListener switchClickListener) {
        if (switchPanelKeyboardBtn == null) {
            return;
        }
        switchPanelKeyboardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean switchToPanel = panelLayout.getVisibility() != View.VISIBLE;
                if (switchToPanel) {
                    showPanel(panelLayout);
                } else {
                    showKeyboard(panelLayout, focusView);
                }
                if (switchClickListener != null) {
                    switchClickListener.onClickSwitch(v, switchToPanel);
                }
            }
        });
    }

    public static void showPanel(View panelLayout) {
        View focus = panelLayout.getContext() instanceof Activity
                ? ((Activity) panelLayout.getContext()).getCurrentFocus() : null;
        KeyboardUtil.hideKeyboard(focus != null ? focus : panelLayout);
        panelLayout.setVisibility(View.VISIBLE);
    }

    public static void showKeyboard(View panelLayout, View focusView) {
        KeyboardUtil.showKeyboard(focusView);
        panelLayout.setVisibility(View.GONE);
    }

    public static void hidePanelAndKeyboard(View panelLayout) {
        View focus = panelLayout.getContext() instanceof Activity
                ? ((Activity) panelLayout.getContext()).getCurrentFocus() : null;
        KeyboardUtil.hideKeyboard(focus != null ? focus : panelLayout);
        panelLayout.setVisibility(View.GONE);
    }
}
