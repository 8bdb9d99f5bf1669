/*
 * Holds a related car series as three private fields behind getters and setters, with no logic.
 */
package com.dortefen.tradeline.model;

import java.util.HashMap;

/**
 * A related car series offered with the recommendations: its jump and its display content.
 */
public class RelevantChexisBean {

    private String action;
    private String tradeline;
    /**
     * Display content as text pairs; null until setContent runs, and getContent returns the stored
     * map itself.
     */
    private HashMap<String, String> content;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTradeline() {
        return tradeline;
    }

    public void setTradeline(String tradeline) {
        this.tradeline = tradeline;
    }

    public HashMap<String, String> getContent() {
        return content;
    }

    public void setContent(HashMap<String, String> content) {
        this.content = content;
    }
}
