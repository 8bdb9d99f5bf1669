package com.dortefen.homepage.data.bean;

import com.dortefen.commons.entity.BaseType;

import java.util.ArrayList;
import java.util.List;

/**
 * The community (tribe) entry of the home header: the topics that roll by (each with its tag
 * picture, title, action and log data), the interval between them, the avatars in the bubble
 * and the background picture. Lists are never null.
 */
public class HomePageHeaderTribeBean implements BaseType {

    private List<TopicItemBean> topics = new ArrayList<>();
    private ArrayList<String> avatars = new ArrayList<>();
    private int topicLoopTime = 3000;
    private String bgPic;

    public List<TopicItemBean> getTopics() {
        return topics;
    }

    public void setTopics(List<TopicItemBean> topics) {
        this.topics = topics == null ? new ArrayList<TopicItemBean>() : topics;
    }

    public ArrayList<String> getAvatars() {
        return avatars;
    }

    public void setAvatars(ArrayList<String> avatars) {
        this.avatars = avatars == null ? new ArrayList<String>() : avatars;
    }

    public int getTopicLoopTime() {
        return topicLoopTime;
    }

    public void setTopicLoopTime(int topicLoopTime) {
        this.topicLoopTime = topicLoopTime;
    }

    public String getBgPic() {
        return bgPic;
    }

    public void setBgPic(String bgPic) {
        this.bgPic = bgPic;
    }

    public static class TopicItemBean implements BaseType {
        private String title;
        private String tag;
        private String action;
        private String logKey;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getLogKey() {
            return logKey;
        }

        public void setLogKey(String logKey) {
            this.logKey = logKey;
        }
    }
}
