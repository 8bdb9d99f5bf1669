// Stand-in for the maker's video SDK (com.wbvideo.core.preview.CustomGLSurfaceView): the camera preview surface.
// The SDK's GL renderer is not here; it is a plain SurfaceView that lays out and gives its holder.
package com.wbvideo.core.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class CustomGLSurfaceView extends SurfaceView {

    public CustomGLSurfaceView(Context context) {
        super(context);
    }

    public CustomGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
