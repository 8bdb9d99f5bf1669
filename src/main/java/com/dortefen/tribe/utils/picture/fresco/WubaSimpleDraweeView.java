/*
 * Drawee view base that makes sure Fresco is initialised in every constructor. It keeps one
 * pipeline controller builder per view, which subclasses obtain through getControllerBuilder to
 * build their own controllers. Its setImageURI builds a controller from a URI and reuses the
 * view's current controller.
 */
package com.dortefen.tribe.utils.picture.fresco;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.facebook.common.internal.Preconditions;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.GenericDraweeView;

public class WubaSimpleDraweeView extends GenericDraweeView {

    /**
     * This stays null in layout-editor previews, since init returns early there.
     */
    private PipelineDraweeControllerBuilder mSimpleDraweeControllerBuilder;

    // 构造函数公用的初始化
    private void init(Context context) {

        // Edit mode skips Fresco entirely, so layout previews render without it.
        if (isInEditMode()) {
            return;
        }
        // Initialising here only when needed lets the view work even if Fresco was not set up
        // beforehand.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context);
        }
        mSimpleDraweeControllerBuilder =
                Fresco.getDraweeControllerBuilderSupplier().get();
        Preconditions.checkNotNull(mSimpleDraweeControllerBuilder, "WubaSimpleDraweeView init mSimpleDraweeControllerBuilder is null");

    }

    public WubaSimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        init(context);
    }

    public WubaSimpleDraweeView(Context context) {
        super(context);
        init(context);
    }

    public WubaSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WubaSimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(21)
    public WubaSimpleDraweeView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    public PipelineDraweeControllerBuilder getControllerBuilder() {
        return mSimpleDraweeControllerBuilder;
    }

    @Override
    public void setImageURI(Uri uri) {
        this.setImageURI(uri, (Object) null);
    }

    public void setImageURI(@Nullable Uri uri, @Nullable Object callerContext) {
        // The shared builder keeps these settings, so subclasses that reuse it must overwrite any
        // setting they depend on.
        DraweeController controller = mSimpleDraweeControllerBuilder
                .setCallerContext(callerContext)
                .setUri(uri)
                .setOldController(this.getController())
                .build();
        this.setController(controller);
    }

}
