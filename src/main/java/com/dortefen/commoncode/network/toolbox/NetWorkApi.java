package com.dortefen.commoncode.network.toolbox;

import com.dortefen.commoncode.network.VolleyError;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.engine.RxHttpEngine;
import com.dortefen.commons.sysextention.exception.CommException;
import com.dortefen.commons.sysextention.exception.CommParseException;

import org.json.JSONException;

import java.io.IOException;

import okhttp3.OkHttpClient;

/**
 * Sends {@link JsonRequest}s on the calling thread and gives the parsed reply. Parse failures
 * come as {@link CommParseException}, HTTP errors as {@link VolleyError}, transport failures as
 * {@link IOException}.
 */
public class NetWorkApi {
    private final RxHttpEngine mEngine;

    public NetWorkApi(RxHttpEngine engine) {
        mEngine = engine;
    }

    public <T> T request(JsonRequest<T> request) throws CommParseException, CommException, IOException, VolleyError {
        return send(request, 0, 0);
    }

    /**
     * @param timeoutMs  timeout of each try (0 keeps the client's)
     * @param shouldCache kept for callers; replies are not cached here
     * @param retryTimes extra tries after a transport failure
     */
    public <T> T request(JsonRequest<T> request, int timeoutMs, boolean shouldCache, int retryTimes)
            throws VolleyError {
        // this form reports every failure as a VolleyError (its callers handle only that)
        try {
            return send(request, timeoutMs, retryTimes);
        } catch (CommException | IOException e) {
            throw new VolleyError(e);
        }
    }

    private <T> T send(JsonRequest<T> request, int timeoutMs, int retryTimes)
            throws CommParseException, CommException, IOException, VolleyError {
        RxRequest<T> rx = request.getRxRequest();
        if (timeoutMs > 0) {
            rx.setTimeout(timeoutMs);
        }
        RxHttpEngine engine = mEngine;
        if (!request.isAutoRedirects() || request.getRedirectsTimes() == 0) {
            OkHttpClient noRedirect = engine.getClient().newBuilder().followRedirects(false).followSslRedirects(false).build();
            engine = new RxHttpEngine(noRedirect, engine.getCommonHeader(), engine.getOOMReporter());
        }
        IOException last = null;
        for (int i = 0; i <= Math.max(0, retryTimes); i++) {
            if (request.isCanceled()) {
                throw new CommException("request canceled: " + request.getUrl());
            }
            try {
                return engine.execSync(rx).exec();
            } catch (JSONException e) {
                throw new CommParseException("cannot parse reply of " + request.getUrl(), e);
            } catch (VolleyError e) {
                throw e;
            } catch (IOException e) {
                last = e;
            } catch (RuntimeException e) {
                throw e;
            } catch (Throwable t) {
                throw new CommException(t);
            }
        }
        throw last;
    }
}
