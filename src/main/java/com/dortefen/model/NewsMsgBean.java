package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * One home news item: name, trade, first message, other messages and the more link.
 */
public class NewsMsgBean implements BaseType {
    public String name;
    public String trade;
    public Message first;
    public ArrayList<Message> other;
    public Message more;

    public static class Message implements Serializable {
        private static final long serialVersionUID = 1L;

        public String title;
        public String imgurl;
        public String action;
        public String desc;
        public String time;

    }
}
