package com.dortefen.model;

import java.io.Serializable;

/**
 * What a list page was opened from, and whether its filter came from the list itself.
 */
public class ListJumpBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private SourceFlag sourceFlag;
    private boolean listSift;

    public SourceFlag getSourceFlag() {
        return sourceFlag;
    }

    public boolean isListSift() {
        return listSift;
    }

    public void setListSift(boolean listSift) {
        this.listSift = listSift;
    }

    public enum SourceFlag {
    ALLList, NEARList, NEARMAP, SIFTHIS
    }
    
    public ListJumpBean(SourceFlag sourceFlag) {
    this.sourceFlag = sourceFlag;
    }
}
