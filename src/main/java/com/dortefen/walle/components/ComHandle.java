package com.dortefen.walle.components;

import android.content.Context;

import com.dortefen.walle.Request;
import com.dortefen.walle.Response;
import com.dortefen.walle.annotation.Action;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * One component of the walle bus. Its methods marked with {@link Action} handle the component's
 * functions; {@link #handle} finds the method for a request's path and calls it.
 */
public abstract class ComHandle {
    public static final int RESULT_OK = 0;
    public static final int RESULT_NO_FUNCTION = -101;
    public static final int RESULT_FAILED = -102;

    private Map<String, Method> mActions;

    private synchronized Map<String, Method> actions() {
        if (mActions == null) {
            mActions = new HashMap<>();
            for (Method m : getClass().getMethods()) {
                Action action = m.getAnnotation(Action.class);
                Class<?>[] types = m.getParameterTypes();
                if (action != null && types.length == 3 && types[0] == Context.class
                        && types[1] == Request.class && types[2] == Response.class) {
                    mActions.put(normalize(action.uri()), m);
                }
            }
        }
        return mActions;
    }

    /**
     * The path part of an action uri ("share/shareOne" for wbmain://component/share/shareOne).
     */
    static String normalize(String uriOrPath) {
        String s = uriOrPath;
        int scheme = s.indexOf("://");
        if (scheme >= 0) {
            s = s.substring(scheme + 3);
            int slash = s.indexOf('/');
            s = slash >= 0 ? s.substring(slash + 1) : "";
        }
        int q = s.indexOf('?');
        if (q >= 0) {
            s = s.substring(0, q);
        }
        while (s.startsWith("/")) {
            s = s.substring(1);
        }
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    public boolean hasAction(String path) {
        return actions().containsKey(normalize(path));
    }

    /**
     * Calls the handler of the request's path; the response carries {@link #RESULT_NO_FUNCTION}
     * when the component has none, {@link #RESULT_FAILED} when it threw.
     */
    public void handle(Context context, Request request, Response response) {
        Method m = actions().get(normalize(request.getPath()));
        if (m == null) {
            response.setResultCode(RESULT_NO_FUNCTION);
            return;
        }
        try {
            m.invoke(this, context, request, response);
        } catch (IllegalAccessException e) {
            response.setResultCode(RESULT_FAILED);
        } catch (InvocationTargetException e) {
            response.setResultCode(RESULT_FAILED);
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
        }
    }
}
