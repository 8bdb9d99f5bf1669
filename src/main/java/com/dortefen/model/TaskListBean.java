/*
 * Holds a list of TaskBean entries, each with an id, name, score, status and url, all reached
 * through plain getters and setters with no checks.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;
import java.util.ArrayList;

/**
 * Tasks of the task center.
 */
public class TaskListBean implements BaseType {
    /**
     * Null until setList is called; the list is stored as given.
     */
    private ArrayList<TaskBean> list;

    public ArrayList<TaskBean> getList() {
        return list;
    }

    public void setList(ArrayList<TaskBean> list) {
        this.list = list;
    }

    public static class TaskBean {
        private int id;
        private String name;
        private int score;
        /**
         * A bare int; no constants or checks in this class define its values, and it reads as 0
         * when unset.
         */
        private int status;
        private String url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }
}
