package com.dortefen.activity.personal.choose;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Opens the hometown picker ({@link PersonalChooseCityActivity}) for a page and hands the picked
 * town back to it: the page forwards its onActivityResult here.
 */
public class HometownSlave {

    static final int REQUEST_CODE_HOMETOWN = 0x4854;

    public interface SaveCallback {
        /**
         * @param canceled   the picker was left without a choice
         * @param hometownId the picked town's own id (the last part of the path)
         * @param fullTownId the '-' joined id path of the picked town
         * @param data       the picker's result intent
         */
        void onTownSaved(boolean canceled, @Nullable String hometownId, @Nullable String fullTownId, Intent data);
    }

    private final String mPreviousTownId;
    private final boolean mRefreshHome;
    private final boolean mDisplayGuide;
    private SaveCallback mCallback;

    private HometownSlave(Builder builder) {
        mPreviousTownId = builder.previousTownId;
        mRefreshHome = builder.refreshHome;
        mDisplayGuide = builder.displayGuide;
    }

    private Intent buildIntent(Activity activity) {
        Intent intent = new Intent(activity, PersonalChooseCityActivity.class);
        intent.putExtra("homeTownId", mPreviousTownId);
        intent.putExtra("refresh_home", mRefreshHome);
        intent.putExtra("display_guide", mDisplayGuide);
        return intent;
    }

    /**
     * Hands the picker's result to the callback; other requests are left alone.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_HOMETOWN || mCallback == null) {
            return;
        }
        String fullTownId = data == null ? null : data.getStringExtra("homeTownId");
        if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(fullTownId)) {
            mCallback.onTownSaved(true, null, null, data);
            return;
        }
        String[] ids = fullTownId.split("-");
        String hometownId = ids.length > 0 ? ids[ids.length - 1] : fullTownId;
        mCallback.onTownSaved(false, hometownId, fullTownId, data);
    }

    public static class Builder {
        private String previousTownId;
        private boolean refreshHome;
        private boolean displayGuide;

        /** The '-' joined id path of the current hometown, shown as picked. */
        public Builder previousTownId(String townId) {
            previousTownId = townId;
            return this;
        }

        /** Upload the picked hometown before the picker closes. */
        public Builder refreshHome(boolean refresh) {
            refreshHome = refresh;
            return this;
        }

        /** Show the hometown guide over the picker. */
        public Builder displayGuide(boolean display) {
            displayGuide = display;
            return this;
        }

        /**
         * Starts the picker from the fragment; its result comes back through the fragment's
         * onActivityResult, which the fragment forwards to the returned slave.
         */
        public HometownSlave startFromFragment(Fragment fragment, SaveCallback callback) {
            HometownSlave slave = new HometownSlave(this);
            slave.mCallback = callback;
            if (fragment != null && fragment.getActivity() != null) {
                fragment.startActivityForResult(slave.buildIntent(fragment.getActivity()), REQUEST_CODE_HOMETOWN);
            }
            return slave;
        }
    }
}
