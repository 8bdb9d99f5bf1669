/*
 * Turns a JumpEntity into an explicit Intent. An interceptor chain gets the first chance to handle
 * it. Otherwise the tradeline selects a Properties file from assets, which is cached per tradeline
 * in a concurrent map, and the pagetype key in that file yields a JumpConfig. The config's target
 * class and flags, plus the entity's fields, make up the Intent. initProperties preloads the
 * "core" file on an IO thread, but any lookup loads a missing tradeline on demand on the caller's
 * thread, so preloading is optional.
 */
package com.dortefen.trade.api.transfer.handler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dortefen.jump.interceptor.InterceptorChain;
import com.dortefen.jump.utils.Logger;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.TransferHandler;
import com.dortefen.transfer.JumpConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class CoreTransferHandler implements TransferHandler {

    /**
     * Maps each tradeline to its loaded properties. findTargetConfig stores only non-null loads,
     * so a tradeline whose asset fails to load is read again on the next lookup.
     */
    private ConcurrentHashMap<String, Properties> mJumpMapping;

    private CoreTransferHandler() {
        mJumpMapping = new ConcurrentHashMap<>();
    }

    public static CoreTransferHandler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder-class idiom: class initialization creates the instance lazily and thread-safely on
     * the first getInstance call.
     */
    private static class SingletonHolder {
        private static final CoreTransferHandler INSTANCE = new CoreTransferHandler();
    }


    @Override
    public Intent getJumpIntent(Context context, JumpEntity jumpEntity) {
        if (context == null || jumpEntity == null) {
            return null;
        }
        // A new chain is built for each call. When it handles the jump, its intent is returned and
        // the properties lookup is skipped.
        InterceptorChain chain = new InterceptorChain();
        if(chain.doInterceptor(context,jumpEntity)){
            return chain.mIntent;
        }
        String tradeline = jumpEntity.getTradeline();
        String pagetype = jumpEntity.getPagetype();

        JumpConfig targetConfig = findTargetConfig(context, tradeline, pagetype);

        String clientPackageName = context.getPackageName();
        // 如果是58或赶集，会首先在58或赶集中进行查找，如果没有再去core中进行查找
        if (("com.ganji.android".equals(clientPackageName) || "com.dortefen".equals(clientPackageName)) &&
            targetConfig != null && TextUtils.isEmpty(targetConfig.getTarget()) && !"core".equals(tradeline)) {
            // The fallback runs only when the tradeline's properties loaded but the config has an
            // empty target. If that tradeline's properties could not be loaded, targetConfig is
            // null and core is not tried.
            targetConfig = findTargetConfig(context, "core", pagetype);
        }

        return generateIntent(context, jumpEntity, targetConfig);
    }

    public void initProperties(final Context context) {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // Runs on Schedulers.io(). Errors reach the empty onError and are dropped, after
                // which lookups load core on demand instead.
                final Properties properties = getJumpProperties(context, "core");
                mJumpMapping.put("core", properties);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    private JumpConfig findTargetConfig(Context context, String tradeline, String pagetype) {
        // An empty tradeline or pagetype returns null, which generateIntent turns into a null
        // Intent.
        if (TextUtils.isEmpty(tradeline) || TextUtils.isEmpty(pagetype)) {
            return null;
        }

        // The check and the load are not atomic. Two threads may both read the asset, and the
        // later put replaces an equal mapping.
        Properties properties = mJumpMapping.get(tradeline);
        if (properties == null) {
            properties = getJumpProperties(context, tradeline);
            if (properties != null) {
                mJumpMapping.put(tradeline, properties);
            }
        }

        if (properties != null) {
            // A pagetype missing from the file gives getProperty a null value, which is passed
            // into JumpConfig as is.
            return new JumpConfig(properties.getProperty(pagetype));
        }

        return null;
    }

    private Properties getJumpProperties(Context context, String tradeline) {
        InputStream is = null;
        try {

            // For example, tradeline "core" reads jump/core_jump.properties from assets.
            String propertiesFileName = "jump/" + tradeline + "_jump.properties";

            is = context.getAssets().open(propertiesFileName);
            Properties properties = new Properties();
            properties.load(is);
            return properties;
        } catch (IOException e){
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an IOException, such as a missing asset. The finally block has closed
        // the stream either way.
        return null;
    }

    private Intent generateIntent(Context context, JumpEntity jumpEntity, JumpConfig jumpConfig) {

        if (jumpConfig == null || TextUtils.isEmpty(jumpConfig.getTarget())) {
            return null;
        }

        Logger.d("PageTransferManager", "CoreTransferHandler pagetype:" + jumpEntity.getPagetype() + "-->target:" + jumpConfig.getTarget());
        Intent intent = new Intent();
        intent.setClassName(context, jumpConfig.getTarget());
        // A flag of 0 means none is configured, so addFlags is skipped.
        if (jumpConfig.getFlag() != 0) {
            intent.addFlags(jumpConfig.getFlag());
        }

        // common
        intent.putExtra("tradeline", jumpEntity.getTradeline());
        // The entity's routing fields, raw params and old-protocol marker travel under fixed extra
        // keys that the target activity reads.
        intent.putExtra("pagetype", jumpEntity.getPagetype());
        intent.putExtra("protocol", jumpEntity.getParams());
        intent.putExtra("jump_is_finish", jumpEntity.isFinish());
        intent.putExtra("COMMON_PARAMS", jumpEntity.getCommonParams());
        intent.putExtra("USE_OLDPROTOCOL", jumpEntity.getUseOldProtocol());

        return intent;
    }
}
