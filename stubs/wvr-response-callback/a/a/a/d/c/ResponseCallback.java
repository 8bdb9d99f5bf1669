// Stand-in for the obfuscated VR chat SDK's HTTP result callback (a.a.a.d.c.ResponseCallback),
// which no registry serves; written from its callers in wvr.*.
package a.a.a.d.c;

public interface ResponseCallback {
    /** The server answered with result code 0; body is its data. */
    void onSuccess(int code, String body);

    /** The server answered with another code (or HTTP status); body is its message or data. */
    void onFailure(int code, String body);

    /** The request failed before an answer could be read. */
    void onError(String error);
}
