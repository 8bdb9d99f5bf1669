package com.dortefen.commoncode.network.rx.parser;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.RxResponse;

import org.json.JSONException;

/**
 * Reads the body as text and hands it to {@link #parse(String)}.
 */
public abstract class RxJsonStringParser<T> extends RxParser<T> {

    @Override
    public void parse(RxRequest<T> request, RxResponse<T> response) throws Throwable {
        response.result = parse(readString(response));
    }

    public abstract T parse(String content) throws JSONException;
}
