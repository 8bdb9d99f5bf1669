/*
 * Background job that asks the server whether a newer split configuration exists and, if so,
 * downloads it and hands it to Qigsaw. onHandleIntent sends the current split-info version, the
 * app version and the base package timestamp, then parses the reply with SplitsUpdateParser. It
 * checks that the new version names a file inside the files directory, downloads to a .tmp file,
 * renames it to <version>.json and calls Qigsaw.updateSplits with that path. Each step runs
 * synchronously on the service's worker thread.
 */
package com.dortefen.qigsaw.update;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.iqiyi.android.qigsaw.core.Qigsaw;
import com.iqiyi.android.qigsaw.core.splitrequest.splitinfo.SplitInfoManager;
import com.iqiyi.android.qigsaw.core.splitrequest.splitinfo.SplitInfoManagerService;
import com.dortefen.WubaSetting;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxFileDownloadParser;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rx.RxDataManager;

import java.io.File;
import java.io.IOException;

/**
 * function : 从后台下载最新的分割数据
 **/
public class SplitsUpdateService extends IntentService {

    private static final String TAG = "SplitsUpdateService";

    private static final String TMP = ".tmp";

    public SplitsUpdateService() {
        super("SplitsUpdateService");
    }

    /**
     * Starts the service; a failure to start is logged and swallowed.
     */
    public static void startService(Context context) {
        try {
            Intent it = new Intent();
            it.setClass(context, SplitsUpdateService.class);
            context.startService(it);
        } catch (Exception e) {
            LOGGER.e(TAG, e.getMessage());
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        SplitInfoManager manager = SplitInfoManagerService.getInstance();
        // Without a split info manager there is no current version to compare against, so nothing
        // is requested.
        if (manager == null) {
            return;
        }
        String splitInfoVersion = manager.getCurrentSplitInfoVersion();
        try {
            // For a version containing underscores, only the second segment is sent and compared;
            // for example "a_7" becomes "7", and "a_7_b" also becomes "7".
            if (splitInfoVersion.contains("_")) {
                String[] arr = splitInfoVersion.split("_");
                //取"_"分割后的下标为1的值
                splitInfoVersion = arr[1];
            }
            // The release flag picks the production or the debug host; both use the same path.
            String url = WubaSetting.IS_RELEASE_PACKGAGE ? WubaSetting.QIGSAW_HOST + "/cutPackage/getSplitConfig" :
                    WubaSetting.QIGSAW_HOST_DEBUG + "/cutPackage/getSplitConfig";
            RxRequest rxRequest = new RxRequest().setMethod(0)
                    .setUrl(url)
                    .addParam("appVersion", AppCommonInfo.sVersionCodeStr)
                    .addParam("baseApkTimestamp", WubaSettingCommon.PACKAGE_TIME)
                    .addParam("splitInfoVersion", splitInfoVersion)
                    .setParser(new SplitsUpdateParser());
            SplitsUpdateInfo splitsUpdateInfo = (SplitsUpdateInfo) RxDataManager.getHttpEngine().execSync(rxRequest).exec();
            LOGGER.i(TAG, "url = " + url + ", appVersion = " + AppCommonInfo.sVersionCodeStr + ", baseApkTimestamp = " + WubaSettingCommon.PACKAGE_TIME + ", splitInfoVersion = " + splitInfoVersion + ", splitsUpdateInfo: " + splitsUpdateInfo);
            if (splitsUpdateInfo != null) {
                if (splitsUpdateInfo.code == 200) {
                    // A download happens only on code 200 with a non-empty version that differs
                    // from the local one, so a repeated reply for the same version does nothing.
                    if (!TextUtils.isEmpty(splitsUpdateInfo.splitInfoVersion) && !splitInfoVersion.equals(splitsUpdateInfo.splitInfoVersion)) {
                        StringBuilder builder = new StringBuilder(getFilesDir().getAbsolutePath()).append(File.separator)
                                .append(splitsUpdateInfo.splitInfoVersion)
                                .append(".json");
                        // The server-given version becomes part of a file name, so a value such as
                        // "../x" that resolves outside the files directory is rejected before
                        // anything is written.
                        if (!isInsideDir(getFilesDir(), builder.toString())) {
                            LOGGER.i(TAG, "invalid splitInfoVersion = " + splitsUpdateInfo.splitInfoVersion);
                            return;
                        }
                        // Downloading to a .tmp name keeps a partial file off the final .json
                        // path; a leftover temp file from an earlier run is removed first.
                        File splitInfoFile = new File(builder.toString() + TMP);
                        if (splitInfoFile.exists()) {
                            boolean deleted = splitInfoFile.delete();
                            LOGGER.i(TAG, "delete tmp download file = " + deleted);
                        }
                        RxRequest downloadRequest = new RxRequest()
                                .setUrl(splitsUpdateInfo.url)
                                .setMethod(0)
                                .setDownloadFile(splitInfoFile.getAbsolutePath())
                                .setParser(new RxFileDownloadParser());
                        File downloadFile = (File) RxDataManager.getHttpEngine().execSync(downloadRequest).exec();
                        if (downloadFile != null && downloadFile.exists()) {
                            // The finished download is moved to the final name, and Qigsaw is then
                            // given the new version and that path.
                            boolean rename = downloadFile.renameTo(new File(builder.toString()));
                            LOGGER.i(TAG, "download update split config file = " + rename);
                            //更新
                            Qigsaw.updateSplits(this, splitsUpdateInfo.splitInfoVersion, builder.toString());
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Any Throwable from the request, the parsing, the file work or the update is logged,
            // and the run ends without a retry.
            LOGGER.e(TAG, e.getMessage());
        }
    }


    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first; the
     * appended separator keeps a sibling such as files2 from matching files.
     */
    private static boolean isInsideDir(File dir, String path) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return new File(path).getCanonicalPath().startsWith(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Loads split resources into the service as soon as it is created.
        SplitInstallHelper.loadResources(this);
    }
}
