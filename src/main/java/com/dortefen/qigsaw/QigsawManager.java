/*
 * Static entry point that wires Qigsaw into the app and answers queries about split modules.
 * applicatonAttachBaseContext installs Qigsaw with this package's downloader, logger, reporters
 * and fake activity, service and receiver classes. applicationOnCreate then notifies Qigsaw and
 * registers the split activity callbacks, and applicationGetResources forwards resource access.
 * Install queries compare the split names known to AABExtension with the modules
 * SplitInstallManager reports as installed, and a fixed table maps module names to WubaSplitInfo
 * entries.
 */
package com.dortefen.qigsaw;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.iqiyi.android.qigsaw.core.Qigsaw;
import com.iqiyi.android.qigsaw.core.SplitConfiguration;
import com.iqiyi.android.qigsaw.core.extension.AABExtension;
import com.dortefen.WubaSetting;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.qigsaw.update.SplitsUpdateService;
import com.dortefen.utils.ProcessUtil;

import java.util.Map;
import java.util.Set;

public final class QigsawManager {
    public static final String TAG = "QigsawManager";
    /**
     * Module-name constants; each one is a key in wubaSplitInfos.
     */
    public static final String FINANCE_MODULE_NAME = "WubaFinanceFeature";

    public static final String HOUSE_MODULE_NAME = "WubaHouseFeature";

    public static final String HOUSE_AJK_MODULE_NAME = "WubaHouseAJKFeature";

    public static final String JOB_MODULE_NAME = "WubaJobFeature";

    public static final String HUANGYE_MODULE_NAME = "WubaHuangyeFeature";

    public static final String PINCHE_MODULE_NAME = "WubaPincheFeature";

    public static final String SALE_MODULE_NAME = "WubaSaleFeature";

    public static final String CAR_MODULE_NAME = "WubaCarFeature";

    public static final String NEW_CAR_MODULE_NAME = "WubaNewCarFeature";

    public static final String TRIBE_MODULE_NAME = "WubaTribeFeature";

    public static final String JOB_INNER_MODULE_NAME = "WubaJobInnerFeature";

    /**
     * Filled once in the static block and not changed by this class; lookups for names not in it
     * return null.
     */
    private static Map<String, WubaSplitInfo> wubaSplitInfos = new ArrayMap<>();

    static {
        wubaSplitInfos.put(FINANCE_MODULE_NAME, new WubaSplitInfo("finance", "金融"));
        wubaSplitInfos.put(HOUSE_MODULE_NAME, new WubaSplitInfo("house", "房产"));
        wubaSplitInfos.put(HOUSE_AJK_MODULE_NAME, new WubaSplitInfo("houseajk", "安居客"));
        wubaSplitInfos.put(JOB_MODULE_NAME, new WubaSplitInfo("job", "招聘"));
        wubaSplitInfos.put(HUANGYE_MODULE_NAME, new WubaSplitInfo("huangye", "本地服务"));
        wubaSplitInfos.put(PINCHE_MODULE_NAME, new WubaSplitInfo("pinche", "拼车"));
        wubaSplitInfos.put(SALE_MODULE_NAME, new WubaSplitInfo("sale", "二手物品"));
        wubaSplitInfos.put(CAR_MODULE_NAME, new WubaSplitInfo("car", "二手车"));
        wubaSplitInfos.put(NEW_CAR_MODULE_NAME, new WubaSplitInfo("newcar", "新车"));
        wubaSplitInfos.put(TRIBE_MODULE_NAME, new WubaSplitInfo("tribe", "部落"));
        wubaSplitInfos.put(JOB_INNER_MODULE_NAME, new WubaSplitInfo("job_inner", "招聘大类"));
    }

    private QigsawManager() {
    }

    /**
     * Returns every split name the library knows, whether installed or not.
     */
    public static Set<String> getSplitNames() {
        return AABExtension.getInstance().getSplitNames();
    }

    public static boolean isAllSplitsInstalled(Context context) {
        // Compares counts only: with 11 split names and 11 installed modules it returns true
        // without matching the names one by one.
        return AABExtension.getInstance().getSplitNames().size() == SplitInstallManagerFactory.create(context).getInstalledModules().size();
    }

    public static void applicatonAttachBaseContext(@NonNull Application application) {
        LOGGER.i(TAG, "参数: QIGSAW_HOST_DEBUG = " + WubaSetting.QIGSAW_HOST_DEBUG + ", QIGSAW_HOST = " + WubaSetting.QIGSAW_HOST + ", IS_AAB_ENABLE" + WubaSetting.IS_AAB_ENABLE);
        // Builds the configuration once and hands it to Qigsaw.install together with the
        // downloader; the logger and each reporter receive the library's events of their kind.
        Qigsaw.install(application,
                new QigsawDownloader(),
                SplitConfiguration.newBuilder()
                        .splitLoadMode(2)
                        .logger(new QigsawLogger())
                        .verifySignature(true)
                        .loadReporter(new QigsawSplitLoadReporter())
                        .installReporter(new QigsawSplitInstallReporter())
                        .uninstallReporter(new QigsawSplitUninstallReporter())
                        .updateReporter(new QigsawSplitUpdateReporter())
                        .consumerObtainUserConfirmation(true)
                        .fakeActivityClass(QigsawFakeActivity.class)
                        .fakeServiceClass(QigsawFakeService.class)
                        .fakeReceiverClass(QigsawFakeReceiver.class)
                        .build());
    }

    public static void applicationOnCreate() {
        Qigsaw.onApplicationCreated();
        Qigsaw.registerSplitActivityLifecycleCallbacks(new QigsawSplitActivityLifecycleCallbacks());
    }

    public static void applicationGetResources(@NonNull Resources resources) {
        Qigsaw.onApplicationGetResources(resources);
    }

    public static void checkSplitsUpdate(@NonNull Context context) {
        // Outside the main process nothing is started, so the update service is started only from
        // the main process.
        if (ProcessUtil.isMainProcess(context)) SplitsUpdateService.startService(context);
    }

    public static boolean isSplitInstalled(@NonNull Context context, @NonNull String moduleName) {
        // Modules that are not splits ship with the base app.
        if (!AABExtension.getInstance().getSplitNames().contains(moduleName)) {
            return true;
        }
        // A new manager is created on each call, and the result is whether the split is in its
        // installed set.
        SplitInstallManager installManager = SplitInstallManagerFactory.create(context);
        return installManager.getInstalledModules().contains(moduleName);
    }

    public static WubaSplitInfo getWubaSplitInfo(@NonNull String moduleName) {
        // Returns null for names missing from the table.
        return wubaSplitInfos.get(moduleName);
    }
}
