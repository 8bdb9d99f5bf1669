/*
 * Public-field data holder implementing BaseType: a message, status, count text, an existOre flag,
 * a subscribe int, and a nested red-packet record of display strings plus a fulltimes flag.
 */
package com.dortefen.tribe.interacts.like.bean;

import com.dortefen.tribe.base.entity.BaseType;

public class SubscribeBean implements BaseType {
    public String message;
    public int status;
    public String countContent;
    public Boolean existOre;
    public RedPacketBean redPacketBean;
    public int subscribe;

    public static class RedPacketBean {
        public boolean fulltimes;
        public String action;
        public String avatar;
        public String describe;
        public String title;
        public String subtitle;
        public String uid;
    }
}
