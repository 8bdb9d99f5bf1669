package com.dortefen.msgcenter.bean;

import java.util.HashMap;

/**
 * The scene names of the message center (scene key to the text shown), kept in preferences
 * between runs; code is the answer's code.
 */
public class MsgCenterSceneBean {
    public String code;
    public HashMap<String, String> sceneMap;
}
