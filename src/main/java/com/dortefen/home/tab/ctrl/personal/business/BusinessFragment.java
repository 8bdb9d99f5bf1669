/*
 * Shows the business page of the personal tab: a switch bar above a content area that holds an
 * RNCommonFragment built from the protocol given to newInstance. The protocol is kept in the
 * fragment's arguments, so it is read again after recreation. The switch bar makes the user page
 * current on the parent control and then has the inherited handler show it.
 */
package com.dortefen.home.tab.ctrl.personal.business;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.home.tab.ctrl.PersonalTabCtrl;
import com.dortefen.home.tab.ctrl.personal.PersonalFragment;
import com.dortefen.mainframe.R;
import com.dortefen.rn.common.RNCommonFragment;

/**
 * The business page of the personal tab: the page its protocol (from the my-center header's
 * user_business) names, under a bar that switches back to the user's page.
 */
public class BusinessFragment extends PersonalFragment {

    private static final String KEY_PROTOCOL = "protocol";

    /**
     * The fragment manager keeps the arguments and hands them back when the system recreates the
     * fragment through its no-argument constructor.
     */
    public static BusinessFragment newInstance(String protocol) {
        BusinessFragment fragment = new BusinessFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PROTOCOL, protocol);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_personal_business_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.business_switch_personal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionLogUtils.writeActionLogNC(getContext(), "changepersonal", "click");
                if (tabCtrl != null) {
                    tabCtrl.parentCtrl.setCurrentChildTab(PersonalTabCtrl.CHILD_TAG_USER);
                    // Posted, not called directly; the handler then asks the parent to show its
                    // current child tab, which the line above has just set, so these two lines
                    // must keep their order.
                    handler.obtainMessage(MSG_SHOW_CHILD_TAB).sendToTarget();
                }
            }
        });
        String protocol = getArguments() == null ? null : getArguments().getString(KEY_PROTOCOL);
        // A restored state already brings back the child fragment added earlier, so adding it
        // again would stack a second copy; a null or empty protocol leaves the content area blank.
        if (savedInstanceState == null && !TextUtils.isEmpty(protocol)) {
            // Allowing state loss lets the add go through even if state has already been saved,
            // instead of throwing.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.business_content, RNCommonFragment.newInstance(protocol))
                    .commitAllowingStateLoss();
        }
    }
}
