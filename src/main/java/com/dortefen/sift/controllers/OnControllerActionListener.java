package com.dortefen.sift.controllers;

import android.os.Bundle;

/**
 * Receives what a sift panel controller does: an action ("select" when an entry was chosen) with
 * its extras, or a back press. Returning true marks the action as consumed.
 */
public interface OnControllerActionListener {

    boolean onControllerAction(Controller controller, String action, Bundle extras);

    boolean onBack();
}
