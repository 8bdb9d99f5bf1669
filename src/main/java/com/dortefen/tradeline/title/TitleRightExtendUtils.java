package com.dortefen.tradeline.title;

import com.dortefen.tradeline.model.ListBottomEnteranceBean;
import com.dortefen.tradeline.model.TitleRightExtendBean;

/**
 * The right-extend buttons of a list title bar and the list's bottom entrance bar, which the
 * server configures per category.
 */
public class TitleRightExtendUtils {

    /**
     * Told when the configuration of a category arrives (or fails).
     */
    public interface RightExtendDataLisener {
        void failed();

        void sucess(TitleRightExtendBean bean);

        void onGetBottomConfig(ListBottomEnteranceBean bean);
    }
}
