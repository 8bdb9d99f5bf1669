/*
 * Holds the example GIF and the title shown in the segmented-recording guide dialog, each behind a
 * plain getter and setter.
 */
package com.dortefen.car.model;

/**
 * 车类型二手车字视频分段录制引导弹框内容
 */
public class CarRecordSegmentGuide implements CarBaseType {

    private String exampleGIF;
    private String title;

    public String getExampleGIF() {
        return exampleGIF;
    }

    public void setExampleGIF(String exampleGIF) {
        this.exampleGIF = exampleGIF;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
