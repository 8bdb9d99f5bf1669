package com.dortefen.tribe.publish.listener;

import com.dortefen.tribe.publish.data.DraftDict;

/**
 * Receives from the publish menu the media the user picked (to hand to the RN page) and the
 * request to upload them.
 */
public interface OnMediaHandleListener {
    void handleTransmitData(DraftDict draftDict);

    void uploadMedia(DraftDict draftDict);
}
