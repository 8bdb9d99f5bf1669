/*
 * Hosts the subscription web page inside the message frame. onCreate builds a sound manager and a
 * PublishWidgetCenter bound to the page's web view under the "subscription" key. Action matching
 * is handed to that center, and onDestroy releases both.
 */
package com.dortefen.push;

import android.os.Bundle;
import android.view.View;

import com.dortefen.activity.publish.PublishWidgetCenter;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.mainframe.R;
import com.dortefen.utils.SoundManager;

public class SubscriptionFragment extends MessageBaseFragment {


    private PublishWidgetCenter mPublishWidgetCenter;
    private SoundManager mSoundManager;
    /**
     * Lets the widget center check whether this fragment is finishing, by forwarding to the
     * inherited isFinishing().
     */
    private WubaHandler mHandler = new WubaHandler() {
        @Override
        public boolean isFinished() {
            return isFinishing();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSoundManager = new SoundManager();
        mSoundManager.initSounds(getActivity());

        mPublishWidgetCenter = new PublishWidgetCenter(
                getActivity(),
                getWubaWebView(),
                mSoundManager,
                "subscription",
                mHandler
        );
    }

    @Override
    public int getLayout() {
        return R.layout.personal_browse_sift_list;
    }

    @Override
    public void initLayout(View v) {
        super.initLayout(v);
        getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the loaded sounds and the widget center, both of which exist from onCreate
        // onward, after the base teardown.
        mSoundManager.unLoadAll();
        mPublishWidgetCenter.destroy();
    }

    @Override
    protected ActionCtrl onMatchActionCtrl(String action) {
        // Uses the same "subscription" key that was given to the center in onCreate.
        return mPublishWidgetCenter.matchActionCtrl(action, "subscription");
    }
}
