/*
 * Parses a route config of the form target, an optional "@interface" mark, then an optional ";"
 * and "|"-separated list of launch flags. The result is a target name, an interface mark and an
 * Intent flag mask; the constructor does all parsing and the getters only read the results.
 */
package com.dortefen.transfer;

import android.content.Intent;
import android.text.TextUtils;

public class JumpConfig {
    private static final String FLAG_NEW_TASK = "newTask";
    private static final String FLAG_SINGLE_TOP = "singleTop";
    private static final String FLAG_CLEAR_TOP = "clearTop";
    private static final String MARK_INTERFACE = "interface";

    private String target;
    private int flag;//intent里的标志位，由配置中的clearTop、singleTop、newTask组合而成，未配置时为0
    private boolean isInterface;

    /**
     * A null or empty config leaves target null, flag 0 and isInterface false.
     */
    public JumpConfig(String config) {
        // targetaction;flag
        if (TextUtils.isEmpty(config))
            return;

        // For example "com.a.Main@interface;newTask|clearTop" gives target "com.a.Main",
        // isInterface true and flag NEW_TASK|CLEAR_TOP.
        String[] split = config.split(";");
        String[] targetActions = split[0].split("@");
        target = targetActions[0];
        if (targetActions.length > 1 && MARK_INTERFACE.equals(targetActions[1])) {
            isInterface = true;
        }
        if (split.length > 1) {
            flag = createFlag(split[1]);
        }

    }

    private int createFlag(String s) {
        if (TextUtils.isEmpty(s))
            return 0;

        // The pipe is escaped because split takes a regex, where a bare "|" would match the empty
        // string.
        String split[] = s.split("\\|");
        int res = 0;
        for (int i = 0; i < split.length; i++) {
            res |= match(split[i]);
        }
        return res;
    }

    private int match(String s) {
        if (FLAG_CLEAR_TOP.equals(s)) {
            return Intent.FLAG_ACTIVITY_CLEAR_TOP;
        } else if (FLAG_SINGLE_TOP.equals(s)) {
            return Intent.FLAG_ACTIVITY_SINGLE_TOP;
        } else if (FLAG_NEW_TASK.equals(s)) {
            return Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        // Unrecognized names yield 0, so they add nothing to the OR in createFlag.
        return 0;

    }

    public int getFlag() {
        return flag;
    }

    public String getTarget() {
        return target;
    }

    public boolean isInterface() {
        return isInterface;
    }
}
