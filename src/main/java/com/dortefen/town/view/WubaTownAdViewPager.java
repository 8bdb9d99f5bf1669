/*
 * A ViewPager that lets an outside listener see every touch event before normal paging handles it.
 */
package com.dortefen.town.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class WubaTownAdViewPager extends ViewPager {

    public interface IonDispatchTouchEvent{
        boolean dispatchTouchEvent(View v, MotionEvent e);
    }

    private IonDispatchTouchEvent onDispatchTouchEvent;

    public void setOnDispatchTouchEventListener(IonDispatchTouchEvent listener){
        onDispatchTouchEvent = listener;
    }

    public WubaTownAdViewPager(Context context) {
        super(context);
    }

    public WubaTownAdViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener's return value is ignored, so it can observe events but cannot consume them;
     * the pager always dispatches as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(null != onDispatchTouchEvent){
            onDispatchTouchEvent.dispatchTouchEvent(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
