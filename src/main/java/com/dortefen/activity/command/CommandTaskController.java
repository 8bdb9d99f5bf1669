package com.dortefen.activity.command;

/**
 * Runs one kind of clipboard command on its host page: fetches what the command points to and
 * shows it; destroy ends a pending fetch and closes what was shown.
 */
public interface CommandTaskController {

    void execTask(String turl);

    void destroy();
}
