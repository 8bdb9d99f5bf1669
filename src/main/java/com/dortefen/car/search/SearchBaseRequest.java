/*
 * Template for building RxRequests. Subclasses supply method, URL, parser and parameters.
 * getRequest puts them together, turning each parameter value into a string, then hands the result
 * to the subclass's wrapRxRequest hook.
 */
package com.dortefen.car.search;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxParser;

import java.util.List;

public abstract class SearchBaseRequest<T> {

    protected RxRequest<T> mRequest;

    public abstract int method();

    public abstract String url();

    public abstract RxParser<T> parser();

    public abstract List<Param> params();

    protected class Param {
        public String key;
        public Object value;

        public Param(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }

    public RxRequest<T> getRequest() {
        mRequest = new RxRequest<T>().setMethod(method()).setUrl(url()).setParser(parser());
        for (Param p : params()) {
            // String.valueOf turns a null value into the text "null" and numbers into their
            // decimal text.
            mRequest.addParam(p.key, String.valueOf(p.value));
        }
        // The field is rebuilt on every getRequest call, so it holds only the latest request.
        mRequest = wrapRxRequest(mRequest);
        return mRequest;
    }

    public abstract RxRequest<T> wrapRxRequest(RxRequest<T> mRequest);
}
