/*
 * Response parser that reads the body as a string and deserializes it with Gson into the class
 * given at construction, storing it as the response result.
 */
package com.dortefen.rn.net;

import com.google.gson.Gson;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.RxResponse;
import com.dortefen.commoncode.network.rx.parser.RxParser;

/**
 * 把json响应体按给定的类型解析为结果对象
 */
public class CommonParser<T> extends RxParser<T> {

    private final Class<T> mClass;

    public CommonParser(Class<T> clazz) {
        mClass = clazz;
    }

    @Override
    public void parse(RxRequest<T> request, RxResponse<T> response) throws Throwable {
        response.result = new Gson().fromJson(readString(response), mClass);
    }
}
