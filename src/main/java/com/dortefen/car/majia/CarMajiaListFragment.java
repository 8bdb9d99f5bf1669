/*
 * Extends CarListFragment with its own layout, adjusts the title bar depending on whether the
 * category is shown, and hides the rl_title_im view. It refreshes the city label from shared
 * preferences after each network result and on city results. For request code 5 it reloads the
 * data only when the network is connected, and it sets the HOMEFRAGMENT_FIRST_SHOW flag only on
 * RESULT_OK. Code 6 sets that flag on RESULT_OK without reloading.
 */
package com.dortefen.car.majia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dortefen.car.R;
import com.dortefen.car.fragment.CarListFragment;
import com.dortefen.car.model.CarBaseListBean;
import com.dortefen.car.utils.PrivatePreferencesUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.utils.PublicPreferencesUtils;

public class CarMajiaListFragment extends CarListFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // With the category shown, the left button is hidden but keeps its space, the sticky city
        // label appears and the right title layout is placed to its right; otherwise the city
        // label is removed and the left button is shown.
        if (shouldShowCategory) {
            view.findViewById(R.id.title_left_btn).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.tv_sticky_city).setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.public_title_right_layout).getLayoutParams();
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.tv_sticky_city);
        } else {
            view.findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_sticky_city).setVisibility(View.GONE);
        }
        view.findViewById(R.id.rl_title_im).setVisibility(View.GONE);
        return view;
    }

    @Override
    public int getCar_list_layout() {
        return R.layout.car_list_majia_layout;
    }

    @Override
    public void onNetResult(CarBaseListBean carListBean) {
        // The label is refreshed after every list load, so it shows the city saved when the data
        // arrived.
        super.onNetResult(carListBean);
        setCityName();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 5://城市
                setCityName();
                // When offline, only the label changes and the list stays as it is; changeCityData
                // runs before the result check, so the data reloads even when the picker closes
                // without a confirmed choice.
                if (!NetUtils.isConnect(getActivity())) {
                    return;
                }
                //网络可以访问的情况下才重新加载，这种情况就是为了保持城市跟列表数据对应，改就要变
                LOGGER.w("TAG", "loading agin - change city");
                changeCityData();
                //没选或没切换城市
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                PrivatePreferencesUtils.saveBoolean(getContext(), "HOMEFRAGMENT_FIRST_SHOW",true);
                break;

            case 6:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                PrivatePreferencesUtils.saveBoolean(getContext(), "HOMEFRAGMENT_FIRST_SHOW",true);
                break;
        }
    }

    /**
     * 设置左上角城市名称
     */
    private void setCityName(){
        String city = PublicPreferencesUtils.getCityName();
        mTitleUtils.setCity(city);
        // mTopBarCtrl is null-checked, unlike mTitleUtils, so the city reaches the top bar only
        // when one exists.
        if (mTopBarCtrl != null) {
            mTopBarCtrl.setCity(city);
        }
    }
}
