/*
 * Drives an on-demand install of the split modules named in the launching intent, shows progress,
 * and returns the outcome to the caller. Setup reads the module list and the network state. The
 * first resume either starts the install on Wi-Fi or asks for confirmation on other networks.
 * startInstall submits a SplitInstallRequest and stores the session id, and onStateUpdate routes
 * updates for exactly this module set to the per-status handlers. Success ends in onInstalled with
 * RESULT_OK and the module names, and failure ends in onFailed with RESULT_CANCELED. mSessionId
 * and mStatus are both zero until set, and they decide how back presses and network changes
 * behave.
 */
package com.dortefen.qigsaw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.play.core.splitinstall.SplitInstallException;
import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.dortefen.activity.TitlebarActivity;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.views.WubaDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class QigsawInstallerActivity extends TitlebarActivity implements NetStateChangeReceiver.NetworkChangeListener, SplitInstallStateUpdatedListener {

    /**
     * Intent extra key for the requested module list; onInstalled uses the same key for the module
     * list in the result intent.
     */
    public static final String KEY_MODULE_NAMES = "moduleNames";

    /**
     * Request code the caller sees in onActivityResult when the activity is launched through
     * starter.
     */
    public static final int INSTALL_REQUEST_CODE = 10;

    private ProgressBar mProgress;

    private TextView mProgressText;

    private View mNetErrorView;

    private WubaDialog mInstallConfirmDialog;

    /**
     * True until the first onResume completes, so the Wi-Fi check and the confirmation dialog run
     * at most once even if the activity is paused and resumed.
     */
    private boolean mFirstStartup = true;

    private ArrayList<String> mModuleNames;

    /**
     * Session id from a successful startInstall; zero means no session has been assigned yet,
     * which back handling and the network callbacks check.
     */
    private int mSessionId;

    /**
     * Last session status seen for this module set; zero until the first matching onStateUpdate.
     */
    private int mStatus;

    private SplitInstallManager mInstallManager;

    /**
     * The pattern "#0.00" keeps at least one integer digit and two decimals, so 0.5 MB shows as
     * "0.50".
     */
    private final DecimalFormat mDecimalFormat = new DecimalFormat("#0.00");

    private final NetStateChangeReceiver mNetStateChangeReceiver = new NetStateChangeReceiver();

    private Context mContext;

    /**
     * Launches the installer for a single module and waits for its result under
     * INSTALL_REQUEST_CODE; the module is wrapped in a one-element list because the activity reads
     * a list extra.
     */
    public static void starter(final @NonNull Activity context, final @NonNull String moduleName) {
        Intent intent = new Intent(context, QigsawInstallerActivity.class);
        intent.putStringArrayListExtra(KEY_MODULE_NAMES, new ArrayList<String>() {
            {
                add(moduleName);
            }
        });
        context.startActivityForResult(intent, INSTALL_REQUEST_CODE);
    }

    @Override
    public void inflateView() {
        setContentView(R.layout.activity_qigsaw_installer);
        // The application context is used for logging, toasts and the network receiver;
        // registration here and unregistration in onDestroy use this same context.
        mContext = this.getApplicationContext();
        ActionLogUtils.writeActionLog(mContext, "expand", "show");
        mInstallManager = SplitInstallManagerFactory.create(this);
        mProgress = findViewById(R.id.qigsaw_installer_progress);
        mProgressText = findViewById(R.id.qigsaw_installer_status);
        mNetErrorView = findViewById(R.id.qigsaw_error_layout);
        // Only shows the error layout when offline at creation; whether the install starts is
        // decided in onResume.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            mNetErrorView.setVisibility(View.VISIBLE);
        }
        NetStateChangeReceiver.Companion.registerReceiver(mContext, mNetStateChangeReceiver);
        mNetStateChangeReceiver.setNetworkChangeListener(this);
    }

    @Override
    public void getDataFromIntent(Bundle bundle) {
        //noinspection ConstantConditions
        ArrayList<String> moduleNames = getIntent().getStringArrayListExtra(KEY_MODULE_NAMES);
        // A missing or empty list finishes at once and leaves mModuleNames null, which
        // onStateUpdate checks before comparing.
        if (moduleNames == null || moduleNames.isEmpty()) {
            finish();
        } else {
            mModuleNames = moduleNames;
        }
    }

    @Override
    public void initTitle() {
        getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCustomTitle() {
        getTitlebarHolder().mTitleTextView.setText(R.string.installer_title);
    }

    @Override
    public void backEvent() {
        super.backEvent();
        // Cancels the running session after the title-bar back action; with no session id there is
        // nothing to cancel.
        if (mSessionId != 0) cancelDownload();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The state listener is registered only between onResume and onPause, so session updates
        // are handled only while the activity is in the foreground.
        mInstallManager.registerListener(this);
        // Only the first resume with network starts anything: Wi-Fi installs directly and any
        // other network asks first. If the device is offline then, mFirstStartup still becomes
        // false, and later starts depend on onNetConnected.
        if (mFirstStartup && NetUtils.isNetworkAvailable(mContext)) {
            if (NetUtils.isWifi(mContext)) {
                startInstall();
            } else {
                showInstallConfirmDialog();
            }
        }
        mFirstStartup = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mInstallManager.unregisterListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissInstallConfirmDialog();
        NetStateChangeReceiver.Companion.unRegisterReceiver(mContext, mNetStateChangeReceiver);
    }

    @Override
    public void onNetConnected() {
        // Restarts the install on reconnect only when a session id was already assigned.
        if (mSessionId != 0) {
            startInstall();
        }
    }

    @Override
    public void onNetDisconnected() {
        if (mSessionId != 0) {
            ToastUtils.showToast(mContext, R.string.network_error);
        }
    }

    @Override
    public void onStateUpdate(@NonNull SplitInstallSessionState state) {
        if (mModuleNames == null) return;
        // The two containsAll checks accept a session only when its module set equals the
        // requested set in any order; for a request of [A], a session for [A, B] is ignored.
        if (!state.moduleNames().containsAll(mModuleNames) || !mModuleNames.containsAll(state.moduleNames())) {
            return;
        }
        // Recorded before dispatch so onBackPressed can tell that a session has reported state.
        mStatus = state.status();
        // Session status codes: 1 pending, 2 downloading, 3 downloaded, 4 installing, 5 installed, 6 failed
        switch (state.status()) {
            case 1:
                onPending(state);
                break;
            case 2:
                onDownloading(state);
                break;
            case 3:
                onDownloaded();
                break;
            case 4:
                onInstalling();
                break;
            case 5:
                onInstalled();
                break;
            case 6:
                onFailed();
                break;
            default:
                break;
        }
    }

    /**
     * Continue dismisses the dialog and starts the install, while "not for now" dismisses it and
     * finishes without setting a result. Because the dialog is cancelable, the user can also
     * dismiss it without choosing, which leaves the activity open with nothing started.
     */
    private void showInstallConfirmDialog() {
        WubaDialog.Builder builder = new WubaDialog.Builder(this);
        builder.setTitle(R.string.mobile_net_download_tips_title);
        builder.setMessage(R.string.mobile_net_download_tips_content);
        builder.setPositiveButton(getString(R.string.btn_continue_download), 1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActionLogUtils.writeActionLog(mContext, "expand", "windowgo");
                mInstallConfirmDialog.dismiss();
                startInstall();
            }
        });
        builder.setNegativeButton(getString(R.string.btn_not_for_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActionLogUtils.writeActionLog(mContext, "expand", "windowback");
                mInstallConfirmDialog.dismiss();
                finish();
            }
        });
        mInstallConfirmDialog = builder.create();
        mInstallConfirmDialog.setCancelable(true);
        mInstallConfirmDialog.show();
        ActionLogUtils.writeActionLog(mContext, "expand", "windowshow");
    }

    /**
     * Called from onDestroy so the dialog window is not left showing after the activity is gone;
     * clearing the field makes repeated calls do nothing.
     */
    private void dismissInstallConfirmDialog() {
        if (mInstallConfirmDialog != null) {
            if (mInstallConfirmDialog.isShowing()) {
                mInstallConfirmDialog.dismiss();
            }
            mInstallConfirmDialog = null;
        }
    }

    private void startInstall() {
        // Nothing to download if every requested module is already installed.
        if (mInstallManager.getInstalledModules().containsAll(mModuleNames)) {
            // Reports success directly, which sets the result and finishes without creating a
            // session.
            onInstalled();
            return;
        }

        SplitInstallRequest.Builder builder = SplitInstallRequest.newBuilder();
        for (String name : mModuleNames) {
            builder.addModule(name);
        }
        SplitInstallRequest request = builder.build();
        // The returned task only tells whether the request was accepted; progress and completion
        // arrive later through onStateUpdate, and the session id stored here is what cancelling
        // uses.
        mInstallManager.startInstall(request)
                .addOnSuccessListener(new OnSuccessListener<Integer>() {
                    @Override
                    public void onSuccess(Integer sessionId) {
                        mSessionId = sessionId;
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Failures that are not a SplitInstallException are not handled here and
                        // leave the activity open.
                        if (e instanceof SplitInstallException) {
                            // Some error codes get a message first; every install error except -1 ends as a failure.
                            switch (((SplitInstallException) e).getErrorCode()) {
                                case -100:
                                case -9:
                                case -8:
                                case -6:
                                case -2:
                                    // After the toast, handleInstallRequestError finishes, and the
                                    // break then falls through to onFailed, which sets
                                    // RESULT_CANCELED.
                                    handleInstallRequestError(getString(R.string.installer_error_network_error));
                                    break;
                                case -7:
                                case -3:
                                    handleInstallRequestError(getString(R.string.installer_error_invalid_request));
                                    break;
                                case -1: // Check for active sessions.
                                    // Returning skips onFailed; checkForActiveDownloads retries
                                    // the install after cancelling.
                                    checkForActiveDownloads();
                                    return;
                                default:
                                    break;
                            }
                            onFailed();
                        }
                    }
                });
    }

    /**
     * Convenience overload that always finishes after showing the message.
     */
    private void handleInstallRequestError(@NonNull final String message) {
        handleInstallRequestError(message, true);
    }

    /**
     * An empty message skips the toast, but with finish true it still overwrites the status text
     * and finishes.
     */
    private void handleInstallRequestError(@NonNull final String message, final boolean finish) {
        if (!TextUtils.isEmpty(message)) ToastUtils.showToast(mContext, message);
        if (finish) {
            updateProgressMessage(message);
            finish();
        }
    }

    /**
     * Cancels every session that is still downloading and starts the install again once each cancel completes.
     */
    void checkForActiveDownloads() {
        mInstallManager
                .getSessionStates()
                .addOnCompleteListener(
                        new OnCompleteListener<List<SplitInstallSessionState>>() {
                            @Override
                            public void onComplete(@NonNull Task<List<SplitInstallSessionState>> task) {
                                // If the query fails, nothing happens and no retry starts. Each
                                // session in status 2 gets its own cancel, and the completion of
                                // that cancel, whether it succeeds or fails, calls startInstall
                                // again.
                                if (task.isSuccessful()) {
                                    // Check for active downloads.
                                    for (SplitInstallSessionState state : task.getResult()) {
                                        if (state.status() == 2) {
                                            // Cancel the active download, then retry the install.
                                            mInstallManager.cancelInstall(state.sessionId()).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    startInstall();
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        });
    }


    private void onPending(@NonNull SplitInstallSessionState state) {
        updateProgressMessage(getString(R.string.installer_pending));
        // The bar's maximum is the total byte count, so onDownloading can set raw downloaded bytes
        // as progress; both values are cast from long to int.
        mProgress.setMax((int) (state.totalBytesToDownload()));
    }

    @SuppressLint("StringFormatInvalid")
    private void onDownloading(@NonNull SplitInstallSessionState state) {
        // Example: 3145728 of 5767168 bytes divides by 1024 twice to 3.0 and 5.5, which are shown
        // as "3.00" and "5.50".
        mProgress.setProgress((int) state.bytesDownloaded());
        updateProgressMessage(String.format(getString(R.string.installer_downloading),
                mDecimalFormat.format(state.bytesDownloaded() / 1024.0 / 1024.0),
                mDecimalFormat.format(state.totalBytesToDownload() / 1024.0 / 1024.0)));
    }

    private void onDownloaded() {
        // Fills the bar in case the last downloading update stopped short of the maximum.
        if (mProgress.getProgress() != mProgress.getMax()) {
            mProgress.setProgress(mProgress.getMax());
        }
        updateProgressMessage(getString(R.string.installer_downloaded));
    }

    private void onInstalling() {
        if (mProgress.getProgress() != mProgress.getMax()) {
            mProgress.setProgress(mProgress.getMax());
        }
        updateProgressMessage(getString(R.string.installer_installing));
    }

    private void onInstalled() {
        ActionLogUtils.writeActionLog(mContext, "expand", "success");
        updateProgressMessage(getString(R.string.installer_installed));
        // Notifies the observer of success before the result is set and the activity finishes.
        notifyQigsawInstallState("com.dortefen.intent.ACTION_QIGSAW_INSTALL_SUCCESS");
        Intent result = new Intent();
        // The caller gets back the same module list it passed in, under KEY_MODULE_NAMES.
        result.putExtra(KEY_MODULE_NAMES, mModuleNames);
        setResult(RESULT_OK, result);
        finish();
    }

    private void onFailed() {
        // The network-error text is shown for every failure that reaches here, whatever its cause.
        ToastUtils.showToast(mContext, R.string.installer_error_network_error);
        notifyQigsawInstallState("com.dortefen.intent.ACTION_QIGSAW_INSTALL_FAIL");
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Converts the module list to an array for QigsawInstallStateObserver; any exception,
     * including one from a null list, is logged and swallowed so the caller still sets a result
     * and finishes.
     */
    private void notifyQigsawInstallState(@NonNull final String action) {
        try {
            String[] excepts = new String[mModuleNames.size()];
            mModuleNames.toArray(excepts);
            QigsawInstallStateObserver.Companion.getInstance().notify(mContext, action, excepts);
        } catch (Exception e) {
            LOGGER.e(e);
        }
    }

    private void updateProgressMessage(String message) {
        mProgressText.setText(message);
    }

    @Override
    public void onBackPressed() {
        // No session state received yet.
        if (mStatus == 0) {
            super.onBackPressed();
            return;
        }
        // Once a state has arrived, a known session is cancelled instead of going back directly;
        // cancelDownload finishes when the cancel completes.
        if (mSessionId != 0) cancelDownload();
        else {
            super.onBackPressed();
        }
    }

    private void cancelDownload() {
        ActionLogUtils.writeActionLog(mContext, "expand", "back");
        // Both outcomes finish, and the isFinishing checks avoid calling finish again if the
        // activity is already finishing.
        mInstallManager.cancelInstall(mSessionId).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                if (!isFinishing()) {
                    finish();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (!isFinishing()) {
                    finish();
                }
            }
        });
    }

    @NonNull
    @Override
    public AssetManager getAssets() {
        // Asks SplitInstallHelper to load split resources into this activity on every asset or
        // resource lookup, so resources from installed splits can be resolved here.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @NonNull
    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
