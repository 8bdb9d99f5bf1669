/*
 * Read-only text view that converts facial keys in any text it is given into image spans sized 8
 * pixels larger than the text size. setStartImageInText loads a bitmap through Fresco and lays it
 * as an image span over the first four characters of the current text. It then calls setText
 * again, so the conversion also runs on the result.
 */
package com.dortefen.tribe.facial.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.dortefen.tribe.facial.utils.SmallFaceConversionUtil;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.utils.FrescoDataSourceUtil;
import com.dortefen.tribe.view.VerticalImageSpan;

import javax.annotation.Nullable;

@SuppressLint("AppCompatCustomView")
public class FacialTextView extends TextView {
    public FacialTextView(Context context) {
        super(context);
    }

    public FacialTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FacialTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FacialTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // This is the editable field's conversion with a +8 margin in place of +10, so a 40px font
        // gives a size argument of 48.
        if (text instanceof Spannable) {
            SmallFaceConversionUtil
                    .getInstace(getContext()).replaceAllFacial(getContext(), (Spannable) text, (int) getTextSize() + 8);
        } else if (text != null) {
            text = SmallFaceConversionUtil
                    .getInstace(getContext()).getExpressionString(text.toString(), (int) getTextSize() + 8);
        }


        super.setText(text, type);
    }

    public void setStartImageInText(String url, final int srcWidth, final int srcHeight) {
        DataSource<CloseableReference<CloseableImage>> pipeline = FrescoDataSourceUtil.getDataSourceFromUrl(getContext(), url);
        // Results arrive on the UI thread, so the callback can change the view directly.
        pipeline.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                // A null bitmap leaves the text unchanged.
                if (bitmap == null) {
                    return;
                }
                try {
                    Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                    float textSize = getTextSize();
                    textSize += 8;
                    // Height is the text size plus 8, and width keeps the source aspect ratio: a
                    // 40px font and a 100x50 source give an image 48px high and 96px wide.
                    drawable.setBounds(0, 0, (int) (((float) srcWidth / srcHeight) * textSize), (int) textSize);
                    VerticalImageSpan imageSpan = new VerticalImageSpan(drawable);
                    SpannableString spannableString = new SpannableString(getText());
                    // The span covers characters 0 to 4 of the current text; text shorter than
                    // four characters makes setSpan throw, which is caught and logged below.
                    spannableString.setSpan(imageSpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // This goes through the overridden setText, so facial keys in the rest of the
                    // text are converted again.
                    setText(spannableString);
                } catch (Exception e) {
                    LOGGER.e(e.getMessage());
                }

            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
