/*
 * Builds a horizontal row of star ImageViews from styled attributes and shows a rating on them.
 * The constructor first adds starNum filled stars that ignore taps, then starCount empty stars
 * that rate by their position when clicking is enabled, and notify the listener. setStar repaints
 * only the starCount stars that follow the leading ones, using the fill, empty and partial
 * drawables held in fields, so the drawable setters take effect on later setStar calls.
 */
package com.dortefen.car.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortefen.car.R;

public class CarRatingBar extends LinearLayout {
    /**
     * Last value given to setStar, stored as passed before any clamping; getStar returns it.
     */
    private float star = 0.0f;
    private Drawable starFillDrawable;
    private Drawable starEmptyDrawable;
    private Drawable starLow;
    private float starImageSize;
    private float starImageWidth, starImageHeight;
    private float starImagePadding, starImagePaddingTop, starImagePaddingBottom;
    /**
     * starNum is the number of leading filled stars; every lookup of a clickable star adds it to
     * turn a rating position into a child index.
     */
    private int starCount, starNum, starLowCount;
    private boolean mClickable;
    /**
     * Always true here, so the clickable stars are created with the empty drawable.
     */
    private boolean isEmpty = true;

    private OnRatingChangeListener onRatingChangeListener;

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    public void setmClickable(boolean mClickable) {
        this.mClickable = mClickable;
    }

    /**
     * 设置填充星星的图片
     */
    public void setStarFillDrawable(Drawable starFillDrawable) {
        // Only the field changes; star images already on screen switch to it when setStar next
        // repaints them.
        this.starFillDrawable = starFillDrawable;
    }

    /**
     * 设置空星星的图片
     */
    public void setStarEmptyDrawable(Drawable starEmptyDrawable) {
        this.starEmptyDrawable = starEmptyDrawable;
    }

    /**
     * 设置StarImageView的边长
     */
    public void setStarImageSize(float starImageSize) {
        this.starImageSize = starImageSize;
    }

    public void setStarImageWidth(float starImageWidth) {
        this.starImageWidth = starImageWidth;
    }

    public void setStarImageHeight(float starImageHeight) {
        this.starImageHeight = starImageHeight;
    }

    /**
     * 设置StarImageView的个数
     */
    public void setStarCount(int starCount) {
        // Only the field changes and no children are added or removed, while setStar uses this
        // value as its upper bound and loop range.
        this.starCount = starCount;
    }

    /**
     * 设置StarImageView之间的右边距
     */
    public void setImagePadding(float starImagePadding) {
        this.starImagePadding = starImagePadding;
    }

    public CarRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CarRatingBar);
        starEmptyDrawable = array.getDrawable(R.styleable.CarRatingBar_CarstarEmpty);
        starFillDrawable = array.getDrawable(R.styleable.CarRatingBar_CarstarFill);
        starLow = array.getDrawable(R.styleable.CarRatingBar_CarstarLow);
        // getDimension returns pixels, and when an attribute is absent the literal defaults are
        // taken as pixel values, so a star defaults to 60 by 120.
        starImageSize = (array.getDimension(R.styleable.CarRatingBar_CarstarImageSize, 120));
        starImageWidth = (array.getDimension(R.styleable.CarRatingBar_CarstarImageWidth, 60));
        starImageHeight = (array.getDimension(R.styleable.CarRatingBar_CarstarImageHeight, 120));
        starImageHeight = (array.getDimension(R.styleable.CarRatingBar_CarstarImageHeight, 120));
        starImagePadding = (array.getDimension(R.styleable.CarRatingBar_CarstarImagePadding, 15));
        starImagePaddingTop = (array.getDimension(R.styleable.CarRatingBar_CarstarImagePaddingTop, 0));
        starImagePaddingBottom = (array.getDimension(R.styleable.CarRatingBar_CarstarImagePaddingBottom, 0));
        starCount = (array.getInteger(R.styleable.CarRatingBar_CarstarCount, 5));
        starNum = (array.getInteger(R.styleable.CarRatingBar_CarstarNumber, 0));
        starLowCount = (array.getInteger(R.styleable.CarRatingBar_CarstarLowCount, 0));
        mClickable = (array.getBoolean(R.styleable.CarRatingBar_Carstarclickable, false));
        // Leading stars are always filled and get no click listener, so taps on them do nothing.
        for (int i = 0; i < starNum; i++) {
            addView(getStarImageView(context, false));
        }
        for (int i = 0; i < starCount; i++) {
            ImageView starImageView = getStarImageView(context, isEmpty);
            starImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickable) {
                        // The rating is this star's position among the clickable stars plus one.
                        // With starNum 0, tapping the third star gives 3.0.
                        setStar(indexOfChild(v) - starNum + 1.0f);
                        if (onRatingChangeListener != null) {
                            // The listener gets the same value just given to setStar, after the
                            // stars have been repainted.
                            onRatingChangeListener.onRatingChange(indexOfChild(v) - starNum + 1.0f);
                        }
                    }
                }
            });
            addView(starImageView);
        }
        // Recycled only after every attribute above has been read.
        array.recycle();
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float star);
    }

    /**
     * 根据属性值构建一个ImageView
     */
    private ImageView getStarImageView(Context context, boolean isEmpty) {
        ImageView iv = new ImageView(context);
        // Width and height are rounded from the float pixel sizes; each star gets the padding as a
        // right margin, so the last star also carries trailing space.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Math.round(starImageWidth), Math.round(starImageHeight));
        iv.setLayoutParams(lp);
        lp.leftMargin = 0;
        lp.topMargin = Math.round(starImagePaddingTop);
        lp.rightMargin = Math.round(starImagePadding);
        lp.bottomMargin = Math.round(starImagePaddingBottom);
        if (isEmpty) {
            iv.setImageDrawable(starEmptyDrawable);
        } else {
            iv.setImageDrawable(starFillDrawable);
        }
        return iv;
    }

    /**
     * 设置星星数量
     */
    public void setStar(float star) {
        // Truncation toward zero, then clamping to 0..starCount: 2.7 gives 2, and 7.0 with five
        // stars gives 5.
        int starInt = (int) star;
        starInt = starInt > starCount ? starCount : starInt;
        starInt = starInt < 0 ? 0 : starInt;
        for (int i = 0; i < starInt; i++) {
            ImageView image = (ImageView) this.getChildAt(starNum + i);
            image.setImageDrawable(starFillDrawable);
        }
        // Empties from the last clickable star back down to starInt, so every star the fill loop
        // skipped is reset.
        for (int i = starCount - 1; i >= starInt; i--) {
            ImageView image = (ImageView) this.getChildAt(starNum + i);
            image.setImageDrawable(starEmptyDrawable);
        }
        // A fractional remainder below the maximum marks one more star with starLow: with five
        // stars, 2.5 fills stars one and two, sets the third to starLow and leaves the rest empty;
        // 5.0 and negative values skip this step.
        if (star > starInt && star < starCount) {
            ImageView image = (ImageView) this.getChildAt(starNum + starInt);
            image.setImageDrawable(starLow);
        }
        this.star = star;
    }

    public float getStar() {
        return star;
    }

}
