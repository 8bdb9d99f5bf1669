package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;
import java.io.Serializable;

/**
 * The domains web pages may be loaded from, with the data version.
 */
public class SafeDomainBean implements BaseType, Serializable {
    private static final long serialVersionUID = 1L;

    private String version;
    private String domains;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDomains() {
        return domains;
    }

    public void setDomains(String domains) {
        this.domains = domains;
    }
}
