/*
 * Header view that holds the city label and the tribe entry layout and forwards city-label taps to
 * an OnCityClickListener. It passes tribe data and animation start and stop through to
 * TribeEnterLayout, and skips them when that child is absent.
 */
package com.dortefen.homepage.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.homepage.data.bean.HomePageHeaderTribeBean;
import com.dortefen.mainframe.R;
import com.dortefen.multiapp.GanjiAppConfig;

public class HeaderLayout extends RelativeLayout implements View.OnClickListener {

    private TextView mCityTv;
    private TribeEnterLayout mTribeEnterLayout;
    private OnCityClickListener mCityClickListener;

    public HeaderLayout(Context context) {
        this(context, null);
    }

    public HeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are looked up here because they exist only once inflation has finished;
        // before that both fields are null.
        mCityTv = findViewById(R.id.tv_city);
        mTribeEnterLayout = findViewById(R.id.home_tribe_enter_layout);
        // Header visibility is handed to the app config object, which receives this view.
        GanjiAppConfig.getInstance().setHeaderVisibility(this);
        mCityTv.setOnClickListener(this);
    }

    public void setTribeData(HomePageHeaderTribeBean bean) {
        // A missing tribe layout makes this a no-op, as in the two animation methods below.
        if (mTribeEnterLayout != null) {
            mTribeEnterLayout.setData(bean);
        }
    }

    /**
     * 开始圈子区域动画
     */
    public void startTribeAnimation() {
        if (mTribeEnterLayout != null) {
            mTribeEnterLayout.startAnimation();
        }
    }

    /**
     * 结束圈子区域动画
     */
    public void stopTribeAnimation() {
        if (mTribeEnterLayout != null) {
            mTribeEnterLayout.stopAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_city) {
            // Taps rely on setCityClickListener having run first, as HeaderComponent.createView
            // does.
            mCityClickListener.onCityClick();
        }
    }

    /**
     * cityName must be non-null, because its length is read before the text is set.
     */
    public void setCityName(String cityName) {
        // Names of five or more characters get size 15; shorter names use 18.
        if (cityName.length() >= 5) {
            mCityTv.setTextSize(15);
        } else {
            mCityTv.setTextSize(18);
        }
        mCityTv.setText(cityName);
    }

    public void setCityClickListener(OnCityClickListener cityClickListener) {
        mCityClickListener = cityClickListener;
    }

    public interface OnCityClickListener {
        /**
         * 城市切换点击回调
         */
        void onCityClick();
    }
}
