/*
 * Collects the device identifiers aaid, oaid and vaid through MdidSdkHelper and packs them into an
 * encrypted JSON string. init runs the library at most once, and only on Lollipop or later, in the
 * main process, with a non-null context. Its listener stores each non-empty identifier in static
 * fields and may record a status code. getData bundles the identifiers with that code and its
 * message, encrypts the JSON with EasyEncrypt and the embedded public key, and returns the key and
 * the cipher text as another JSON object.
 */
package com.dortefen.application;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.utils.ProcessUtil;
import com.dortefen.utils.encryption.EasyEncrypt;

import org.json.JSONObject;

/**
 * MSA 融合 SDK，获取 aaid / oaid / vaid
 */
public class MsaSDK {
    /**
     * Names of the fields under which getData returns the encryption key and the encrypted
     * content.
     */
    public static final String PARAM_KEY = "august_key";

    public static final String PARAM_DATA = "august_data";

    /**
     * Set before the library call, so an init that fails or throws is never retried.
     */
    private static boolean hasInit;

    private static String sOaid;

    private static String sAaid;

    private static String sVaid;

    /**
     * -1 means init has not run. Otherwise it holds whichever was written last: the InitSdk return
     * value or one of the two listener codes below.
     */
    private static int sCode = -1;

    private static final String TAG = "MsaSDK";

    /**
     * Codes written only by the listener, kept distinct from the library's return codes so getMsg
     * can tell them apart.
     */
    private static final int CALLBACK_NOSUPPORT = 100;

    private static final int CALLBACK_NULL = 101;

    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtaON1iCKYnkk6zMoWPvomb76PjQaASvA19jnNw0JteVu/bfiuV4WQXJRaCAMbp89uQGZWBGBi687Ajb3IA4ITcgAj7ZXJRQcCWwwiZUNlJjD4amL4vj+5XYjhfDyLa8Ji1Kg/aII+iVfQE2seSmbQD4fSPUVTB5e+w/+HFqCFmnAyiPquQ7CVU67MO5rw7zEi1MtIYnXoOIaFKfOOrsxFRzC8/8iwP+jnTZHz9QUZvpe518o6gSfXyZemuLYZL17mZ6WBL8w2HBDONWrx7OF8Ki3iYSEC3IlkvoVZZh43Dj4z0EuyRa/RK6HuQDVFDTtfDtyybq1v9njC0QsW9f02wIDAQAB";

    private MsaSDK() {
    }

    public static void init(Context application) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !hasInit && application != null && ProcessUtil.isMainProcess(application)) {
            try {
                hasInit = true;
                // If the listener runs during InitSdk, this assignment happens afterwards and
                // overwrites its code; if the listener runs later, its code wins.
                sCode = MdidSdkHelper.InitSdk(application, true, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
                        if (_supplier == null) {
                            sCode = CALLBACK_NULL;
                            LOGGER.d(TAG, "ywg idSupplier is null");
                        } else if (_supplier.isSupported()) {
                            try {
                                String _aaid = _supplier.getAAID();
                                // Empty values are skipped, so an earlier non-empty identifier is
                                // never replaced by an empty one.
                                if (!TextUtils.isEmpty(_aaid)) {
                                    sAaid = _aaid;
                                }

                                String oaid = _supplier.getOAID();
                                if (!TextUtils.isEmpty(oaid)) {
                                    sOaid = oaid;
                                }
                                String vaid = _supplier.getVAID();
                                if (!TextUtils.isEmpty(vaid)) {
                                    sVaid = vaid;
                                }
                                LOGGER.d(TAG, "ywg aaid=" + sAaid + " oaid=" + sOaid + " vaid=" + sVaid);
                            } catch (Throwable e) {
                                sCode = CALLBACK_NOSUPPORT;
                                LOGGER.e(TAG, "MsaSDK init error", e);
                            }

                        } else {
                            sCode = CALLBACK_NOSUPPORT;
                            LOGGER.d(TAG, "ywg MdidSdk not supported");
                        }
                    }
                });
                LOGGER.d(TAG, "ywg nres code is " + sCode + "  " + getMsg());
            } catch (Exception e) {
                LOGGER.e(e);
            }
        }
    }

    public static String getOaid() {
        // Turns null into an empty string, so callers and the JSON payload never see null.
        return TextUtils.isEmpty(sOaid) ? "" : sOaid;
    }

    public static String getAaid() {
        return TextUtils.isEmpty(sAaid) ? "" : sAaid;
    }

    public static String getVaid() {
        return TextUtils.isEmpty(sVaid) ? "" : sVaid;
    }

    public static String getData() {
        // Returns null below Lollipop, where init never runs; it also returns null when building
        // or encrypting throws.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("aaid", getAaid());
            jsonObject.put("oaid", getOaid());
            jsonObject.put("vaid", getVaid());
            // Example: before init, the payload holds three empty ids, code -1 and the
            // not-initialized message.
            jsonObject.put("code", sCode);
            jsonObject.put("msg", getMsg());

            LOGGER.d("ywg " + jsonObject.toString());
            EasyEncrypt.EncryptItem encryptItem = EasyEncrypt.encode(jsonObject.toString(), PUBLIC_KEY);
            JSONObject result = new JSONObject();
            result.put(PARAM_KEY, encryptItem.getAESKey());
            result.put(PARAM_DATA, encryptItem.getEncodeContent());
            LOGGER.d("ywg data=" + result.toString());
            return result.toString();
        } catch (Exception e) {
            LOGGER.e(e);
        }
        return null;
    }

    /**
     * Maps sCode to a text for the logs and the payload; an unknown code falls back to the prefix
     * followed by the number.
     */
    private static String getMsg() {
        String msg = "错误码：" + sCode;
        if (sCode == -1) {
            msg = "SDK未初始化";
        } else if (sCode == 0) {
            msg = "获取id成功";
        } else if (sCode == 1008612) {
            msg = "MSA设备不支持";
        } else if (sCode == 1008613) {
            msg = "MSA加载配置失败";
        } else if (sCode == 1008611) {
            msg = "MSA厂商不支持";
        } else if (sCode == 1008614) {
            msg = "MSA延迟返回结果";
        } else if (sCode == 1008610) {
            msg = "MSA INIT_ERROR_BEGIN";
        } else if (sCode == CALLBACK_NOSUPPORT) {
            msg = "回调成功，设备不支持";
        } else if (sCode == CALLBACK_NULL) {
            msg = "回调成功，idSupplier is null";
        }
        return msg;
    }
}
