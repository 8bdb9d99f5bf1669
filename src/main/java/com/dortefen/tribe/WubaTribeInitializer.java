/*
 * Sets up the SDK once, in the app's main process only: it keeps the application context, picks a
 * view pager compat helper, and starts the float window, WOS upload and statistics, preferences
 * and image loader. It also registers the video codec, timeline and action generators and a React
 * Native package factory. init must run before getContext and getCompatAndroidXViewPager return
 * values. configClient writes TribeConfig on its own, at any time.
 */
package com.dortefen.tribe;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.TribeViewPagerUtils;

import com.wbvideo.action.ActionGeneratorRegister;
import com.wbvideo.codec.FFMpegCodecGeneratorRegister;
import com.wbvideo.editor.EditorCodecManager;
import com.wbvideo.hardcodec.HardCodecGeneratorRegister;
import com.wbvideo.mediacodec.MediaCodecGeneratorRegister;
import com.wbvideo.recorder.RecorderCodecManager;
import com.wbvideo.timeline.TimelineGeneratorRegister;
import com.dortefen.platformservice.IWosConfigService;
import com.dortefen.platformservice.PlatFormServiceRegistry;
import com.dortefen.rn.base.WubaBaseReactPackage;
import com.dortefen.rn.common.RNPackageContainer;
import com.dortefen.rn.common.RNPackageExport;
import com.dortefen.tribe.floatwindow.FloatWindowManager;
import com.dortefen.tribe.platformservice.appinfo.AppInfoUtils;
import com.dortefen.tribe.platformvideo.wos.WosConfig;
import com.dortefen.tribe.platformvideo.wos.WosManager;
import com.dortefen.tribe.rn.TribeRNPackage;
import com.dortefen.tribe.utils.PrivatePreferencesUtils;
import com.dortefen.tribe.utils.ProcessUtil;
import com.dortefen.tribe.utils.picture.ImageLoaderUtils;
import com.dortefen.wplayer.statistics.StatisticsManager;

public final class WubaTribeInitializer {
    public static Context applicationContext;
    private static volatile boolean hasInit = false;
    private static ICompatAndroidXViewPager compatAndroidXViewPager;

    private WubaTribeInitializer() {
    }

    public static void init(@NonNull Config config) {
        // Stores the application context of whatever Context is passed, so an Activity given here
        // is not held; a Config with no context throws NullPointerException here. This is assigned
        // before the process check, so getContext works in other processes too.
        applicationContext = config.applicationContext.getApplicationContext();
        if (!ProcessUtil.isMainProcess(applicationContext)) {//若为其他的进程，不进行本SDK内容的初始化
            return;
        }
        if (!hasInit) {
            // The flag is set before the steps run, so later calls skip them even if a step below
            // threw.
            hasInit = true;
            // Falls back to TribeViewPagerUtils when the caller gave no helper in Config.
            compatAndroidXViewPager = (config.compatAndroidXViewPager != null)
                    ? config.compatAndroidXViewPager
                    : new TribeViewPagerUtils();
            FloatWindowManager.INSTANCE.init();
            initWosComponent(applicationContext);
            PrivatePreferencesUtils.init(applicationContext);
            ImageLoaderUtils.setInstance(applicationContext);
            // Registers a factory under the WubaBaseReactPackage key; each getPackage call builds
            // a new TribeRNPackage.
            RNPackageContainer.getInstance().registPackage(WubaBaseReactPackage.class, new RNPackageExport<WubaBaseReactPackage>() {
                @Override
                public WubaBaseReactPackage getPackage() {
                    return new TribeRNPackage();
                }
            });
        }
    }

    public static Context getContext() {
        return applicationContext;
    }

    /**
     * Stays null until init has run in the main process.
     */
    public static ICompatAndroidXViewPager getCompatAndroidXViewPager() {
        return compatAndroidXViewPager;
    }

    public static void configClient(String client, String productId) {
        TribeConfig.client = client;
        TribeConfig.productId = productId;
    }

    private static void initWosComponent(@NonNull Context context) {
        IWosConfigService wosConfigService = PlatFormServiceRegistry.getIWosConfigService();
        // Builds the WOS config from the platform service's hosts and app id only when none is set
        // yet, so a config set up earlier is kept.
        if (WosManager.getWosConfig() == null) {
            String authServer = wosConfigService.getWosAuthServerHost();
            String uploadServer = wosConfigService.getWosUploadServerHost();
            String appId = wosConfigService.getAppId();
            //wos
            WosConfig.Builder builder = new WosConfig.Builder()
                    .authServer(authServer)
                    .uploadServer(uploadServer)
                    .appId(appId);
            WosConfig config = builder.build();
            WosManager.init(config);
        }

        //wos statistics
        StatisticsManager.init(context, wosConfigService.getWosStatisticsAppName());
        StatisticsManager.saveUserInfo(AppInfoUtils.getAndroidId(context));//设置androidId，用于用户标识

        //EditCodec
        FFMpegCodecGeneratorRegister.register();
        RecorderCodecManager.register();
        // For both recorder and editor, the generators are registered before FFMPEG is chosen as
        // the current codec type.
        RecorderCodecManager.setCurrentCodecType(RecorderCodecManager.CodecType.FFMPEG);
        EditorCodecManager.register();
        EditorCodecManager.setCurrentCodecType(EditorCodecManager.CodecType.FFMPEG);

        //others
        TimelineGeneratorRegister.register();
        ActionGeneratorRegister.register();

        //hard codec
        MediaCodecGeneratorRegister.register();
        HardCodecGeneratorRegister.register();

    }

    /**
     * Chained builder for init; init reads the fields directly, and a null helper means the
     * default is used.
     */
    public static class Config {
        private Context applicationContext;
        private ICompatAndroidXViewPager compatAndroidXViewPager;

        public Config setApplicationContext(Context val) {
            this.applicationContext = val;
            return this;
        }

        public Config setCompatAndroidXViewPager(ICompatAndroidXViewPager val) {
            this.compatAndroidXViewPager = val;
            return this;
        }
    }
}
