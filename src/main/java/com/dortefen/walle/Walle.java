/*
 * Routes component requests and keeps receiver lists per path. route checks that a request has a
 * path and the component authority, finds the handle named by the first path segment, lets it fill
 * a new Response and returns it; failures come back as result codes. register adds a receiver
 * before routing, and notify later hands responses to a path's receivers on the main thread. Paths
 * are compared after normalize drops the query and leading slashes.
 */
package com.dortefen.walle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.walle.components.ComHandle;
import com.dortefen.walle.components.ComManager;
import com.dortefen.walle.components.Receiver;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The component bus: {@link #route} calls a component function and gives its response;
 * {@link #register} subscribes a receiver to a path, {@link #notify} hands a response to the
 * receivers of a path.
 */
public class Walle {
    private static final String TAG = "Walle";
    public static final int RESULT_NO_COMPONENT = -100;

    /**
     * Keys are normalized paths. Copy-on-write lists let notify iterate while receivers are added
     * or removed.
     */
    private static final Map<String, List<Receiver>> sReceivers = new ConcurrentHashMap<>();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static Response route(Request request) {
        return route(ComManager.getInstence().getContext(), request);
    }

    public static Response route(Context context, Request request) {
        Response response = new Response();
        if (request == null || request.getPath() == null) {
            response.setResultCode(RESULT_NO_COMPONENT);
            return response;
        }
        // An authority that is not the component one is refused before any lookup.
        if (!Request.AUTH_COM.equals(request.getAuthority())) {
            LOGGER.w(TAG, "not a component request: " + request.getAuthority());
            response.setResultCode(RESULT_NO_COMPONENT);
            return response;
        }
        String name = componentOf(request.getPath());
        ComHandle handle = ComManager.getInstence().getHandle(name);
        if (handle == null) {
            LOGGER.w(TAG, "no component " + name + " for " + request.getPath());
            response.setResultCode(RESULT_NO_COMPONENT);
            return response;
        }
        // The query is checked after the lookup, so an unknown component yields
        // RESULT_NO_COMPONENT even with a bad query.
        if (!request.checkQuery()) {
            response.setResultCode(-103);
            return response;
        }
        // An explicit context wins; null falls back to ComManager's.
        Context ctx = context != null ? context : ComManager.getInstence().getContext();
        handle.handle(ctx, request, response);
        response.checkData();
        return response;
    }

    /**
     * Adds the receiver to the request's path and calls the path's function, which starts sending
     * results.
     */
    public static Response register(Request request, Receiver receiver) {
        // A request without a path still goes through route, which answers RESULT_NO_COMPONENT.
        if (request == null || request.getPath() == null) {
            return route(request);
        }
        String path = normalize(request.getPath());
        if (receiver != null) {
            List<Receiver> list;
            // Creating the list under the lock keeps two threads that register a new path at once
            // from each storing their own list.
            synchronized (sReceivers) {
                list = sReceivers.get(path);
                if (list == null) {
                    list = new CopyOnWriteArrayList<>();
                    sReceivers.put(path, list);
                }
            }
            // A receiver already on the path is kept once, not twice.
            if (!list.contains(receiver)) {
                list.add(receiver);
            }
        }
        // The request is routed whether or not a receiver was given.
        return route(request);
    }

    public static void unregister(String path, Receiver receiver) {
        if (path == null) {
            return;
        }
        List<Receiver> list = sReceivers.get(normalize(path));
        if (list != null) {
            list.remove(receiver);
        }
    }

    /**
     * Hands the response to every receiver of the path, on the main thread.
     */
    public static void notify(String path, final Response response) {
        if (path == null) {
            return;
        }
        List<Receiver> list = sReceivers.get(normalize(path));
        if (list == null || list.isEmpty()) {
            return;
        }
        final Context context = ComManager.getInstence().getContext();
        for (final Receiver receiver : list) {
            // On the main thread the receivers run directly, in list order, before notify returns;
            // otherwise each is posted to the main handler.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                receiver.onReceive(context, response);
            } else {
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        receiver.onReceive(context, response);
                    }
                });
            }
        }
    }

    /**
     * "/home/list?id=1" normalizes to "home/list" and yields "home"; a path without a slash is its
     * own component name.
     */
    static String componentOf(String path) {
        String p = normalize(path);
        int slash = p.indexOf('/');
        return slash >= 0 ? p.substring(0, slash) : p;
    }

    /**
     * "//a/b?c" becomes "a/b". Only leading slashes go, so "a/" and "a" remain different keys.
     */
    private static String normalize(String path) {
        String p = path;
        int q = p.indexOf('?');
        if (q >= 0) {
            p = p.substring(0, q);
        }
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return p;
    }
}
