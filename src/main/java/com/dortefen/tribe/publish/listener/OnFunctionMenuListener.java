package com.dortefen.tribe.publish.listener;

import com.dortefen.tribe.publish.IFunction;
import com.dortefen.tribe.publish.data.DraftDict;
import com.dortefen.tribe.publish.media.OnMediaChangeListener;

/**
 * What a function of the publish menu (picture, video, camera tab) asks of the menu: hand the
 * picked media on, start their upload, switch to another tab, hear media changes, and tell whether
 * another function already holds picked media (pictures and a video don't go together).
 */
public interface OnFunctionMenuListener {
    void handleTransmitData(DraftDict draftDict);

    void uploadMedia(DraftDict draftDict);

    void onChangeTabByType(String type);

    void registOnMediaChangeListener(OnMediaChangeListener listener);

    boolean hasSelectDataForFunction(IFunction function);
}
