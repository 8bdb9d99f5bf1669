/*
 * Extends ScrollView so that its own touch errors are logged instead of thrown. setStopIntercept
 * lets children receive whole gestures. While stopIntercept is off, the first move of each gesture
 * gives focus to the scroll view's first child.
 */
package com.dortefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.dortefen.commons.log.LOGGER;

public class TemplateScrollView extends ScrollView{
	
	boolean isTouch = false;
	
	private boolean stopIntercept = false;
	
	public TemplateScrollView(Context context,AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Exceptions from the base scroll handling are logged and swallowed, and the event is then
	 * reported as not consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (Exception e) {
		    LOGGER.e("58", getClass().getSimpleName() + ":" + e);
		}
		
		return false;
	}
	
	public void setStopIntercept(boolean stopIntercept){
		this.stopIntercept = stopIntercept;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When set, child views keep every touch event and this view never takes over the gesture
		// to scroll.
		if(stopIntercept)
		    return false;
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// isTouch is cleared after the first MOVE, so focus is requested at most once per DOWN.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) 
			isTouch = true;
		else if (ev.getAction() == MotionEvent.ACTION_MOVE  && isTouch && !stopIntercept) {
			View v = getChildAt(0);
			if(v != null){
				v.setFocusable(true);
				v.requestFocus();
				v.setFocusableInTouchMode(true);
			}
			isTouch = false;
		}
		return super.dispatchTouchEvent(ev);
	}
}
