/*
 * Title bar that inflates car_title_layout into itself and exposes setters for the title text, the
 * back icon, an extra right-hand icon and the background color. The title can also come from the
 * car_title XML attribute, which is read once in the constructor after the layout is inflated.
 */
package com.dortefen.car.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.car.R;

/**
 * Description 自定义标题栏
 */
public class CarTitleView extends RelativeLayout {
    private Context mContext;
    /**
     * Root of the inflated layout. The right-hand buttons and the background color go onto this
     * view, not onto CarTitleView itself.
     */
    private RelativeLayout mContentView;
    private ImageView mBackBtn;
    private TextView mTitleTv;

    public CarTitleView(Context context) {
        this(context, null);
    }

    public CarTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The array is obtained before init, but the title is applied only after init has found
        // mTitleTv. With the one-argument constructor, attrs is null, car_title reads as null and
        // the title shows empty.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CarTitleView);

        init(context);

        String title = mTypedArray.getString(R.styleable.CarTitleView_car_title);
        setTitle(title);

        // Recycled once the title is read, so the array must not be touched after this.
        mTypedArray.recycle();
    }

    private void init(Context context) {
        mContext = context;

        // Inflated without a parent, then added with match-parent width and wrap-content height.
        mContentView = (RelativeLayout) View.inflate(mContext, R.layout.car_title_layout,null);
        mTitleTv = (TextView) mContentView.findViewById(R.id.title_tv);
        mBackBtn = (ImageView) mContentView.findViewById(R.id.back_btn);

        addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 设置标题
     *
     * @param title title
     */
    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    /**
     * 设置返回按钮图标
     *
     * @param drawableId 图标ID
     */
    public void setBackIcon(int drawableId) {
        // Zero and negative ids are ignored, so the layout's own back icon stays.
        if(drawableId > 0) {
            mBackBtn.setImageResource(drawableId);
        }
    }

    /**
     * 设置右侧按钮
     *
     * @param drawableId 图标ID
     */
    public void setRightBtn(int drawableId) {
        if(drawableId > 0) {
            // Each call adds another ImageView and keeps the earlier ones, all placed at the right
            // edge of mContentView and centered vertically.
            ImageView rightBtn = new ImageView(mContext);
            rightBtn.setImageResource(drawableId);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightBtn.setLayoutParams(layoutParams);
            mContentView.addView(rightBtn);

            invalidate();
        }
    }

    /**
     * 设置View背景色
     * @param color 背景色
     */
    public void setBackColor(int color) {
        mContentView.setBackgroundColor(color);
    }
}
