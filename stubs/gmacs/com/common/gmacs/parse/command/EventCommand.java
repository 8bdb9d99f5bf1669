// Stand-in for the maker's IM SDK (com.common.gmacs.parse.command.EventCommand): an event sent to a user, with
// optional offline push.
package com.common.gmacs.parse.command;

public class EventCommand {

    public String userId;
    public int userSource;
    public String eventType;
    public String eventInfo;
    public boolean needOfflinePush;
}
