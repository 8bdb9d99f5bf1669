// Stand-in for org.wrtc.SurfaceViewRenderer of the maker's WebRTC build (not served). Video
// rendering is not rebuilt: this is a plain SurfaceView that keeps its init/release state,
// scaling type and mirror flag, and passes rendered-frame events to its listener.
package org.wrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView {
    private RendererCommon.RendererEvents rendererEvents;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    private boolean mirror;
    private boolean initialized;
    private boolean firstFrameRendered;
    private int frameWidth;
    private int frameHeight;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents events) {
        this.rendererEvents = events;
        this.initialized = true;
        this.firstFrameRendered = false;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Called by the stand-in engine for each frame: reports the first frame and every size change.
     */
    public void onFrame(int width, int height, int rotation) {
        if (!initialized) {
            return;
        }
        if (!firstFrameRendered) {
            firstFrameRendered = true;
            if (rendererEvents != null) {
                rendererEvents.onFirstFrameRendered(this);
            }
        }
        if (width != frameWidth || height != frameHeight) {
            frameWidth = width;
            frameHeight = height;
            if (rendererEvents != null) {
                rendererEvents.onFrameResolutionChanged(this, width, height, rotation);
            }
        }
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public RendererCommon.ScalingType getScalingType() {
        return scalingType;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void release() {
        initialized = false;
        rendererEvents = null;
        frameWidth = 0;
        frameHeight = 0;
    }
}
