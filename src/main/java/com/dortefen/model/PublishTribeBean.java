/*
 * Holds the tribe box's texts, action strings and three lists of TribeTopic entries as public
 * fields, with no logic of its own.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;
import java.util.ArrayList;
import java.util.List;

/**
 * The tribe (community) box of the publish tab.
 */
public class PublishTribeBean implements BaseType {
    public String title;
    public String subtitle;
    public String description;
    public String icon;
    public String tips;
    public String tipsAction;
    public String theme;
    public String albumAction;
    public String cameraAction;
    public String videoAction;
    /**
     * lineOne, lineTwo and styleTwo share the TribeTopic type, and any of them may be null.
     */
    public List<TribeTopic> lineOne;
    public List<TribeTopic> lineTwo;
    public List<TribeTopic> styleTwo;

    public static class TribeTopic {
        public String id;
        public String title;
        public String subtitle;
        public String icon;
        public String action;

    }
}
