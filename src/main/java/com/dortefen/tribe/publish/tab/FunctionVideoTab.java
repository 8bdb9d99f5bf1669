/*
 * Video tab: ties the video button id and selector drawable to a new AddVideoFragment under the
 * TAB_VIDEO type.
 */
package com.dortefen.tribe.publish.tab;

import android.view.View;

import com.dortefen.tribe.R;
import com.dortefen.tribe.publish.video.AddVideoFragment;

public class FunctionVideoTab extends FunctionTab {

    public FunctionVideoTab(View menu) {
        super(R.id.publish_function_tab_video,
                new AddVideoFragment(), TAB_VIDEO, menu,
                R.drawable.tribe_publish_tab_video_selector);
    }

}
