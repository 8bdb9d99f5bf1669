/*
 * A Runnable that carries a fixed name; subclasses supply run.
 */
package com.dortefen.loginsdk.task;

/**
 * 带名字的后台任务，名字用作线程名便于排查
 */
public abstract class NamedTask implements Runnable {
    private final String name;

    public NamedTask(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
