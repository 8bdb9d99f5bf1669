package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;
import java.io.Serializable;

/**
 * Web actions the update answer switches off (comma separated names) with the data version.
 */
public class ActionToggleBean implements BaseType, Serializable {
    private static final long serialVersionUID = 1L;

    private String version;
    private String closedActions;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getClosedActions() {
        return closedActions;
    }

    public void setClosedActions(String closedActions) {
        this.closedActions = closedActions;
    }
}
