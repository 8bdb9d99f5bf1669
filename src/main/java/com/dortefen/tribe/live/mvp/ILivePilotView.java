/*
 * View contract for the anchor's pre-live screen; LivePilotPresenter's buildAnchorData calls all
 * three methods.
 */
package com.dortefen.tribe.live.mvp;

public interface ILivePilotView {

    void refreshAnchorInfo(String portraitPath, String nickname, String introduction,
                           String kolUrl);

    void setGuidelineOffset(int offset);

    void setAnnoumentView(int visibility, String content);
}
