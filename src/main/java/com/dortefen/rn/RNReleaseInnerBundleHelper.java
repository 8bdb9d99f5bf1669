/*
 * Copies the React Native bundles shipped in assets into storage once per app version name,
 * keeping a done flag and the last recorded version in shared preferences. release returns an
 * immediate true when the flag is set and the stored version matches the installed one. Otherwise
 * it clears previously released bundles, releases the bundles from assets, stores the result as
 * the flag and, only on success, records the current version. Callers must subscribe to the
 * returned Observable for these steps to run.
 */
package com.dortefen.rn;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dortefen.rn.strategy.BundleFileManager;
import com.dortefen.rx.RxDataManager;

import rx.Observable;
import rx.functions.Func1;

public class RNReleaseInnerBundleHelper {
    private static final String HAD_RELEASE_BUND_IN_ASSETS = "opt_had_release_assets_bundle";
    private static final String RN_LAST_RECORD_VERSION = "rn_last_record_version";

    private RNReleaseInnerBundleHelper() {
    }

    public static RNReleaseInnerBundleHelper getInstance() {
        return RNReleaseInnerBundleHelperHolder.INSTANCE;
    }

    public Observable<Boolean> release(final Context context) {

        // Holds the versionName despite the variable name. It stays empty if the package lookup
        // fails.
        String currentVersionCode = "";
        try {
            currentVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
                    .versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }

        String lastVersionCode = RxDataManager.getInstance().createSPPersistent().getStringSync(RN_LAST_RECORD_VERSION);

        // For example, with the flag set and "5.1" both stored and installed, nothing is copied.
        // After an update to "5.2" the versions differ and the bundles are released again. A
        // missing stored version also forces a release.
        if (isHadReleaseInnerResource() && currentVersionCode.equals(lastVersionCode)) {
            return Observable.just(true);
        } else {

            final String finalCurrentVersionCode = currentVersionCode;
            // concatMap runs each step only after the previous one emits, so clearing finishes
            // before the copy from assets starts.
            return BundleFileManager.getInstance().prepare(context).clearReleasedBundles().concatMap(new Func1<Boolean, Observable<Boolean>>() {
                @Override
                public Observable<Boolean> call(Boolean aBoolean) {
                    return BundleFileManager.getInstance().releaseBundleFromAssets(context);
                }
            }).concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                @Override
                public Observable<? extends Boolean> call(Boolean aBoolean) {
                    // The copy result itself becomes the flag, so a failed copy leaves it false
                    // and the next release call tries again.
                    return RxDataManager.getInstance().createSPPersistent().putBooleanAsync(HAD_RELEASE_BUND_IN_ASSETS, aBoolean);
                }
            }).concatMap(new Func1<Boolean, Observable<Boolean>>() {
                @Override
                public Observable<Boolean> call(Boolean aBoolean) {
                    if (aBoolean) {
                        // The version is recorded only after a successful copy and before the flag
                        // is written again. The chain then emits that write's result.
                        RxDataManager.getInstance().createSPPersistent().putStringSync(RN_LAST_RECORD_VERSION, finalCurrentVersionCode);
                        return RxDataManager.getInstance().createSPPersistent().putBooleanAsync(HAD_RELEASE_BUND_IN_ASSETS, true);
                    } else {
                        return Observable.just(false);
                    }
                }
            });
        }

    }


    private boolean isHadReleaseInnerResource() {
        return RxDataManager.getInstance().createSPPersistent().getBooleanSync(HAD_RELEASE_BUND_IN_ASSETS);
    }

    private static class RNReleaseInnerBundleHelperHolder {
        private static RNReleaseInnerBundleHelper INSTANCE = new RNReleaseInnerBundleHelper();
    }
}
