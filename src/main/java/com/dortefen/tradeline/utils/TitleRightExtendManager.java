/*
 * A single process-wide store keeps arrived configurations in two maps: one for title-bar
 * extensions and one for bottom entrance bars. Each put stores the bean and then forwards it to
 * the one registered listener, and onFailed relays a failure the same way. Readers such as
 * SearchListBottomConfigUtils also look beans up through the map getters, so a listener that
 * registers late still finds configurations that arrived before it.
 */
package com.dortefen.tradeline.utils;

import com.dortefen.tradeline.model.ListBottomEnteranceBean;
import com.dortefen.tradeline.model.TitleRightExtendBean;
import com.dortefen.tradeline.title.TitleRightExtendUtils;

import java.util.HashMap;

/**
 * Keeps the title-bar and bottom-bar configurations that arrived, by key ("list_" + category full
 * path), and hands new ones to the title bar that is listening.
 */
public class TitleRightExtendManager {

    private static final TitleRightExtendManager INSTANCE = new TitleRightExtendManager();

    private final HashMap<String, Object> mMap = new HashMap<>();
    private final HashMap<String, Object> mBottomEnteranceBeanHashMap = new HashMap<>();
    /**
     * Only one listener is held; setLisener replaces the previous one and null detaches it.
     */
    private TitleRightExtendUtils.RightExtendDataLisener mLisener;

    public static TitleRightExtendManager getInstance() {
        return INSTANCE;
    }

    /**
     * The live map is returned, so callers read and change the stored entries directly.
     */
    public HashMap<String, Object> getMap() {
        return mMap;
    }

    public HashMap<String, Object> getBottomEnteranceBeanHashMap() {
        return mBottomEnteranceBeanHashMap;
    }

    public void setLisener(TitleRightExtendUtils.RightExtendDataLisener lisener) {
        mLisener = lisener;
    }

    /**
     * A second put under the same key replaces the bean. The listener gets no key, so it hears of
     * every bean, whatever its key.
     */
    public void putRightExtend(String key, TitleRightExtendBean bean) {
        mMap.put(key, bean);
        if (mLisener != null) {
            mLisener.sucess(bean);
        }
    }

    public void putBottomEnterance(String key, ListBottomEnteranceBean bean) {
        mBottomEnteranceBeanHashMap.put(key, bean);
        if (mLisener != null) {
            mLisener.onGetBottomConfig(bean);
        }
    }

    public void onFailed() {
        if (mLisener != null) {
            mLisener.failed();
        }
    }
}
