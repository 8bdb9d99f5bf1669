package com.dortefen.activity.searcher.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The hint of the home search box: its kind ("defaults" for the plain default hint), the text
 * shown (portray), the default words that rotate in the box and the one shown now.
 */
public class SearchHintBean {

    public String type;

    public String portray;

    public List<DefaultWord> words = new ArrayList<DefaultWord>();

    public DefaultWord currentDefaultWord;

    /**
     * A default word: searched when the box is left empty, with its list, jump and log params.
     */
    public static class DefaultWord {
        private String keyWord;
        private String listName;
        private String jumpAction;
        private HashMap<String, Object> logparams;

        public String getKeyWord() {
            return keyWord;
        }

        public void setKeyWord(String keyWord) {
            this.keyWord = keyWord;
        }

        public String getListName() {
            return listName;
        }

        public void setListName(String listName) {
            this.listName = listName;
        }

        public String getJumpAction() {
            return jumpAction;
        }

        public void setJumpAction(String jumpAction) {
            this.jumpAction = jumpAction;
        }

        public HashMap<String, Object> getLogparams() {
            return logparams;
        }

        public void setLogparams(HashMap<String, Object> logparams) {
            this.logparams = logparams;
        }
    }
}
