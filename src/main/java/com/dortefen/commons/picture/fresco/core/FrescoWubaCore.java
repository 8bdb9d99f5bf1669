/*
 * Static pass-throughs to Fresco's pipeline, pipeline factory and controller builders. They need
 * Fresco to be initialized first, as FrescoWubaInitializer.init does.
 */
package com.dortefen.commons.picture.fresco.core;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

/**
 * Access to the Fresco pipeline that {@link com.dortefen.commons.picture.fresco.FrescoWubaInitializer}
 * set up.
 */
public class FrescoWubaCore {

    public static ImagePipeline getImagePipeline() {
        return Fresco.getImagePipeline();
    }

    public static ImagePipelineFactory getImagePipelineFactory() {
        return Fresco.getImagePipelineFactory();
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return Fresco.newDraweeControllerBuilder();
    }

    /**
     * The context is not used; this gives the same builder as the overload without one.
     */
    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder(Context context) {
        return Fresco.newDraweeControllerBuilder();
    }
}
