package com.dortefen.car.hybrid.beans;

/**
 * The shots of the car publish camera, in the order they are taken walking round the car: each
 * has its name (shown as "拍摄" + name and sent as the picture type). {@link #QITA} (other pictures)
 * stays last: it has no template slot.
 */
public enum CameraTemplateNewMode {
    ZUOQIAN_45("左前45度"),
    ZHENGMIAN("正面"),
    YOUQIAN_45("右前45度"),
    CEMIAN_2("右侧面"),
    BEIMIAN("背面"),
    CEMIAN_1("左侧面"),
    YIBIAOPAN("仪表盘"),
    NEISHI("内饰"),
    FADONGJIACANG("发动机舱"),
    HOUBEIXIANG("后备箱"),
    QITA("其他");

    public final String value;

    CameraTemplateNewMode(String value) {
        this.value = value;
    }
}
