/*
 * Picture tab: ties the picture button id and selector drawable to a new AlbumChangeFragment under
 * the TAB_PIC type.
 */
package com.dortefen.tribe.publish.tab;

import android.view.View;

import com.dortefen.tribe.R;
import com.dortefen.tribe.publish.album.AlbumChangeFragment;

public class FunctionPicTab extends FunctionTab {
    public FunctionPicTab(View menu) {
        super(R.id.publish_function_tab_pic, new AlbumChangeFragment(), TAB_PIC, menu, R.drawable.tribe_publish_tab_pic_selector);
    }
}
