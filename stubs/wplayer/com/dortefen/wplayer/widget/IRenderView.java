/*
 * Stand-in for the maker's video player library (wplayer), which is not available: the view that a player
 * draws into.
 */
package com.dortefen.wplayer.widget;

import android.view.Surface;
import android.view.View;

import androidx.annotation.NonNull;

public interface IRenderView {

    View getView();

    void setVideoSize(int videoWidth, int videoHeight);

    void setAspectRatio(int aspectRatio);

    void addRenderCallback(@NonNull IRenderCallback callback);

    void removeRenderCallback(@NonNull IRenderCallback callback);

    interface ISurfaceHolder {
        @NonNull
        IRenderView getRenderView();

        Surface openSurface();
    }

    interface IRenderCallback {
        void onSurfaceCreated(@NonNull ISurfaceHolder holder, int width, int height);

        void onSurfaceChanged(@NonNull ISurfaceHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(@NonNull ISurfaceHolder holder);
    }
}
