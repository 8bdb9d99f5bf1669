/*
 * Holds what a chat is opened with as a plain serializable bean: the other user and their source,
 * the post and its categories, role, scene, recommendation log, transfer info and an optional
 * invitation.
 */
package com.dortefen.imsg.entity;

import java.io.Serializable;

/**
 * What a chat is opened with (the chat protocol): the other user, the post and its categories, the
 * scene and the role of the user, and the post's invitation.
 */
public class IMBean implements Serializable {
    /**
     * Fixed, so serialized beans still read back after field changes that Java serialization
     * accepts as compatible.
     */
    private static final long serialVersionUID = 1L;

    private String uid;
    /**
     * Kept as text here, unlike the int partner source in IMSession, so callers convert it
     * themselves.
     */
    private String userSource;
    private String infoid;
    private String rootcateid;
    private String cateid;
    private String role;
    private String scene;
    private String recomlog;
    /**
     * The transfer info a chat carries; IMSession keeps its copy under "transfer_info" in the
     * message refer.
     */
    private String transferInfo;
    /**
     * May be null when the chat is not opened about a post invitation.
     */
    private IMInvitationBean invitationBean;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserSource() {
        return userSource;
    }

    public void setUserSource(String userSource) {
        this.userSource = userSource;
    }

    public String getInfoid() {
        return infoid;
    }

    public void setInfoid(String infoid) {
        this.infoid = infoid;
    }

    public String getRootcateid() {
        return rootcateid;
    }

    public void setRootcateid(String rootcateid) {
        this.rootcateid = rootcateid;
    }

    public String getCateid() {
        return cateid;
    }

    public void setCateid(String cateid) {
        this.cateid = cateid;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getRecomlog() {
        return recomlog;
    }

    public void setRecomlog(String recomlog) {
        this.recomlog = recomlog;
    }

    public String getTransferInfo() {
        return transferInfo;
    }

    public void setTransferInfo(String transferInfo) {
        this.transferInfo = transferInfo;
    }

    public IMInvitationBean getInvitationBean() {
        return invitationBean;
    }

    public void setInvitationBean(IMInvitationBean invitationBean) {
        this.invitationBean = invitationBean;
    }
}
