/*
 * Parsed built-in bundle config: the common version plus built-in bundle entries, each holding
 * only an int bundle id.
 */
package com.dortefen.rn.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 内置bundle的配置（config json）：公共包版本和内置的业务bundle列表
 */
public class OriginalBundleInfo {

    private int commonVer;
    private List<DataEntity> data;

    public int getCommonVer() {
        return commonVer;
    }

    public List<DataEntity> getData() {
        // A missing list yields a new empty list, not null; adding to it is not kept.
        return data == null ? new ArrayList<DataEntity>() : data;
    }

    public static class DataEntity {
        private int bundleId;

        public int getBundleId() {
            return bundleId;
        }
    }
}
