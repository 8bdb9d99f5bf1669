/*
 * Static logging entry points for the car module, with a context stored by setContext. The public
 * k and i variants that take a title forward to private k overloads with a stack position of 5.
 * That position indexes the current thread's stack trace. Private helpers format a line from
 * title, message, args and the class at that frame, add a method, file and line tag, and read the
 * GATE switcher to tell whether logging is off.
 */
package com.dortefen.car.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.commons.wlog.switcher.WLogSwitcherKey;
import com.dortefen.commons.wlog.switcher.WLogSwitcherManager;
import com.dortefen.commons.wlog.switcher.atom.WLogSwitcher;

public class CarLogger {

    /**
     * Stays null until setContext is called.
     */
    private static Context sContext;

    private static final String TAG = "wuba-car";

    public static void setContext(Context context) {
        sContext = context;
    }

    /**
     * 拼接调用处的方法名、文件名和行号
     */
    private static String callMethodAndLine(int position) {
        // position counts frames from the top of the current thread's stack, so the frame chosen
        // depends on how many calls sit between the entry point and here. An index past the stack
        // depth throws. The output looks like "wb+run(Foo.java:N)".
        StackTraceElement s = Thread.currentThread().getStackTrace()[position];
        StringBuilder sb = new StringBuilder();
        sb.append("wb+")
                .append(s.getMethodName())
                .append("(" + s.getFileName())
                .append(":" + s.getLineNumber() + ")");
        sb.trimToSize();
        return sb.toString();
    }

    /**
     * 将自定义title、自定义msg、自定义args和调用处类名拼装起来
     * @return  拼装完之后的log
     */
    private static String buildLog(String title, String msg, int position, String... args) {
        // getClassName adds one frame of its own, so the position is raised by one to reach the
        // same caller frame.
        String methodName = getClassName(position + 1);
        StringBuilder argsStr = new StringBuilder();
        if (args == null) {
            argsStr.append("");
        } else {
            for (int i = 0; i < args.length; i++) {
                // Each arg is followed by ", ", leaving a trailing separator; null args add
                // nothing.
                argsStr.append(args[i]).append(", ");
            }
        }
        // 构造log
        StringBuilder sb = new StringBuilder();
        sb.append("{")
                .append(title)
                .append("; ");
        if (!TextUtils.isEmpty(msg)) {
            sb.append(msg)
                    .append("; ");
        }
        if (!TextUtils.isEmpty(argsStr)) {
            sb.append(argsStr);
        }
        sb.append("}")
                .append(methodName);
        sb.trimToSize();
        // Parentheses become spaces. For example, title "t", msg "f(x)", args "a" and caller class
        // Foo give "{t; f x ; a, }Foo".
        return sb.toString()
                .replaceAll("\\(", " ")
                .replaceAll("\\)", " ");
    }

    private static String getClassName(int mTagPosition) {
        return Thread.currentThread().getStackTrace()[mTagPosition].getClassName();
    }

    public static void k(String title, String msg, Throwable e, String... args) {
        k(title, msg, e, 5, args);
    }

    private static void k(String title, String msg, Throwable throwable, int position, String... args) {
    }


    public static void k(String title, String msg, String... args) {
        k(title, msg, 5, args);
    }

    private static void k(String title, String msg, int position, String... args) {
    }

    /**
     * The tag argument is not passed on; only title, msg and args reach k.
     */
    public static void i(String tag, String title, String msg, String... args) {
        k(title, msg, 5, args);
    }

    public static void i(String tag, String title, String msg, Throwable e, String... args) {
        k(title, msg, e, 5, args);
    }


    public static void w(String tag, String msg) {
    }

    public static void w(String tag, Throwable e) {
    }

    public static void w(String tag, String msg, Throwable e) {
    }

    public static void d(String msg) {
    }

    public static void d(String tag, String msg) {
    }

    public static void d(String tag, String msg, Throwable e) {
    }

    public static void e(String msg) {
    }

    public static void e(String tag, String msg) {
    }

    public static void e(String tag, String msg, Throwable e) {
    }

    public static void e(Throwable e) {
    }

    public static void i(String msg) {
    }

    public static void i(String tag, String msg) {
    }

    public static void s(String msg) {
    }

    public static void s(Throwable throwable) {
    }

    public static void i(String tag, String msg, Throwable e) {
    }

    /**
     * 根据日志开关判断是否关闭
     */
    private static boolean isGateClosed() {
        WLogSwitcher switcher = WLogSwitcherManager.getInstance().getSwitcher(WLogSwitcherKey.GATE);
        // A missing GATE switcher counts as closed, the same as one whose state is false.
        return (switcher == null || !switcher.state());
    }

    public static void onlineLog(String msg) {
    }
}
