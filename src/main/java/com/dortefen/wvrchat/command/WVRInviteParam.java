/*
 * Holds an invite role together with its own list of invited WVRPair entries.
 */
package com.dortefen.wvrchat.command;

import java.util.ArrayList;
import java.util.List;

/**
 * Who is invited into a VR room, and in which role.
 */
public class WVRInviteParam {
    private final String inviteRole;
    private final List<WVRPair> invitePairs = new ArrayList<>();

    public WVRInviteParam(String inviteRole, List<WVRPair> pairs) {
        this.inviteRole = inviteRole;
        // A null list leaves no pairs. The entries are copied, so later edits to the caller's list
        // do not reach this object.
        if (pairs != null) {
            invitePairs.addAll(pairs);
        }
    }

    public String getInviteRole() {
        return inviteRole;
    }

    public List<WVRPair> getInvitePairs() {
        return invitePairs;
    }
}
