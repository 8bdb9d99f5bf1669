package com.dortefen.car.model;

/**
 * One segment of the publish page's car video: its guide (title, example clip, template), the recorded clip and frame, and the recording state the gallery shows.
 */
public class CarPublishVideoItem implements CarBaseType {
    public String title;
    public CarVideoTemplateMode templateMode;
    /** address of the example clip shown before recording */
    public String guidePath;
    public String videoPath;
    public String framePath;
    /** milliseconds */
    public long duration;
    public boolean isSelected;
    public boolean isRecording;
    /** milliseconds recorded so far */
    public int recordingProgress;

    /**
     * The fixed segments used when the page names no guide segments.
     */
    public enum CarVideoTemplateMode {
        WAIGUAN("车辆外观"),
        NEISHI("车辆内饰"),
        FADONGJICANG("发动机舱");
    
        public final String value;
    
        CarVideoTemplateMode(String value) {
            this.value = value;
        }
    }
}
