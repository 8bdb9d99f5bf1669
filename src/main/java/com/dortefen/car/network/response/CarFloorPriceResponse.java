package com.dortefen.car.network.response;

/**
 * The answer of the floor price (bargain) requests and their SMS code: state "1" is success, other
 * states name the failure; remark is the text to show. respData carries the relay data of a truck
 * / bus / engineering vehicle code request.
 */
public class CarFloorPriceResponse extends CarBaseResponse {
    public String state;
    public String remark;
    public RespData respData;

    public static class RespData {
        public String encryptStr;
        public String responseid;
    }
}
