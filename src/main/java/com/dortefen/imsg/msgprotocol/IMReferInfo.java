package com.dortefen.imsg.msgprotocol;

import java.io.Serializable;

/**
 * Where a chat message was sent from: the post (info id), its categories, the scene and the
 * sender's role, and the recommendation log.
 */
public class IMReferInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String infoId;
    public String rootCateId;
    public String cateId;
    public String scene;
    public String role;
    public String recomlog;
    /** business data passed through with the message, as JSON text */
    public String transfer_info;

    public String getInfoId() {
        return infoId;
    }

    public String getrootCateId() {
        return rootCateId;
    }

    public String getCateId() {
        return cateId;
    }

    public String getScene() {
        return scene;
    }

    public String getRole() {
        return role;
    }

    @Override
    public String toString() {
        return "IMReferInfo{infoId='" + infoId + "', rootCateId='" + rootCateId + "', cateId='" + cateId
                + "', scene='" + scene + "', role='" + role + "', recomlog='" + recomlog
                + "', transfer_info='" + transfer_info + "'}";
    }
}
