package com.dortefen.car.youxin.carreport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * An empty page: the pager under a tab strip whose tabs only carry titles holds one per tab.
 */
public class EmptyCardFragment extends Fragment {

    public static EmptyCardFragment getInstance() {
        return new EmptyCardFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
