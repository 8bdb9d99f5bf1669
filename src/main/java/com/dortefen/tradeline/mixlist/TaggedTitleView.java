/*
 * A TextView that puts a short tag in front of its title and draws the tag as a rounded, coloured
 * label with its own text size. Tag size, margin, corner, text colour and background come from XML
 * attributes; a tagged_text attribute is applied to the XML text in the constructor.
 * setTextWithTag builds the tag-plus-title text and marks the tag characters with a TaggedSpan,
 * which measures and draws them.
 */
package com.dortefen.tradeline.mixlist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dortefen.tradeline.R;

import javax.annotation.Nullable;

public class TaggedTitleView extends AppCompatTextView {

    private int mTagBackgroundColor;
    private int mTagMargin;
    private float mTagSize;
    private int mTagCorner;
    private int mTagColor;

    public TaggedTitleView(Context context) {
        this(context, null);
    }

    public TaggedTitleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TaggedTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TaggedTitleView);
        // Size and both colours default to -1 when the attribute is absent; margin and corner
        // default to 0.
        mTagSize = array.getDimension(R.styleable.TaggedTitleView_tagged_size, -1);
        mTagMargin = (int) array.getDimension(R.styleable.TaggedTitleView_tagged_margin, 0);
        mTagCorner = (int) array.getDimension(R.styleable.TaggedTitleView_tagged_corner, 0);
        mTagColor = array.getColor(R.styleable.TaggedTitleView_tagged_color, -1);
        mTagBackgroundColor = array.getColor(R.styleable.TaggedTitleView_tagged_background, -1);

        CharSequence tagText = array.getText(R.styleable.TaggedTitleView_tagged_text);
        array.recycle();

        // Holds the text already set from XML by the superclass constructor.
        CharSequence takeTitle = getText();
        if (!TextUtils.isEmpty(tagText)) {
            setTextWithTag(takeTitle, tagText);
        }
    }

    /**
     * Null title becomes empty and an empty tag gives plain text. Example: tag "New", title "Flat"
     * gives "NewFlat" with the span on characters 0 to 3.
     */
    public void setTextWithTag(@Nullable CharSequence title, @Nullable CharSequence tag) {
        if (title == null) {
            title = "";
        }
        if (TextUtils.isEmpty(tag)) {
            setText(title);
        }else {
            SpannableStringBuilder builder = new SpannableStringBuilder(tag);
            builder.append(title);
            builder.setSpan(new TaggedSpan(mTagColor, mTagSize, mTagBackgroundColor, mTagMargin, mTagCorner),
                    0, tag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(builder);
        }
    }

    /**
     * Replaces the tag characters with a label: background box plus text drawn in the span's own
     * paint.
     */
    private static class TaggedSpan extends ReplacementSpan {

        private int color;
        private int backgroundColor;
        private int margin;
        private int corner;

        /**
         * Both are computed in getSize and read in draw, so draw depends on layout having measured
         * the span first.
         */
        private int diff;
        private int width;

        private Paint textPaint;
        private int padding = 20;
        private RectF rectF;

        TaggedSpan(int color, float textSize, int backgroundColor, int margin, int corner) {
            rectF = new RectF();
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setDither(true);
            textPaint.setTextSize(textSize);

            this.color = color;
            this.backgroundColor = backgroundColor;
            this.margin = margin;
            this.corner = corner;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            // Example: view text size 42 and tag size 30 give diff 12, used to shrink the label
            // vertically.
            diff = (int) (paint.getTextSize() - textPaint.getTextSize());
            // Example: tag text 60 wide, padding 20, margin 8 gives width 88.
            width = Math.round(textPaint.measureText(text, start, end)) + padding + margin;
            return width;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            rectF.set(x, top, x + width, bottom);

            textPaint.setColor(Color.TRANSPARENT);
            canvas.drawRect(rectF, textPaint);

            // The label leaves out the margin, so a gap separates it from the title; with diff 12
            // its top moves down 12 and its bottom up 6.
            rectF.set(x, top + diff, x + width - margin, bottom - diff / 2);

            textPaint.setColor(backgroundColor);
            canvas.drawRoundRect(rectF, corner, corner, textPaint);


            textPaint.setColor(color);
            // Drawn on the line's baseline, padding / 2 = 10 in from the left, leaving the same 10
            // on the right inside the label.
            canvas.drawText(text, start, end, x + padding / 2, y, textPaint);
        }
    }
}
