/*
 * Receives a certify list query's outcome: either the items, or an error status and reason.
 */
package com.dortefen.certify;

import java.util.ArrayList;

/**
 * 认证列表查询结果
 */
public interface QueryListListener {
    void onGetList(ArrayList<CertifyItem> certifyItems);

    void onError(int status, String reason);
}
