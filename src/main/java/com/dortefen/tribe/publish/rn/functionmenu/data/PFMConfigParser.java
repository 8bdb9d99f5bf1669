/*
 * Builds a PFMConfig from a React Native map by copying each recognized key only when it is
 * present, so absent keys leave the PFMConfig defaults in place. The nested maps wos, compress and
 * filter each become a new sub-object, but only when their value is non-null. A config object is
 * created before any parsing, so the caller always receives one, even when dict is null or parsing
 * fails partway. The processTest key is not stored in the config; it switches the test flag on
 * FloatWindowManager.INSTANCE instead.
 */
package com.dortefen.tribe.publish.rn.functionmenu.data;

import android.text.TextUtils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.dortefen.tribe.floatwindow.FloatWindowManager;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.publish.data.PFMConfig;

import java.util.ArrayList;

public class PFMConfigParser {


    /**
     * Keys are read in a fixed order. If a getter throws, the catch logs the error and skips every
     * later key, while fields already set keep their values. For example, an exception on
     * "compress" leaves imageMax and entrance filled but filter and accept at their defaults.
     */
    public static PFMConfig parse(ReadableMap dict) {
        PFMConfig config = new PFMConfig();
        try {
            if (dict != null) {

                //赋值压测开关
                if (dict.hasKey("processTest")) {
                    int processTest = dict.getInt("processTest");
                    // Only the integer 1 enables test mode. Any other value, such as 0 or 2,
                    // disables it.
                    FloatWindowManager.INSTANCE.setTest(processTest == 1 ? true : false);
                }

                //用于记录本次编辑的最多可以添加的图片的数目
                if (dict.hasKey("imageMax")) {
                    int imageMax = dict.getInt("imageMax");
                    // Zero or a negative value is ignored, so the default imageMax stays.
                    if (imageMax > 0) {
                        config.imageMax = imageMax;
                    }
                }

                //用于控制本次编辑中用到的功能入口
                if (dict.hasKey("entrance")) {
                    ReadableArray entrance = dict.getArray("entrance");
                    if (entrance != null) {
                        // getArray drops null and empty entries, so this list can be shorter than
                        // the array that was sent.
                        config.entrace = getArray(entrance);
                    }
                }

                //用于标记上传媒体的来源页面类型。
                if (dict.hasKey("pageType")) {
                    config.pageType =  dict.getString("pageType");
                }


                if (dict.hasKey("imageUploadServer")) {
                    config.imageUploadServer = dict.getString("imageUploadServer");
                }


                //wos
                if (dict.hasKey("wos")){
                    ReadableMap wos = dict.getMap("wos");
                    if (wos != null){
                        // The Wos object is attached whenever the map exists, even if none of its
                        // four keys are present, in which case all of its fields stay at their
                        // defaults.
                        PFMConfig.Wos aos = new PFMConfig.Wos();
                        if (wos.hasKey("appid")){
                            aos.appid = wos.getString("appid");
                        }

                        if (wos.hasKey("bucket")){
                            aos.bucket = wos.getString("bucket");
                        }

                        if (wos.hasKey("tokenServer")){
                            aos.tokenServer = wos.getString("tokenServer");
                        }

                        if (wos.hasKey("wosurl")){
                            aos.wosurl = wos.getString("wosurl");
                        }

                        config.wos = aos;
                    }
                }

                if (dict.hasKey("compress")) {
                    ReadableMap compressDict = dict.getMap("compress");
                    if (compressDict != null) {
                        PFMConfig.Compress compress = new PFMConfig.Compress();
                        //目标dpi
                        if (compressDict.hasKey("dpi")) {
                            // dpi and bitrate are read as strings while codec is read as an int,
                            // so each value must arrive in that type for the getter to succeed.
                            compress.dpi = compressDict.getString("dpi");
                        }

                        //目标码率
                        if (compressDict.hasKey("bitrate")) {
                            compress.bitRate = compressDict.getString("bitrate");
                        }

                        //编解码器
                        if (compressDict.hasKey("codec")) {
                            compress.codec = compressDict.getInt("codec");
                        }
                        config.compress = compress;
                    }
                }

                //视频筛选
                if (dict.hasKey("filter")) {
                    ReadableMap filterDict = dict.getMap("filter");
                    if (filterDict != null) {
                        // Each duration is copied only if present, and the two values are not
                        // checked against each other.
                        PFMConfig.Filter filter = new PFMConfig.Filter();
                        if (filterDict.hasKey("maxDuration")) {
                            filter.maxDuration = filterDict.getDouble("maxDuration");
                        }
                        if (filterDict.hasKey("minDuration")) {
                            filter.minDuration = filterDict.getDouble("minDuration");
                        }
                        config.filter = filter;
                    }
                }

                //此参数表明列表页可选中的文件类型
                if (dict.hasKey("accept")) {
                    ReadableArray accept = dict.getArray("accept");
                    if (accept != null) {
                        config.accept = getArray(accept);
                    }
                }

            }
        } catch (Exception e) {
            LOGGER.e("tribe_tag", "PFMConfigParser :parse", e);
        }
        return config;
    }

    /**
     * Copies string items in order, skipping null and empty ones. For example, ["image", "",
     * "video"] becomes ["image", "video"]. An empty array yields an empty list rather than null.
     */
    private static ArrayList<String> getArray(ReadableArray array) {
        ArrayList<String> list = new ArrayList<>();
        int count = array.size();
        String item;
        for (int i = 0; i < count; i++) {
            item = array.getString(i);
            if (!TextUtils.isEmpty(item)) {
                list.add(item);
            }
        }
        return list;
    }
}
