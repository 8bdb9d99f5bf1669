/*
 * Switches a loading bar between three looks: the spinner shown, the retry image shown, or the
 * whole bar hidden. The three views are looked up once from a host view. Callers report progress
 * through updateStart, updateFailed and updateSuccess. After a failure, tapping the image puts the
 * bar back into the spinner look and then asks the listener registered through setRefreshListener
 * to load again, so that listener should be registered before the first failure.
 */
package com.dortefen.car.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dortefen.car.R;

public class UpdateBarManager {
    private View mUpdateView;
    private ProgressBar mUpdateProgress;
    private ImageView mUpdateStaticImg;
    private RefreshListener mListener;
    public interface RefreshListener{
        void loadRefresh();
    }

    public void setRefreshListener(RefreshListener listener){
        this.mListener = listener;
    }

    /**
     * The given view must contain all three ids, because each later state change only toggles the
     * visibility of these views.
     */
    public UpdateBarManager(View view){
        mUpdateView = view.findViewById(R.id.sale_update_list_layout);
        mUpdateProgress = (ProgressBar) view.findViewById(R.id.sale_loading_progress);
        mUpdateStaticImg = (ImageView)view.findViewById(R.id.sale_loading_static_image);
    }

    public void updateStart(){
            mUpdateView.setVisibility(View.VISIBLE);
            mUpdateProgress.setVisibility(View.VISIBLE);
            mUpdateStaticImg.setVisibility(View.GONE);
    }

    public void updateFailed(){
            mUpdateView.setVisibility(View.VISIBLE);
            mUpdateProgress.setVisibility(View.GONE);
            mUpdateStaticImg.setVisibility(View.VISIBLE);
            // Each failure installs a new click listener. The retry calls updateStart first, so
            // the spinner is already showing before the listener's reload begins.
            mUpdateStaticImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateStart();
                    mListener.loadRefresh();
                }
            });
    }

    public void updateSuccess(){
            mUpdateView.setVisibility(View.GONE);
    }

}
