package com.dortefen.imsg.chatbase.component.deliverycomponent;

/**
 * Asks the chat's resume component to act for a job post: type 1 create a resume (actionUrl),
 * type 2 hand a resume in.
 */
public class IMDeliveryEvent {
    public int type;
    public String infoId;
    public String actionUrl;
}
