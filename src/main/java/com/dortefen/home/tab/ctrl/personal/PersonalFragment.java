package com.dortefen.home.tab.ctrl.personal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.Fragment;

import com.dortefen.home.tab.ctrl.PersonalTabCtrl;

/**
 * A page of the personal tab: the user's "my" page or the business page. tabCtrl is the page's
 * place in the tab (its parentCtrl is the personal tab); messages to handler reach the tab:
 * {@link #MSG_BUSINESS_PROTOCOL} hands on the business page's protocol,
 * {@link #MSG_SHOW_CHILD_TAB} shows the page last chosen by setCurrentChildTab.
 */
public class PersonalFragment extends Fragment {

    public static final int MSG_BUSINESS_PROTOCOL = 206;
    public static final int MSG_SHOW_CHILD_TAB = 207;

    protected PersonalTabCtrl.ChildTabCtrl tabCtrl;

    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (tabCtrl == null) {
                return;
            }
            switch (msg.what) {
                case MSG_BUSINESS_PROTOCOL:
                    tabCtrl.parentCtrl.setBusinessProtocol((String) msg.obj);
                    break;
                case MSG_SHOW_CHILD_TAB:
                    tabCtrl.parentCtrl.showCurrentChildTab();
                    break;
                default:
                    break;
            }
        }
    };

    public void setTabCtrl(PersonalTabCtrl.ChildTabCtrl tabCtrl) {
        this.tabCtrl = tabCtrl;
    }

    public PersonalTabCtrl.ChildTabCtrl getTabCtrl() {
        return tabCtrl;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
