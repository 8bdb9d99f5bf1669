package com.dortefen.car.youxin.carpicture;

import android.content.Context;
import android.util.AttributeSet;

import com.dortefen.imsg.chat.view.AlbumViewPager;

/**
 * ViewPager of the car's zoomable picture pages: the album pager that drops the multi-touch pointer
 * errors ViewPager throws when its pages zoom during a gesture.
 */
public class HackyViewPager extends AlbumViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
