package com.dortefen.home.discover;

import com.dortefen.commons.entity.BaseType;

/**
 * News for the discover tab; subscription is the new text of the subscription row.
 */
public class DiscoverRedPointBean implements BaseType {
    private String subscription;

    public String getSubscription() {
        return subscription;
    }

    public void setSubscription(String subscription) {
        this.subscription = subscription;
    }
}
