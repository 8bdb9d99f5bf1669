/*
 * Base PagerAdapter that inflates layoutId for each page and hands the view, its data item and the
 * real index to a subclass's getView. With looping on (the default) and two or more items, the
 * count is Integer.MAX_VALUE, and each position maps back onto the list by modulo.
 */
package com.dortefen.car.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public abstract class CarBaseViewPagerAdapter<T> extends PagerAdapter {


    int layoutId;
    List<T> datas;
    boolean isLoop = true;

    public CarBaseViewPagerAdapter(List<T> datas, int layoutId) {
        this.datas = datas;
        this.layoutId = layoutId;
    }

    public CarBaseViewPagerAdapter(List<T> datas, int layoutId, boolean isLoop) {
        this.datas = datas;
        this.layoutId = layoutId;
        this.isLoop = isLoop;
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 and a single item gives 1, with no looping. Looping uses
        // Integer.MAX_VALUE, and positions wrap through modulo in instantiateItem.
        return (datas == null || datas.isEmpty()) ? 0 : (datas.size() == 1 ? 1 : (isLoop ? Integer.MAX_VALUE : datas.size()));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object that instantiateItem returns.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            container.removeView((View) object);
        }
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View view = null;
        try {
            view = LayoutInflater.from(container.getContext()).inflate(layoutId, null);
            // position % size maps a virtual page onto the data; for example, position 7 with 3
            // items binds item 1.
            getView(view, datas.get(position % datas.size()), position % datas.size());
            container.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public abstract void getView(View view, T data, int pos);
}
