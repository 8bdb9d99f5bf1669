/*
 * Serves as the app-wide entry point for React Native pages: configuration, bundle metadata and
 * fragment lookups all pass through one lazily created singleton. An app first fills an Initiater
 * and calls its init, which checks the settings, copies them into the singleton and returns an
 * Observable. That Observable unpacks the packaged bundles, reads bundle metadata from disk into
 * an in-memory map on an IO thread, and then initializes WubaRNFactory on the main thread. Later
 * callers read that map to build ReactNative instances. They can also update it, clear it with the
 * on-disk cache, or override entries with debug-only intercept bundles.
 */
package com.dortefen.rn;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.dortefen.rn.authority.BundlePathAspect;
import com.dortefen.rn.common.RNCommonFragmentDelegate;
import com.dortefen.rn.common.bean.BundleInfo;
import com.dortefen.rn.common.bean.OriginalBundleInfo;
import com.dortefen.rn.common.log.WubaRNLogger;
import com.dortefen.rn.config.WubaRNConfig;
import com.dortefen.rn.debug.WubaRNExceptionHandler;
import com.dortefen.rn.hack.pointcut.DevSupportManagerShowErrorPointcut;
import com.dortefen.rn.hack.pointcut.FrescoModulePointcut;
import com.dortefen.rn.hack.pointcut.ModuleMethodInvokePointcut;
import com.dortefen.rn.hack.pointcut.NetworkingPointcut;
import com.dortefen.rn.hack.pointcut.RNExceptionPointcut;
import com.dortefen.rn.hack.pointcut.ReactWebViewManagerPointcut;
import com.dortefen.rn.hack.pointcut.TextlnputCharFilterAspectlmpl;
import com.dortefen.rn.net.WubaRNNetCenter;
import com.dortefen.rn.strategy.BundleFileManager;
import com.dortefen.rn.strategy.cache.ReactNative;
import com.dortefen.rn.supportor.WubaRNSupportor;
import com.dortefen.rn.supportor.pointcuts.IBundlePathPointcut;
import com.dortefen.rn.supportor.pointcuts.IDevSupportManagerShowErrorPointcut;
import com.dortefen.rn.supportor.pointcuts.IFrescoModuleAspect;
import com.dortefen.rn.supportor.pointcuts.INativeModuleMethodInvokePointcut;
import com.dortefen.rn.supportor.pointcuts.INetworkingModulePointcut;
import com.dortefen.rn.supportor.pointcuts.IRNExceptionInvokePointcut;
import com.dortefen.rn.supportor.pointcuts.IReactTextInputManagerInstanceAspect;
import com.dortefen.rn.supportor.pointcuts.IReactWebViewManagerPointcut;
import com.dortefen.rn.supportor.pointcuts.base.PointcutSpec;
import com.dortefen.rn.supportor.pointcuts.base.Provider;
import com.dortefen.rn.switcher.RNDebugSwitcher;
import com.dortefen.rn.utils.WubaRNFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 应用中使用的RN功能总入口
 * 1、外部RN Activity（真正使用RN的Activity）使用前、需要调用init进行一次初始化
 * 2、特殊情况下的内存写入和清除
 */
public class WubaRNManager {
	private static final String HAD_RELEASE_BUND_IN_ASSETS = "had_release_assets_bundle";
	/**
	 * Bundle metadata keyed by bundle ID; synchronized because init fills it on an IO scheduler
	 * thread while the public getters and updaters can be called from other threads.
	 */
	private Map<String, BundleInfo> BUNDLES = Collections.synchronizedMap(new HashMap<String, BundleInfo>());

	private String mMainComponentName;
	private String mAppid;
	private boolean mDebuggable;
	private boolean overrideExistingModule;
	private int mCoreVersion;
	private Initiater.ExceptionHandlerCreator mExceptionHandlerCreator;
	private Initiater.StatisticsHandler mStatisticsHandler;
	private WubaRNConfig mWubaRNConfig;

	private Context mAppContext;

	/**
	 * Deprecated registry of fragment delegates keyed by caller-chosen int IDs; a concurrent map
	 * so registration and lookup need no extra locking.
	 */
	private ConcurrentHashMap<Integer, RNCommonFragmentDelegate> mRNCommonFragmentContainer = new ConcurrentHashMap<>();
	private ConcurrentHashMap<Integer, Fragment> mFragmentContainer = new ConcurrentHashMap<>();

	private boolean isVerify;

	/**
	 * Holder-class idiom: the JVM creates INSTANCE only on first use of the holder, and class
	 * initialization makes that creation thread-safe without locks.
	 */
	public static WubaRNManager getInstance() {
		return WubaRNManagerHolder.INSTANCE;
	}

	private static class WubaRNManagerHolder {
		private static WubaRNManager INSTANCE = new WubaRNManager();
	}

	private WubaRNManager() {

	}

	/**
	 * Reached only through Initiater.init, so the handlers, config, appid and override flag are
	 * already set when this runs. Steps before the return run synchronously on the caller's
	 * thread; the returned chain does nothing until subscribed.
	 */
	private Observable<Boolean> init(Context appContext, String mainComponentName, boolean debuggable) {

		// Keeping the application context rather than the given one prevents the singleton from
		// holding a short-lived Activity.
		mAppContext = appContext.getApplicationContext();

		if (mWubaRNConfig != null) {
			mWubaRNConfig.init(mAppContext);
		}

		BundleFileManager.getInstance().prepare(mAppContext);

		mMainComponentName = mainComponentName;
		mDebuggable = debuggable;
		WubaRNLogger.init(debuggable);

		/**
		 * 注册织入切点
		 */
		WubaRNSupportor.get().regist(new WubaRNSupportor.PointcutsRegistry() {
			@Override
			public List<PointcutSpec> getPointcuts() {
				// Each spec pairs a pointcut interface with a provider that builds a new
				// implementation whenever it is asked, so WubaRNSupportor can create the aspects
				// lazily.
				List<PointcutSpec> specs = new ArrayList<>();
				specs.add(new PointcutSpec(IBundlePathPointcut.class, new Provider<IBundlePathPointcut>() {
					@Override
					public IBundlePathPointcut get() {
						return new BundlePathAspect();
					}
				}));

				specs.add(new PointcutSpec(INativeModuleMethodInvokePointcut.class, new Provider<INativeModuleMethodInvokePointcut>() {
					@Override
					public INativeModuleMethodInvokePointcut get() {
						return new ModuleMethodInvokePointcut();
					}
				}));

				specs.add(new PointcutSpec(INetworkingModulePointcut.class, new Provider<INetworkingModulePointcut>() {
					@Override
					public INetworkingModulePointcut get() {
						return new NetworkingPointcut();
					}
				}));
				specs.add(new PointcutSpec(IRNExceptionInvokePointcut.class, new Provider<IRNExceptionInvokePointcut>() {
					@Override
					public IRNExceptionInvokePointcut get() {
						return new RNExceptionPointcut();
					}
				}));
				specs.add(new PointcutSpec(IReactTextInputManagerInstanceAspect.class, new Provider<IReactTextInputManagerInstanceAspect>() {
					@Override
					public IReactTextInputManagerInstanceAspect get() {
						return new TextlnputCharFilterAspectlmpl();
					}
				}));
				specs.add(new PointcutSpec(IDevSupportManagerShowErrorPointcut.class, new Provider<IDevSupportManagerShowErrorPointcut>() {
					@Override
					public IDevSupportManagerShowErrorPointcut get() {
						return new DevSupportManagerShowErrorPointcut();
					}
				}));
				specs.add(new PointcutSpec(IReactWebViewManagerPointcut.class, new Provider<IReactWebViewManagerPointcut>() {
					@Override
					public IReactWebViewManagerPointcut get() {
						return new ReactWebViewManagerPointcut();
					}
				}));
				specs.add(new PointcutSpec(IFrescoModuleAspect.class, new Provider<IFrescoModuleAspect>() {
					@Override
					public IFrescoModuleAspect get() {
						return new FrescoModulePointcut();
					}
				}));
				return specs;
			}
		});

		WubaRNNetCenter.getInstance().requestVerify();

		// The release, filter and first map run on the IO scheduler because of subscribeOn; the
		// later map runs on the main thread.
		return RNReleaseInnerBundleHelper.getInstance().release(mAppContext).filter(new Func1<Boolean, Boolean>() {
			//仅在释放结果为true时继续
			@Override
			public Boolean call(Boolean aBoolean) {
				// A false release result is dropped here, so neither disk loading nor
				// WubaRNFactory init happens and the subscriber receives no value.
				return aBoolean;
			}
		}).map(new Func1<Boolean, Boolean>() {
			//对本地化数据进行处理
			@Override
			public Boolean call(Boolean aBoolean) {
				// An empty config yields a null value rather than false, and that null still flows
				// on to the main-thread step below.
				boolean success = false;
				String configJson = BundleFileManager.getInstance().readConfigJson();
				if (TextUtils.isEmpty(configJson)) {
					return null;
				}

				// Gson returns null for JSON text that holds only a null literal; that case
				// reports false but still lets the factory step run.
				OriginalBundleInfo bundleInfo = new Gson().fromJson(configJson, OriginalBundleInfo.class);
				if (bundleInfo == null) {
					return success;
				}
				success = true;

				mCoreVersion = bundleInfo.getCommonVer();

				// First pass loads every bundle listed in the config; entries whose info reads
				// back empty are skipped.
				for (OriginalBundleInfo.DataEntity bundleData : bundleInfo.getData()) {
					BundleInfo buzBundleInfo = BundleFileManager.getInstance().readbuzBundleInfoByBundleID(String.valueOf(bundleData.getBundleId()));
					if (!buzBundleInfo.isEmpty()) {
						BUNDLES.put(buzBundleInfo.getBundleID(), buzBundleInfo);
					}
				}

				// Second pass scans every subdirectory of the bundle base dir, named by bundle ID,
				// to pick up bundles absent from the config; a bundle found by both passes is
				// simply put twice under the same key.
				File file = BundleFileManager.getInstance().getBundleBaseDir();
				for (File childFile : file.listFiles()) {
					if (childFile.isDirectory()) {
						String bundleID = childFile.getName();
						BundleInfo buzBundleInfo = BundleFileManager.getInstance().readbuzBundleInfoByBundleID(bundleID);
						if (!buzBundleInfo.isEmpty()) {
							BUNDLES.put(buzBundleInfo.getBundleID(), buzBundleInfo);
						}
					}
				}
				// Run last so debug-mode intercept bundles win over whatever was just read from
				// disk.
				replaceInnerBundleByFERemote();

				return success;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new Func1<Boolean, Boolean>() {
			@Override
			public Boolean call(Boolean aBoolean) {
				// Factory setup needs the main thread and must follow bundle loading, hence its
				// place after observeOn; the incoming value, including null, is passed on
				// unchanged.
				WubaRNFactory.getInstance().init(mAppContext, mainComponentName);
				return aBoolean;
			}
		}).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 初始化异常处理器
	 */
	private void setExceptionHandlerCreator(Initiater.ExceptionHandlerCreator exceptionHandlerCreator) {
		mExceptionHandlerCreator = exceptionHandlerCreator;
	}

	private void setWubaRNConfig(WubaRNConfig wubaRNConfig) {
		this.mWubaRNConfig = wubaRNConfig;
	}

	public WubaRNConfig getWubaRNConfig() {
		return mWubaRNConfig;
	}

	/**
	 * 获取公共请求头，未配置时返回空map
	 */
	public Map<String, String> getCommonHeaders(String accessToken) {
		// Falls back to a new empty map when either the config or its header handler is missing,
		// so callers never receive null.
		return mWubaRNConfig != null && mWubaRNConfig.getWubaRNHeaderHandler() != null ? mWubaRNConfig.getWubaRNHeaderHandler().getCommonHeaders(accessToken) : new HashMap<String, String>();
	}

	public Context getAppContext() {
		return mAppContext;
	}

	public void setAppid(String appid) {
		mAppid = appid;
	}

	public String getAppid() {
		return mAppid;
	}

	public void setOverrideExistingModule(boolean overrideExistingModule) {
		this.overrideExistingModule = overrideExistingModule;
	}

	public boolean canOverrideExistingModule() {
		return this.overrideExistingModule;
	}

	public void setVerify(boolean verify) {
		isVerify = verify;
	}

	public boolean isVerify() {
		return isVerify;
	}


	/**
	 * 获取应用版本号，未配置时返回空字符串
	 */
	public String getAppVersionCodeStr() {
		// Returns an empty string when no config or common-info handler is set.
		return mWubaRNConfig != null && mWubaRNConfig.getWubaRNCommonInfoHandler() != null ? mWubaRNConfig.getWubaRNCommonInfoHandler().getAppVersionCodeStr() : "";
	}

	/**
	 * 获取异常捕获器
	 */
	public WubaRNExceptionHandler getExceptionHandler() {
		// Asks the creator for a handler on every call; returns null before Initiater.init has
		// supplied a creator.
		if (mExceptionHandlerCreator != null) {
			return mExceptionHandlerCreator.create();
		}
		return null;
	}

	/**
	 * 使用前需要调用{@link #init}进行初始化
	 * 用于处理RN运行过程中抛出的各种异常
	 *
	 * @param e 异常对象
	 */
	public void handleException(Throwable e) {
		handleException(mAppContext, e);
	}

	/**
	 * 使用前需要调用{@link #init}进行初始化
	 * 用于处理RN运行过程中抛出的各种异常
	 *
	 * @param ctx 当前上下文
	 * @param e   异常对象
	 */
	public void handleException(Context ctx, Throwable e) {
		// Returns silently before init or when the context or exception is null; a null handler
		// from the creator is also ignored.
		if (mExceptionHandlerCreator == null || e == null || ctx == null) {
			return;
		}
		WubaRNExceptionHandler handler = mExceptionHandlerCreator.create();
		if (handler != null) {
			handler.handleException(ctx, e);
		}
	}

	public void statistics(String pageType, String eventID, String... params) {
		// Events are dropped when no statistics handler was given to the Initiater.
		if (mStatisticsHandler != null) {
			mStatisticsHandler.s(pageType, eventID, params);
		}
	}

	/**
	 * Never returns null: an unknown ID yields a new blank BundleInfo. The ID is written onto the
	 * returned object, which for a known bundle is the shared instance stored in BUNDLES.
	 */
	public BundleInfo getBundleInfo(String bundleId) {
		BundleInfo bundleInfo = BUNDLES.get(bundleId);
		if (bundleInfo == null) {
			bundleInfo = new BundleInfo();
		}

		bundleInfo.setBundleID(bundleId);

		return bundleInfo;
	}

	public String getCoreVersion() {
		return String.valueOf(mCoreVersion);
	}


	public BundleFileManager getBundleFileManager(Context context) {
		return BundleFileManager.getInstance().prepare(context);
	}


	/**
	 * 获取ReactNative实例，调试模式下或没有对应bundle信息时返回null
	 */
	public ReactNative getReactNative(Context ctx, String bundleID) {
		BundleInfo bundleInfo = BUNDLES.get(bundleID);

		// Returns null both for an unknown bundle and whenever the debug switch is on, so callers
		// must handle null.
		if (bundleInfo != null && !RNDebugSwitcher.getInstance().isDebug()) {
			WubaRN wubaRNInstance = WubaRNFactory.getInstance().getWubaRN(ctx);

			ReactNative rnInstance = new ReactNative(bundleInfo, wubaRNInstance);
			return rnInstance;
		}

		return null;
	}


	public void updateCoreVersion(int coreVersion) {
		mCoreVersion = coreVersion;
	}


	public void updateBundleInfo(Context context, BundleInfo bundleInfo) {
		// Updates the in-memory entry and the persisted info file, so the next init reads the same
		// data back.
		BUNDLES.put(bundleInfo.getBundleID(), bundleInfo);
		BundleFileManager.getInstance().prepare(context).updateInfoFile(bundleInfo);
	}

	public ReactNative createReactNative(Context ctx, BundleInfo bundleInfo) {
		// Unlike getReactNative, this ignores BUNDLES and the debug switch and always builds an
		// instance from the given info.
		WubaRN wubaRNInstance = WubaRNFactory.getInstance().getWubaRN(ctx);
		ReactNative rnInstance = new ReactNative(bundleInfo, wubaRNInstance);
		return rnInstance;
	}

	public boolean isDebuggable() {
		return mDebuggable;
	}

	@VisibleForTesting
	public final Map<String, BundleInfo> mInterceptBundles = new HashMap<>();

	@VisibleForTesting
	public void addInterceptBundleForFE(BundleInfo bundleInfo) {
		// Ignored unless the debug switch is on; the bundle goes into both maps so it takes effect
		// now and survives a later init.
		if (!RNDebugSwitcher.getInstance().isDebug()) {
			return;
		}
		if (bundleInfo != null) {
			mInterceptBundles.put(bundleInfo.getBundleID(), bundleInfo);
			BUNDLES.put(bundleInfo.getBundleID(), bundleInfo);
		}
	}

	@VisibleForTesting
	public void replaceInnerBundleByFERemote() {
		if (!RNDebugSwitcher.getInstance().isDebug()) {
			return;
		}
		// Copies every intercept over BUNDLES, replacing any entry with the same ID; does nothing
		// outside debug mode.
		for (Map.Entry<String, BundleInfo> entry : mInterceptBundles.entrySet()) {
			BUNDLES.put(entry.getKey(), entry.getValue());
		}
	}

	@Deprecated
	public void registRNFragmentByFragmentID(int identi, RNCommonFragmentDelegate delegate) {
		// Null delegates are ignored, so a lookup never returns null for an ID that was registered
		// once.
		if (delegate == null) return;
		WubaRNManager.getInstance().writeLog(WubaRNManager.class, "registRNFragmentByFragmentID", identi, delegate);
		mRNCommonFragmentContainer.put(identi, delegate);
	}

	/**
	 * Current replacement for the deprecated delegate registry; a second registration under the
	 * same ID replaces the earlier fragment.
	 */
	public void registFragmentByFragmentID(int identi, Fragment delegate) {
		if (delegate == null) return;
		WubaRNManager.getInstance().writeLog(WubaRNManager.class, "registFragmentByFragmentID", identi, delegate);
		mFragmentContainer.put(identi, delegate);
	}

	@Deprecated
	public void removeRNFragment(int fragmentID) {
		WubaRNManager.getInstance().writeLog(WubaRNManager.class, "removeRNFragment", fragmentID);
		mRNCommonFragmentContainer.remove(fragmentID);

	}

	/**
	 * Callers must remove their ID when done, because the map otherwise keeps a strong reference
	 * to the fragment.
	 */
	public void removeWubaRNTrigger(int fragmentID) {
		WubaRNManager.getInstance().writeLog(WubaRNManager.class, "removeWubaRNTrigger", fragmentID);
		mFragmentContainer.remove(fragmentID);
	}

	@Deprecated
	public RNCommonFragmentDelegate getRNCommonFragmentDelegateByFragmentId(int fragmentID) {
		RNCommonFragmentDelegate delegate = mRNCommonFragmentContainer.get(fragmentID);
		WubaRNManager.getInstance().writeLog(WubaRNManager.class, "getRNCommonFragmentDelegateByFragmentId", fragmentID, delegate);
		return delegate;
	}

	/**
	 * Returns null for an unregistered or removed ID; each lookup is also logged through writeLog.
	 */
	public Fragment getFragmentByFragmentID(int fragmentID) {
		Fragment fragment = mFragmentContainer.get(fragmentID);
		WubaRNManager.getInstance().writeLog(WubaRNManager.class, "getFragmentByFragmentID", fragmentID, fragment);
		return fragment;
	}

	private void setStatistics(Initiater.StatisticsHandler statisticsHandler) {
		this.mStatisticsHandler = statisticsHandler;
	}

	/**
	 * Builder whose init is the only path into the manager's private init; the setters can be
	 * chained in any order before init.
	 */
	public static class Initiater {
		private boolean overrideExistingModule = false;
		private String mMainComponentName;
		private boolean mDebuggable;
		private ExceptionHandlerCreator mExceptionHandlerCreator;
		private StatisticsHandler mStatisticsHandler;
		private WubaRNConfig wubaRNConfig;
		private String mAppid;

		@DrawableRes
		private int mDrawableId;

		public Initiater setMainComponentName(String componentName) {
			mMainComponentName = componentName;
			return this;
		}

		public Initiater setExceptionHandlerCreator(ExceptionHandlerCreator exceptionHandlerCreator) {
			mExceptionHandlerCreator = exceptionHandlerCreator;
			return this;
		}

		public Initiater isDebuggable(boolean debuggable) {
			mDebuggable = debuggable;
			return this;
		}

		public Initiater setStatisticsHandler(StatisticsHandler statisticsHandler) {
			mStatisticsHandler = statisticsHandler;
			return this;
		}

		public Initiater setWubaRNConfig(WubaRNConfig wubaRNConfig) {
			this.wubaRNConfig = wubaRNConfig;
			return this;
		}

		public Initiater setAppid(String appid) {
			mAppid = appid;
			return this;
		}

		public interface ExceptionHandlerCreator {
			/**
			 * 创建异常处理器
			 */
			WubaRNExceptionHandler create();
		}

		public interface StatisticsHandler {
			void s(String pageType, String eventID, String... params);
		}

		public Initiater canOverrideExistingModule(boolean overrideExistingModule) {
			this.overrideExistingModule = overrideExistingModule;
			return this;
		}

		/**
		 * Throws InitException, a RuntimeException, synchronously before any work starts if the
		 * appid is null or empty or no WubaRNConfig was set.
		 */
		public Observable<Boolean> init(Context appContext) {
			if (TextUtils.isEmpty(mAppid)) {
				throw new InitException("Appid must not be null");
			}

			if (wubaRNConfig == null) {
				throw new InitException("WubaRNConfig must not be null");
			}
			// The setters must run before the manager's init, which reads the config and later
			// serves these handlers.
			WubaRNManager.getInstance().setExceptionHandlerCreator(mExceptionHandlerCreator);
			WubaRNManager.getInstance().setStatistics(mStatisticsHandler);
			WubaRNManager.getInstance().setWubaRNConfig(wubaRNConfig);
			WubaRNManager.getInstance().setAppid(mAppid);
			WubaRNManager.getInstance().setOverrideExistingModule(overrideExistingModule);
			// A null or empty main component name is passed on as an empty string.
			return WubaRNManager.getInstance().init(appContext, TextUtils.isEmpty(mMainComponentName) ? "" : mMainComponentName, mDebuggable);
		}
	}

	public static class InitException extends RuntimeException {
		public InitException(String message) {
			super(message);
		}
	}

	/**
	 * Walks each bundle subdirectory: adds its size before deleting it, deletes its contents, and
	 * removes the BUNDLES entry named by the directory. Plain files in the base directory are left
	 * alone; returns 0 when the directory is missing.
	 */
	public double clearBundleCacheAndGetSize(Context context) {
		double clearSize = 0;
		File dir = getBundleFileManager(context).getBundleBaseDir();
		if (dir.exists() && dir.isDirectory()) {
			String bundleID = null;
			for (File file : dir.listFiles()) {
				if (file.isDirectory()) {
					clearSize += WubaRNFileUtils.getFileSizes(file);
					bundleID = file.getName();
					clearBundles(file);
					BUNDLES.remove(bundleID);
				}
			}

		}

		return clearSize;
	}

	/**
	 * Recursively deletes the files under dir; dir itself is deleted only when it is already empty
	 * at the time of the call, so a directory that held entries is emptied but kept. Returns false
	 * when dir does not exist or is not a directory.
	 */
	private boolean clearBundles(File dir) {
		if (dir.exists() && dir.isDirectory()) {
			File[] subFiles = dir.listFiles();
			if (subFiles.length == 0) {
				return dir.delete();
			}
			for (File file : subFiles) {
				if (file.isDirectory()) {
					clearBundles(file);
				} else {
					file.delete();
				}
			}

			return true;
		} else {
			return false;
		}
	}


	public void writeActionLog(String actionType, String page, String clickPosition, HashMap<String,Object> objectHashMap, String... params) {

		// Action logs are dropped silently when no config or action-log handler is set.
		if (mWubaRNConfig != null && mWubaRNConfig.getWubaActionLogHandler() != null) {
			mWubaRNConfig.getWubaActionLogHandler().writeActionLog(actionType, page, clickPosition, objectHashMap, params);
		}
	}


	/**
	 * Lets callers write a log entry tagged with their class; it is dropped when no config or log
	 * handler is set, as before init.
	 */
	public void writeLog(Class<?> c, Object... obj) {

		if (mWubaRNConfig != null && mWubaRNConfig.getWubaRNLogHandler() != null) {
			mWubaRNConfig.getWubaRNLogHandler().writeLog(c, obj);
		}
	}

}
