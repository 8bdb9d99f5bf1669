package com.dortefen.imsg;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The IM rows write action logs in the background into one log store shared by every test of the
 * run; once it holds a batch it is sent to the (test) server of whichever test runs then. A test
 * that wrote logs drops them here when it ends.
 */
public final class ActionLogDrop {

    private ActionLogDrop() {
    }

    public static void dropPending() throws Exception {
        Class<?> utils = Class.forName("com.dortefen.actionlog.client.ActionLogUtils");
        Field executorField = utils.getDeclaredField("sExecutor");
        executorField.setAccessible(true);
        // the writer is one thread: once this runs, every log written before is in the store
        ((ExecutorService) executorField.get(null)).submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get(5, TimeUnit.SECONDS);
        Field storeField = utils.getDeclaredField("sStore");
        storeField.setAccessible(true);
        Object store = storeField.get(null);
        if (store == null) {
            return;
        }
        Method readAll = store.getClass().getDeclaredMethod("readAll");
        readAll.setAccessible(true);
        Method removeFirst = store.getClass().getDeclaredMethod("removeFirst", int.class);
        removeFirst.setAccessible(true);
        removeFirst.invoke(store, ((List<?>) readAll.invoke(store)).size());
    }
}
