package com.dortefen.commoncode.network.toolbox;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.network.parser.AbstractParser;

import java.util.Map;

/**
 * A blocking JSON request for {@link NetWorkApi}: url, method (0 GET, 1 POST), parameters and the
 * parser of the reply.
 */
public class JsonRequest<T> {
    private final RxRequest<T> mRequest;
    private int mRedirectsTimes = -1;
    private boolean mAutoRedirects = true;
    private volatile boolean mCanceled;

    public JsonRequest(String url, Map<String, String> params, AbstractParser<T> parser) {
        this(RxRequest.GET, url, params, parser);
    }

    public JsonRequest(int method, String url, Map<String, String> params, AbstractParser<T> parser) {
        mRequest = new RxRequest<T>().setMethod(method).setUrl(url).addParamMap(params).setParser(parser);
    }

    public RxRequest<T> getRxRequest() {
        return mRequest;
    }

    public String getUrl() {
        return mRequest.getUrl();
    }

    /**
     * How many redirects are followed at most (0: none).
     */
    public void setRedirectsTimes(int times) {
        mRedirectsTimes = times;
    }

    public int getRedirectsTimes() {
        return mRedirectsTimes;
    }

    public void closeAutoRedirects() {
        mAutoRedirects = false;
    }

    public boolean isAutoRedirects() {
        return mAutoRedirects;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }
}
