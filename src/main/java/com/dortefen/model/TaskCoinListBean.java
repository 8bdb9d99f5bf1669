/*
 * Holds a total coin count and a list of Record entries, each with a name, a score and a creation
 * time, through plain getters and setters.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;
import java.util.ArrayList;

/**
 * Gold coin records of the task center and the total.
 */
public class TaskCoinListBean implements BaseType {
    /**
     * An int, so it reads as 0 until set; nothing here recomputes it from the records' scores.
     */
    private int totalGoldCoins;
    private ArrayList<Record> list;

    public int getTotalGoldCoins() {
        return totalGoldCoins;
    }

    public void setTotalGoldCoins(int totalGoldCoins) {
        this.totalGoldCoins = totalGoldCoins;
    }

    public ArrayList<Record> getList() {
        return list;
    }

    public void setList(ArrayList<Record> list) {
        this.list = list;
    }

    public static class Record {
        private String name;
        private int score;
        /**
         * A long; this class neither converts it nor states its unit.
         */
        private long createTime;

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

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

    }
}
