/*
 * Compound card view that inflates one layout into itself and fills its cover image and two text
 * fields through the setCateView overloads. Each constructor stores the inflater before calling
 * initView, which needs it.
 */
package com.dortefen.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.mainframe.R;

public class MatchJobView extends RelativeLayout{

    /**定义LayoutInflater*/
    private LayoutInflater mLayoutInflater;
    /**图片*/
    private ImageView mCoverImageview;
    private TextView mTextname;
    private TextView mTextdescription;

    public MatchJobView(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
        initView();
    }

    public MatchJobView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutInflater = LayoutInflater.from(context);
        initView();
    }

    public MatchJobView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLayoutInflater = LayoutInflater.from(context);
        initView();
    }

    /**初始化布局*/
    public void initView() {
        // Inflated with no parent, so the layout root's own layout attributes are not applied and
        // addView gives it default RelativeLayout params.
        View view = mLayoutInflater.inflate(
                R.layout.recruit_peipei_gridunfold_item, null);
        mCoverImageview = (ImageView) view.findViewById(R.id.peipeiBackground);
        mTextname = (TextView) view.findViewById(R.id.peipei_name);
        mTextdescription = (TextView) view.findViewById(R.id.peipei_description);
        // initView is public; each call adds another copy and points the fields at the newest one.
        this.addView(view);
    }

    /**
     * The two ints are string resource ids passed to setText, and id is a drawable resource set as
     * the cover's background, not its image.
     */
    public void setCateView(int nameStr, int descriptionStr,int id) {
        mCoverImageview.setBackgroundResource(id);
        mTextname.setText(nameStr);
        mTextdescription.setText(descriptionStr);
    }

    public void setCateView(String name, String desc) {
        mTextname.setText(name);
        mTextdescription.setText(desc);
    }

    /**
     * A null bitmap leaves the cover unchanged; otherwise FIT_XY stretches the bitmap to the
     * view's bounds without keeping its aspect ratio.
     */
    public void setCateView(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        mCoverImageview.setImageBitmap(bitmap);
        mCoverImageview.setScaleType(ImageView.ScaleType.FIT_XY);
    }

}
