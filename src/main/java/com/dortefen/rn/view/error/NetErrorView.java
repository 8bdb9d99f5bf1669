/*
 * A RelativeLayout whose only content is an image view showing the 404 placeholder drawable.
 */
package com.dortefen.rn.view.error;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortefen.mainframe.R;

/**
 * 显示错误占位图片的视图
 */
public class NetErrorView extends RelativeLayout {

    public NetErrorView(Context context) {
        super(context);
        init(context);
    }

    public NetErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NetErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors call this, so every way of building the view gets the same single
     * image child.
     */
    private void init(Context context){
        ImageView view = new ImageView(context);
        view.setImageResource(R.drawable.pt_noitem_img_404);
        addView(view);
    }

}
