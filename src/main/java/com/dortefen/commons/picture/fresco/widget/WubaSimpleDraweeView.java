/*
 * SimpleDraweeView whose controllers come from Fresco's pipeline builder. The four constructors
 * only pass their arguments to the superclass, which handles attributes and hierarchy.
 */
package com.dortefen.commons.picture.fresco.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Plain Fresco picture view whose controller builder is the pipeline one.
 */
public class WubaSimpleDraweeView extends SimpleDraweeView {

    public WubaSimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public WubaSimpleDraweeView(Context context) {
        super(context);
    }

    public WubaSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WubaSimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each call returns a new builder, so settings made on one do not carry into the next
     * controller. Fresco must already be initialized.
     */
    @Override
    public PipelineDraweeControllerBuilder getControllerBuilder() {
        return Fresco.newDraweeControllerBuilder();
    }
}
