/*
 * A helper for adapter rows that reuses a holder through the row's tag. get inflates a new row and
 * attaches a fresh holder when convertView is null, and otherwise returns the holder already
 * stored on convertView. getView caches findViewById results per id, and the setters build on it
 * and return this, so calls can be chained.
 */
package com.dortefen.car.adapter.viewhelper;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;

public  class CarViewHolder{

    private final SparseArray<View> mViews;

    private View mConvertView;

    private CarViewHolder(Context context,ViewGroup viewGroup,int layoutId,int positon){
        this.mViews = new SparseArray<View>();

        mConvertView = LayoutInflater.from(context).inflate(layoutId, viewGroup, false);
        mConvertView.setTag(R.id.car_view_holder, this);
    }

    public static CarViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position){
        if(convertView == null){
            return new CarViewHolder(context, parent, layoutId, position);
        }else{
            // convertView must come from an earlier get call. The holder is read from its tag, and
            // layoutId is not checked against the stored row.
            return (CarViewHolder) convertView.getTag(R.id.car_view_holder);
        }

    }

    public <T extends View>T getView(int viewId){
        View view = mViews.get(viewId);
        // A missing id caches null, so the lookup runs again on every call for that id.
        if(view == null){
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so a wrong view type fails with ClassCastException where the
        // caller assigns the result.
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public CarViewHolder setText(int viewId,CharSequence text){
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public CarViewHolder setTextColor(int viewId,String colorStr){
        TextView view = getView(viewId);
        // colorStr must be accepted by Color.parseColor, such as "#FF0000". Anything else throws
        // IllegalArgumentException.
        view.setTextColor(Color.parseColor(colorStr));
        return this;
    }

    public CarViewHolder setImageURI(int viewId,String url){
        WubaDraweeView draweeView = getView(viewId);
        draweeView.setImageURL(url);
        return this;
    }

    /**
     * visible takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public CarViewHolder setVisible(int viewId,int visible){
        View view = getView(viewId);
        view.setVisibility(visible);
        return this;
    }
}
