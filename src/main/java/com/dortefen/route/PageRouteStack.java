/*
 * Keeps one process-wide stack of PageRoute entries in a LinkedList, oldest first and newest last.
 * Pages are pushed as they open and popped by Activity instance. The getters read the top one or
 * two entries without removing them.
 */
package com.dortefen.route;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.dortefen.commons.log.LOGGER;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedList;
import java.util.ListIterator;

public class PageRouteStack {

    public static final int SCENE_PUSH = 0;
    public static final int SCENE_RN = 1;
    public static final int SCENE_H5 = 2;
    public static final int SCENE_THIRD = 3;
    public static final int SCENE_NATIVE = 4;


    @Retention(RetentionPolicy.SOURCE)
    public @interface SceneType {
    }

    private final LinkedList<PageRoute> pageRoutes = new LinkedList<>();

    private PageRouteStack() {

    }

    /**
     * The holder class is loaded on the first call, so JVM class initialization creates the
     * instance lazily and only once.
     */
    public static PageRouteStack getInstance() {
        return SingletonHandler.INSTANCE;
    }

    /**
     * 获取最近两个页面实例
     */
    public PageRoute[] getLatestPages() {
        PageRoute[] pageRoutes = new PageRoute[2];
        int size = this.pageRoutes.size();
        // Index 0 holds the top page and index 1 the page below it. For entries [A, B, C] the
        // result is [C, B]; for [A] it is [A, null].
        pageRoutes[0] = size == 0 ? null : this.pageRoutes.peekLast();
        pageRoutes[1] = size > 1 ? this.pageRoutes.get(size - 2) : null;
        return pageRoutes;
    }

    public @Nullable
    PageRoute getCurrPage() {
        return pageRoutes.size() == 0 ? null : pageRoutes.peekLast();
    }

    public @Nullable
    PageRoute getPrePage() {
        return pageRoutes.size() <= 1 ? null : pageRoutes.get(pageRoutes.size() - 2);
    }

    /**
     * 入栈
     */
    public void pushPage(PageRoute pageRoute) {
        try {
            pageRoutes.add(pageRoute);
        } catch (Exception e) {
            LOGGER.e(e);
        }
    }

    /**
     * 出栈
     */
    public void popPage(@Nullable Activity activity) {
        try {
            if (activity != null) {
                // Walks from the top down and removes only the newest entry whose activity is this
                // same instance; older entries for that activity stay.
                ListIterator<PageRoute> iterator = pageRoutes.listIterator(pageRoutes.size());
                while (iterator.hasPrevious()) {
                    PageRoute previous = iterator.previous();
                    if (previous.activity == activity) {
                        iterator.remove();
                        break;
                    }
                }
            } else {
                // On an empty list removeLast throws NoSuchElementException. The exception is
                // caught and logged below, so the call returns normally.
                pageRoutes.removeLast();
            }
        } catch (Exception e) {
            LOGGER.e(e);
        }
    }

    private static class SingletonHandler {
        private static final PageRouteStack INSTANCE = new PageRouteStack();
    }

    @Override
    public String toString() {
        return "PageRouteStack{" +
                "pageRoutes=" + pageRoutes +
                '}';
    }
}
