/*
 * Event object carrying an EventType code, an mLatestId string and a string map; code starts as
 * defal, and each EventType keeps a fixed int value.
 */
package com.dortefen.car.event;

import java.util.Map;

public class CarImEvent {

    public enum EventType {
        defal(0),
        submit(1), // 提交表单
        destory(2),
        changeTel(3), // 请求修改电话
        submit_success(4), // 提交成功
        submit_fail(5); // 提交失败

        int value = 0;

        EventType(int value) {
            this.value = value;
        }
    }

    public EventType code = EventType.defal;

    public String mLatestId;

    public Map<String, String> map;
}
