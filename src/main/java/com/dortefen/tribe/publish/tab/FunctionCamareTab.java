/*
 * Camera tab: ties the camera button id and selector drawable to a new AddImageFragment under the
 * TAB_CAMERA type.
 */
package com.dortefen.tribe.publish.tab;

import android.view.View;

import com.dortefen.tribe.R;
import com.dortefen.tribe.publish.photo.AddImageFragment;

public class FunctionCamareTab extends FunctionTab {
    public FunctionCamareTab(View menu) {
        super(R.id.publish_function_tab_camera, new AddImageFragment(), TAB_CAMERA, menu, R.drawable.tribe_publish_tab_camera_selector);
    }
}
