/*
 * Plain holder for the split-config update reply: status code, message, latest split-info version
 * and the download URL of that version's JSON, all printed by toString for logging.
 */
package com.dortefen.qigsaw.update;

import com.dortefen.commons.entity.BaseType;

public final class SplitsUpdateInfo implements BaseType {
    /**
     * 状态码
     */
    public int code;
    /**
     * 信息
     */
    public String msg;
    /**
     * 最新分割信息版本号
     */
    public String splitInfoVersion;
    /**
     * 分割信息的Json文件下载路径
     */
    public String url;

    @Override
    public String toString() {
        return "SplitsUpdateInfo{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", splitInfoVersion='" + splitInfoVersion + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
