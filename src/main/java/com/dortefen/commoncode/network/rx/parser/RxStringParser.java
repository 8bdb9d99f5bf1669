package com.dortefen.commoncode.network.rx.parser;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.RxResponse;

/**
 * The body as text.
 */
public class RxStringParser extends RxParser<String> {
    @Override
    public void parse(RxRequest<String> request, RxResponse<String> response) throws Throwable {
        response.result = readString(response);
    }
}
