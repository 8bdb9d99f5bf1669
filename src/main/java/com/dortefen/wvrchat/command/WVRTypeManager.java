/*
 * Groups three enums that each pair a constant with its wire value: strings for command types and
 * the caller's side, and a long bit mask for authority.
 */
package com.dortefen.wvrchat.command;

/**
 * Type names of the VR chat: command types, the caller's own side, and authorities.
 */
public class WVRTypeManager {

    /**
     * getCmdType gives the wire string, such as "invite"; name() would give the constant name
     * instead.
     */
    public enum CommandType {
        CMD_TYPE_INVITE("invite");

        private final String cmdType;

        CommandType(String cmdType) {
            this.cmdType = cmdType;
        }

        public String getCmdType() {
            return cmdType;
        }
    }

    public enum SelfType {
        SELF_TYPE_SENDER("sender"),
        SELF_TYPE_TO("to"),
        SELF_TYPE_AUDIENCE("audience");

        private final String type;

        SelfType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * ~0L is -1 as a long, with all 64 bits set, so masking any authority bit against
     * AUTHORITY_ALL is non-zero.
     */
    public enum AuthorityType {
        /** every authority bit set */
        AUTHORITY_ALL(~0L);

        private final long value;

        AuthorityType(long value) {
            this.value = value;
        }

        public long getValue() {
            return value;
        }
    }
}
