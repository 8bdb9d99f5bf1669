/*
 * Defines the contract for developer commands: each string constant has a value identical to its
 * name, and an implementation performs its action in execute with the calling activity, the
 * command string and optional bridge parameters. The type parameter is the result type of execute.
 * The implementations in this package use Void and return null. onActivityResult passes on a
 * standard Android activity result, with its request code, result code and data, to a command.
 */
package com.dortefen.rn.modules.dev;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableMap;

public interface NativeCommand<T> {

    /**
     * Each constant's value is the same text as its name, so matching an incoming command string
     * against a constant is plain string equality.
     */
    String WEB_VIEW_DEBUG = "WEB_VIEW_DEBUG";

    /**
     * rn测试入口
     */
    String RN_DEV_ENTRANCE = "RN_DEV_ENTRANCE";

    /**
     * 活体测试入口
     */
    String LIVE = "LIVE";


    /**
     * 卡顿检测开关
     */
    String NATIVE_FPS_DETECT = "NATIVE_FPS_DETECT";

    /**
     * 符合 JSBridge规范的卡顿检测开关
     */
    String REACT_NATIVE_FPS_DETECT = "REACT_NATIVE_FPS_DETECT";


    /**
     * OOM检测开关
     */
    String OOM_DETECT = "OOM_DETECT";

    /**
     * 阻塞检测开关
     */
    String BLOCK_DETECT = "BLOCK_DETECT";


    String CACHE_SWITCH = "CACHE_SWITCH";

    String PROCESSLIST_ENABLE = "PROCESSLIST_ENABLE";

    String MANUFACTURE = "MANUFACTURE";

    String KILL_PROCESS_RESTART = "KILL_PROCESS_RESTART";

    /**
     * 日志上传
     */
    String ACTION_LOG_UPLOAD = "ACTION_LOG_UPLOAD";

    /**
     * 悬浮log入口
     */
    String FLOATING_LOG = "FLOATING_LOG";


    /**
     * 图片测试入口
     */
    String IMAGE = "IMAGE";

    /**
     * android 组件化版本号入口
     */
    String BASE_LIB = "BASE_LIB";


    /**
     * androidTest 入口
     */
    String AUTO_TEST = "AUTO_TEST";


    /**
     * commonTest 入口
     */
    String COMMON_TEST = "COMMON_TEST";

    /**
     * DarkModeSwitch 入口
     */
    String DARK_MODE_SWITCH = "DARK_MODE_SWITCH";

    /**
     * HostTEST 入口
     */
    String HOSTS_TEST = "HOSTS_TEST";

    String HTTP_REQUEST_DETECT = "HTTP_REQUEST_DETECT";

    /**
     * 录制视频测试入口
     */
    String VIDEO_RECORD = "VIDEO_RECORD";

    /**
     * 测试视频列表巡航播放
     */
    String VIDEO_LIST_PLAY = "VIDEO_LIST_PLAY";

    /**
     * CURRENT_CONFIGURATIONS 入口
     */
    String GET_CURRENT_CONFIGURATION = "GET_CURRENT_CONFIGURATION";

    /**
     * CHECK_VIRTUAL_DEVICE 入口
     */
    String CHECK_VIRTUAL_DEVICE = "CHECK_VIRTUAL_DEVICE";

    /**
     * HTTP_REDIRECT 入口
     */
    String HTTP_REDIRECT = "HTTP_REDIRECT";

    /**
     * 保存测试配置
     */
    String SAVE_CONFIGURATION = "SAVE_CONFIGURATION";

    /**
     * API_ENV 入口
     */
    String API_ENV = "API_ENV";

    /**
     * TEST_HOMETOWN 测试家乡推页跳转地址
     */
    String TEST_HOMETOWN = "TEST_HOMETOWN";

    /**
     * params may be null, so an implementation that reads it must check first; the implementations
     * in this package ignore both command and params.
     */
    T execute(Activity context, @NonNull String command, @Nullable ReadableMap params);

    /**
     * Implementations that start no activity for a result leave this empty.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);


}
