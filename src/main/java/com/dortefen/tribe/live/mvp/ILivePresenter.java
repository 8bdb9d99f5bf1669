/*
 * Lifecycle callbacks that a host screen forwards to its live presenter; LivePilotPresenter
 * implements this without a type argument.
 */
package com.dortefen.tribe.live.mvp;

import android.content.Context;
import android.os.Bundle;

public interface ILivePresenter<V extends ILiveView> {

    public void onCreate(Bundle bundle);

    public void onCreateView();

    public void onAttach(Context context);

    public void onStart();

    public void onResume();

    public void onPause();

    public void onDestroy();

    public void onStop();

}
