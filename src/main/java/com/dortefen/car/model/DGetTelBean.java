package com.dortefen.car.model;

import com.dortefen.im.model.TelBean;

/**
 * The answer of the detail page's phone request: the number to call and, when the server asks for one, the picture code state.
 */
public class DGetTelBean implements CarBaseType {
    private DTelBean telBean;
    private AuthCodeBean authCodeBean;

    public DTelBean getTelBean() {
        return telBean;
    }

    public void setTelBean(DTelBean telBean) {
        this.telBean = telBean;
    }

    public AuthCodeBean getAuthCodeBean() {
        return authCodeBean;
    }

    public void setAuthCodeBean(AuthCodeBean authCodeBean) {
        this.authCodeBean = authCodeBean;
    }

    public static class DTelBean extends TelBean {
        public String isbiz;
        public String isbiztype;
    }

    public static class AuthCodeBean implements CarBaseType {
        /** "2": a code must be typed first, "3": the typed code was wrong */
        public String status;
        public String responseid;
    }
}
