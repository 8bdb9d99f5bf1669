package com.dortefen.hybrid.publish.edit;

/**
 * The page side of picture editing: {@link PicEditController} calls it to switch panels, turn the
 * picture and hand back the saved result.
 */
public interface IPicEditView {

    /**
     * The edited picture is saved; an empty path means nothing was changed or saving failed.
     */
    void onConfirmEdited(String path);

    /**
     * The picture chosen as cover is saved; an empty path means the original stays.
     */
    void onSetAsCover(String path);

    void onConfirmCrop();

    void onConfirmMasaic();

    void rotate();

    void showRotateView();

    void showCropView();

    void showMasaicView();

    void switchToLandscape();

    void switchToPortrait();
}
