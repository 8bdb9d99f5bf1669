/*
 * Reads the older video list answer by running the newer list parser and copying its code and page
 * data into the older response type.
 */
package com.dortefen.car.parser;

import com.dortefen.car.network.CarNewVideoResponse;
import com.dortefen.car.network.CarVideoResponse;
import com.dortefen.commons.network.parser.AbstractParser;

import org.json.JSONException;

/**
 * Reads the older video list answer; its content is the one {@link CarVideoListParser} reads.
 */
public class CarVideoPlayParser extends AbstractParser<CarVideoResponse> {

    @Override
    public CarVideoResponse parse(String content) throws JSONException {
        CarNewVideoResponse parsed = new CarVideoListParser().parse(content);
        // A null from the list parser is passed on as null.
        if (parsed == null) {
            return null;
        }
        CarVideoResponse response = new CarVideoResponse();
        response.code = parsed.code;
        // The page object is shared with the parsed result, not copied.
        response.detailListMap = parsed.detailListMap;
        return response;
    }
}
