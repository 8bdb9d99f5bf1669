package com.dortefen.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.dortefen.car.R;
import com.dortefen.car.carfilter.CarSiftHistoryManager;
import com.dortefen.tradeline.fragment.ISiftLoadInterface;

/**
 * The car list: a list view whose header holds the filter history (chosen filters, quick filters,
 * the searched text), run by a {@link CarSiftHistoryManager}.
 */
public class MultiHeaerListView extends ListView {

    private View mHeaderView;
    private CarSiftHistoryManager mSiftHistoryManager;

    public MultiHeaerListView(Context context) {
        super(context);
    }

    public MultiHeaerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiHeaerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds the filter history header: shown above the list when showHeader, its chosen-filter
     * row only when showSift.
     */
    public void setNewFilterHisAndSearchHeader(boolean showSift, boolean showHeader, String fullPath,
                                               ISiftLoadInterface siftLoadInterface,
                                               CarSiftHistoryManager.OnDeleteHistoryListener onDeleteHistoryListener) {
        if (mHeaderView != null) {
            removeHeaderView(mHeaderView);
        }
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.car_list_filter_history_header, this, false);
        mHeaderView.findViewById(R.id.ll_car_filter_history_flowlayout).setVisibility(showSift ? View.VISIBLE : View.GONE);
        mSiftHistoryManager = new CarSiftHistoryManager(getContext(), mHeaderView, fullPath, siftLoadInterface, onDeleteHistoryListener);
        if (showHeader) {
            addHeaderView(mHeaderView);
        }
    }

    public View getHeaderview() {
        return mHeaderView;
    }

    public CarSiftHistoryManager getSiftHisroryManager() {
        return mSiftHistoryManager;
    }
}
