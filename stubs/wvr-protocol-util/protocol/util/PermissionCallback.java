// Stand-in for protocol.util.PermissionCallback of the VR chat SDK (origin unknown, not served);
// written from its caller WVRUtils.requestPermissions.
package protocol.util;

public interface PermissionCallback {
    /** granted: every asked permission is held. */
    void onResult(boolean granted);
}
