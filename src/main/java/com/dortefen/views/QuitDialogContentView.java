/*
 * Builds its content in code: a message above a checkbox in a vertical layout. The hosting dialog
 * calls handleCheckBox when the user quits, and Fresco's image caches are cleared only when the
 * box is ticked.
 */
package com.dortefen.views;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.mainframe.R;
import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * 退出对话框的内容：提示语和"退出时清除图片缓存"勾选框；退出时 handleCheckBox 按勾选执行
 */
public class QuitDialogContentView extends LinearLayout {
    private static final String TAG = "QuitDialogContentView";

    private final CheckBox mClearCacheBox;

    public QuitDialogContentView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Converts 16dp to pixels; the bottom gets no padding.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, 0);
        TextView message = new TextView(context);
        message.setText(R.string.quit_dialog_message);
        addView(message);
        mClearCacheBox = new CheckBox(context);
        mClearCacheBox.setText(R.string.quit_dialog_clear_image_cache);
        addView(mClearCacheBox);
    }

    public void handleCheckBox() {
        // Fresco's image pipeline can't be used before Fresco is initialised, so the clear is
        // skipped in that case.
        if (!mClearCacheBox.isChecked() || !Fresco.hasBeenInitialized()) {
            return;
        }
        // A failing clear is only logged, so quitting still goes on.
        try {
            Fresco.getImagePipeline().clearCaches();
        } catch (Exception e) {
            LOGGER.e(TAG, "clear image cache", e);
        }
    }
}
