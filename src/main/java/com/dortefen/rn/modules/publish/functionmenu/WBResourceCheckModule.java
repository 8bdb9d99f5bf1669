/*
 * Answers React Native with one boolean, taken from File.exists, that says whether something
 * exists at the given local path.
 */
package com.dortefen.rn.modules.publish.functionmenu;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;

import java.io.File;

public class WBResourceCheckModule extends WubaReactContextBaseJavaModule {

    public WBResourceCheckModule(ReactApplicationContextWrapper reactContext) {
        super(reactContext);
    }

    /**
     * 资源文件检测接口
     * @param path 文件路径
     * @param callback 回调
     */
    @ReactMethod
    public void isMediaExistWithLocalPath(String path, Callback callback) {
        // A null path throws NullPointerException from the File constructor, and a relative path
        // resolves against the process working directory.
        File file = new File(path);
        callback.invoke(file.exists());
    }

}
