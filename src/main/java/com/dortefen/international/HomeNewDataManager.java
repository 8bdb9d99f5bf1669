/*
 * Holds the trigger kinds that AbroadDataManager passes with each home request.
 */
package com.dortefen.international;

/**
 * 首页数据请求：请求的触发方式（服务端按序号接收 trigger_type）
 */
public class HomeNewDataManager {

    public enum TRIGGERTYPE {
        NORMAL,
        LOGINSWITCH
    }
}
