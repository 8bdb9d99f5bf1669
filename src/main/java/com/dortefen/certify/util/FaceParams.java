package com.dortefen.certify.util;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The parameters of a face verification as the verifying page gives them (keys as named by the
 * getters, e.g. faceType: wuba, tencent, aliyun or another for FacePlus), plus what the
 * verification puts back (msg, faceppImageData).
 */
public class FaceParams implements Serializable {
    private static final long serialVersionUID = 1L;

    private final HashMap<String, String> values = new HashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }

    public String getFaceType() { return get("faceType"); }
    public String getBizNO() { return get("bizNO"); }
    public String getApiNonce() { return get("apiNonce"); }
    public String getApiAppId() { return get("apiAppId"); }
    public String getApiAppVersion() { return get("apiAppVersion"); }
    public String getApiSign() { return get("apiSign"); }
    public String getApiUserId() { return get("apiUserId"); }
    public String getOrderId() { return get("orderId"); }
    public String getAgreementNo() { return get("agreementNo"); }
    public String getCwToken() { return get("cwToken"); }
    public String getCwLabels() { return get("cwLabels"); }
    public String getFaceppToken() { return get("faceppToken"); }
    public String getAliyunOrderNo() { return get("aliyunOrderNo"); }
    public String getAliToken() { return get("aliToken"); }
    public String getName() { return get("name"); }
    public String getIdType() { return get("idType"); }
    public String getIdentityCard() { return get("identityCard"); }
    public String getKeyLicence() { return get("keyLicence"); }
}
