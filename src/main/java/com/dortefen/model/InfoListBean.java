/*
 * Holds the list part of a search answer: error correction level, the category switch flag and its
 * url, the total count and the jump to a second-level category. The jump is held twice: as raw
 * json text, which is serialized, and as a parsed SecondCateURL, which is transient and so is lost
 * when the bean is serialized.
 */
package com.dortefen.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The list part of a search answer: error correction level, category switch, total count and the
 * second-level category to jump to (kept whole in hitJumpJson).
 */
public class InfoListBean implements Serializable {
    /**
     * Fixed version so serialized beans still read back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private int ecLevel;
    /**
     * Kept as text, not a boolean.
     */
    private String hasSwitch;
    /**
     * Zero until set.
     */
    private int totalNumber;
    private String switchURL;
    /**
     * The jump as raw json text; being a plain string, it is the copy of the jump that survives
     * serialization.
     */
    private String hitJumpJson;
    /**
     * Transient because SecondCateURL is not Serializable and holds a JSONObject; without it,
     * serializing the bean would throw. After deserialization this reads null even when
     * hitJumpJson is set.
     */
    private transient SecondCateURL secondCateURL;

    public int getEcLevel() {
        return ecLevel;
    }

    public void setEcLevel(int ecLevel) {
        this.ecLevel = ecLevel;
    }

    public String getHasSwitch() {
        return hasSwitch;
    }

    public void setHasSwitch(String hasSwitch) {
        this.hasSwitch = hasSwitch;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public String getSwitchURL() {
        return switchURL;
    }

    public void setSwitchURL(String switchURL) {
        this.switchURL = switchURL;
    }

    public String getHitJumpJson() {
        return hitJumpJson;
    }

    public void setHitJumpJson(String hitJumpJson) {
        this.hitJumpJson = hitJumpJson;
    }

    public SecondCateURL getSecondCateURL() {
        return secondCateURL;
    }

    public void setSecondCateURL(SecondCateURL secondCateURL) {
        this.secondCateURL = secondCateURL;
    }

    /**
     * A jump: its action, content and trade line.
     */
    public static class SecondCateURL {
        /**
         * All fields are final, so a jump cannot change after construction.
         */
        private final String action;
        private final JSONObject content;
        private final String tradeline;

        /**
         * The JSONObject is stored by reference, not copied, so changes the caller makes to it
         * later show through getContent.
         */
        public SecondCateURL(String action, JSONObject content, String tradeline) {
            this.action = action;
            this.content = content;
            this.tradeline = tradeline;
        }

        public String getAction() {
            return action;
        }

        public JSONObject getContent() {
            return content;
        }

        public String getTradeline() {
            return tradeline;
        }
    }
}
