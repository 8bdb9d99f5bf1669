/*
 * Stand-in for the maker's payment SDK bridge (com.dortefen.publish.pay), a billing service that is not rebuilt
 * here: the result of a payment request.
 */
package com.dortefen.publish.pay;

public interface IPayResult<T> {

    void paySuccess(T msg);

    void payError(int code);
}
