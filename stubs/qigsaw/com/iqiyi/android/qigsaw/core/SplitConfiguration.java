// Stand-in for Qigsaw's com.iqiyi.android.qigsaw.core.SplitConfiguration: the host's settings handed to
// Qigsaw.install (logger, reporters, fake components, load mode).
package com.iqiyi.android.qigsaw.core;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;

import com.iqiyi.android.qigsaw.core.common.SplitLog;
import com.iqiyi.android.qigsaw.core.splitreport.SplitInstallReporter;
import com.iqiyi.android.qigsaw.core.splitreport.SplitLoadReporter;
import com.iqiyi.android.qigsaw.core.splitreport.SplitUninstallReporter;
import com.iqiyi.android.qigsaw.core.splitreport.SplitUpdateReporter;

public final class SplitConfiguration {

    public final int splitLoadMode;
    public final SplitLog.Logger logger;
    public final boolean verifySignature;
    public final SplitLoadReporter loadReporter;
    public final SplitInstallReporter installReporter;
    public final SplitUninstallReporter uninstallReporter;
    public final SplitUpdateReporter updateReporter;
    public final boolean consumerObtainUserConfirmation;
    public final Class<? extends Activity> fakeActivityClass;
    public final Class<? extends Service> fakeServiceClass;
    public final Class<? extends BroadcastReceiver> fakeReceiverClass;

    private SplitConfiguration(Builder b) {
        splitLoadMode = b.splitLoadMode;
        logger = b.logger;
        verifySignature = b.verifySignature;
        loadReporter = b.loadReporter;
        installReporter = b.installReporter;
        uninstallReporter = b.uninstallReporter;
        updateReporter = b.updateReporter;
        consumerObtainUserConfirmation = b.consumerObtainUserConfirmation;
        fakeActivityClass = b.fakeActivityClass;
        fakeServiceClass = b.fakeServiceClass;
        fakeReceiverClass = b.fakeReceiverClass;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private int splitLoadMode;
        private SplitLog.Logger logger;
        private boolean verifySignature = true;
        private SplitLoadReporter loadReporter;
        private SplitInstallReporter installReporter;
        private SplitUninstallReporter uninstallReporter;
        private SplitUpdateReporter updateReporter;
        private boolean consumerObtainUserConfirmation;
        private Class<? extends Activity> fakeActivityClass;
        private Class<? extends Service> fakeServiceClass;
        private Class<? extends BroadcastReceiver> fakeReceiverClass;

        private Builder() {
        }

        public Builder splitLoadMode(int mode) {
            splitLoadMode = mode;
            return this;
        }

        public Builder logger(SplitLog.Logger value) {
            logger = value;
            return this;
        }

        public Builder verifySignature(boolean value) {
            verifySignature = value;
            return this;
        }

        public Builder loadReporter(SplitLoadReporter value) {
            loadReporter = value;
            return this;
        }

        public Builder installReporter(SplitInstallReporter value) {
            installReporter = value;
            return this;
        }

        public Builder uninstallReporter(SplitUninstallReporter value) {
            uninstallReporter = value;
            return this;
        }

        public Builder updateReporter(SplitUpdateReporter value) {
            updateReporter = value;
            return this;
        }

        public Builder consumerObtainUserConfirmation(boolean value) {
            consumerObtainUserConfirmation = value;
            return this;
        }

        public Builder fakeActivityClass(Class<? extends Activity> value) {
            fakeActivityClass = value;
            return this;
        }

        public Builder fakeServiceClass(Class<? extends Service> value) {
            fakeServiceClass = value;
            return this;
        }

        public Builder fakeReceiverClass(Class<? extends BroadcastReceiver> value) {
            fakeReceiverClass = value;
            return this;
        }

        public SplitConfiguration build() {
            return new SplitConfiguration(this);
        }
    }
}
