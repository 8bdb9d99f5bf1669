/*
 * Provides a LinearLayout that hands all its behaviour to a PublishFunctionMenuHolder created in
 * its constructor. After XML inflation the view asks the holder to set up child views, and when
 * attached to a window it sets up behaviour; for an inflated layout, initView therefore runs
 * before initBehavior. Callers configure it with a Builder from newBuilder passed to setBuilder.
 * After that they drive it through forwarding methods such as updateDraft, startToUpload, setState
 * and onDestroy.
 */
package com.dortefen.tribe.publish;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;
import androidx.annotation.RestrictTo;
import androidx.fragment.app.FragmentManager;

import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.publish.data.DraftDict;
import com.dortefen.tribe.publish.data.PFMConfig;
import com.dortefen.tribe.publish.listener.OnMediaHandleListener;
import com.dortefen.tribe.publish.tab.OnTabsChangeListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PublishFunctionMenu extends LinearLayout {

    private PublishFunctionMenuHolder<PublishFunctionMenu> mHolder;

    /**
     * Source-retained IntDef, so lint checks that setState and getState use only the four STATUS_
     * constants; it has no effect at run time.
     */
    @IntDef({STATUS_HIDDEN, STATUS_MIDDLE, STATUS_EXPANDED, STATUS_PEEK})
    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public @interface State {

    }

    //隐藏
    public static final int STATUS_HIDDEN = 0;
    //中间
    public static final int STATUS_MIDDLE = 1;
    //展开
    public static final int STATUS_EXPANDED = 2;
    //半开态
    public static final int STATUS_PEEK = 3;

    public PublishFunctionMenu(Context context) {
        this(context, null);
    }

    public PublishFunctionMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so the holder exists before onFinishInflate or any public method
     * is called.
     */
    public PublishFunctionMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LOGGER.d("tribe_tag", "PublishFunctionMenu:init");
        mHolder = new PublishFunctionMenuHolder<>(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs only after the layout's children are inflated, so the holder can find child views
        // here; a menu built in code without inflation never gets this call.
        mHolder.initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The framework calls this again each time the view is detached and reattached, so
        // initBehavior can run more than once.
        mHolder.initBehavior();
    }

    /**
     * A null builder is ignored and earlier holder settings stay. Otherwise all six values are
     * pushed, so fields never set on the builder overwrite the holder with null or a keyboard
     * height of 0.
     */
    public void setBuilder(Builder builder) {
        if (builder == null) {
            return;
        }
        mHolder.setKeyHeight(builder.mKeyboardHeight);
        mHolder.setOnMediaHandleListener(builder.mOnMediaHandleListener);
        mHolder.setDraftDict(builder.mDraftDict);
        mHolder.setFragmentManager(builder.mFragmentManager);
        mHolder.setOnTabsChangeListener(builder.mChangeListener);
        mHolder.setPFMConfig(builder.mPFMConfig);
    }

    public void updateDraft(DraftDict draftDict) {
        mHolder.updateDraft(draftDict);
    }

    public void startToUpload() {
        mHolder.startToUpload();
    }

    public void preparePublish() {
        mHolder.preparePublish();
    }

    public void mediaPreview(String type, String mediaPath) {
        mHolder.mediaPreview(type, mediaPath);
    }

    public void displayDragState(int state) {
        mHolder.displayDragState(state);
    }

    public void setKeyboardTabSelect(boolean keyboardTab) {
        mHolder.setKeyboardTabSelect(keyboardTab);
    }

    public void recoverTabAndClosePan() {
        mHolder.recoverTabAndClosePan();
    }

    public void setKeyHeight(int keyHeight) {
        mHolder.setKeyHeight(keyHeight);
    }

    /**
     * The error message travels with the state to the holder.
     */
    public void setState(@State int state, String errorMsg) {
        mHolder.setState(state, errorMsg);
    }

    public @State
    int getState() {
        return mHolder.getState();
    }

    public static class Builder {
        private int mKeyboardHeight;
        private OnMediaHandleListener mOnMediaHandleListener;
        private DraftDict mDraftDict;
        private FragmentManager mFragmentManager;
        private PFMConfig mPFMConfig;
        private OnTabsChangeListener mChangeListener;

        /**
         * Private, so instances come only from newBuilder.
         */
        private Builder() {
        }

        public Builder setDraftDict(DraftDict draftDict) {
            mDraftDict = draftDict;
            return this;
        }

        public Builder setPFMConfig(PFMConfig config) {
            mPFMConfig = config;
            return this;
        }

        public Builder setFragmentManager(FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
            return this;
        }

        /**
         * Stored as mChangeListener and handed to the holder's setOnTabsChangeListener.
         */
        public Builder setOnFunctionTabChangeListener(OnTabsChangeListener listener) {
            mChangeListener = listener;
            return this;
        }

        public Builder setOnMediaHandleListener(OnMediaHandleListener onMediaHandleListener) {
            mOnMediaHandleListener = onMediaHandleListener;
            return this;
        }

        public Builder setKeyboardHeight(int keyboardHeight) {
            mKeyboardHeight = keyboardHeight;
            return this;
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public void setEnableDrag(boolean enable) {
        mHolder.setEnableDrag(enable);
    }

    /**
     * Only forwards teardown to the holder; nothing in this class calls it, so the owner must.
     */
    public void onDestroy() {
        mHolder.onDestroy();
    }
}
