package com.dortefen.homepage.component;

import android.content.Context;
import android.view.View;

/**
 * A section of the home page (header, banner, tabs…): it makes its view once, binds the data of
 * its section, and is destroyed with the page. Sections that follow the page's life or its
 * scrolling also implement IHomePageLifeCycle / OnHomeRefreshListener; the page hands those on.
 *
 * @param <T> the data of the section
 */
public abstract class UIComponent<T> {

    private final Context mContext;

    public UIComponent(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /** The section's type, as the home page data names it. */
    public abstract String getType();

    public abstract View createView();

    /**
     * @param data     the section's data
     * @param position place of the section (or of the card holding it)
     * @param count    place of the element inside the card, or the number of its elements
     */
    public abstract void bindData(T data, int position, int count);

    public abstract void destroy();
}
