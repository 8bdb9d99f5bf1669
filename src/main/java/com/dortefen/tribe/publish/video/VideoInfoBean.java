/*
 * Serializable model of one local video, extending BaseBean with display and file fields.
 * initDuration formats the length as mm:ss and checks it against a filter's minimum and maximum. A
 * video outside that range gets isAvailable false and a Chinese toast message naming the bound it
 * broke.
 */
package com.dortefen.tribe.publish.video;

import com.dortefen.tribe.platformhybrid.beans.CommonVideoSelectBean;
import com.dortefen.tribe.publish.entity.BaseBean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 视频信息
 */
public class VideoInfoBean extends BaseBean implements Serializable {

    public static final long serialVersionUID = 1L;

    /**
     * 视频时长 (t < 10 补0)
     */
    public String duration;
    /**
     * 视频标题
     */
    public String title;
    /**
     * 视频宽
     */
    public String videoWidth;
    /**
     * 视频高
     */
    public String videoHeight;
    /**
     * 视频所在文件夹ID
     */
    public String bucketId;
    /**
     * 视频所在文件夹名称
     */
    public String bucketDisplayName;
    /**
     * 视频文件大小
     */
    public long fileSize;
    /**
     * 视频mime-type
     */
    public String mimeType;
    /**
     * 视频预览图
     */
    public String poster;

    boolean isAvailable = true;
    String toastMsg = "";

    /**
     * 视频压缩率
     */
    public int compressionRatio;


    /**
     * The parameter named minute holds milliseconds, because format treats a long as milliseconds
     * since the epoch, read in GMT. So 75000 gives "01:15". With no hour field, 3725000 (1h 2m 5s)
     * gives "02:05". The filter bounds are compared in the same unit. isLarge is passed as value
     * >= minDuration, so an unavailable video that meets the minimum must be over the maximum.
     */
    public void initDuration(CommonVideoSelectBean filter, long minute) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        duration = dateFormat.format(minute);

        double value = (double) minute;
        isAvailable = value >= filter.minDuration && value <= filter.maxDuration;
        initToastMsg(value >= filter.minDuration, filter.minDuration, filter.maxDuration);
    }


    /**
     * Example: 90000 gives "1分30秒", 120000 gives "2分钟", and anything under 1000 gives an empty
     * string.
     */
    private String formatTimeString(double time) {
        int timeInt = (int) (time / 1000);  // 转化成秒
        int minute = timeInt / 60;
        int second = timeInt % 60;
        StringBuilder sb = new StringBuilder();
        if (minute > 0) {
            sb.append(minute).append("分");
        }
        if (second > 0) {
            sb.append(second).append("秒");
        }
        if (sb.toString().endsWith("分")) {
            sb.append("钟");
        }
        return sb.toString();
    }

    /**
     * Does nothing for available videos, so toastMsg keeps its empty default.
     */
    private void initToastMsg(boolean isLarge, double min, double max) {
        if (isAvailable) {
            return;
        }
        if (isLarge) {
            toastMsg = "时长过长，请选择小于" + formatTimeString(max) + "的视频";
        } else {
            toastMsg = "时长过短，请选择大于" + formatTimeString(min) + "的视频";
        }
    }
}
