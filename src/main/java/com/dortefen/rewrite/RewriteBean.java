/*
 * Serializable rule set for rewriting link prefixes, with a version string and an ordered rule
 * list. RewriteEngine tries the rules in list order and applies the first that matches.
 */
package com.dortefen.rewrite;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 跳转地址改写规则（随公共更新下发）：以 from 开头的地址改成以 to 开头；fallbackOnly 的规则只用于
 * 没有页面认领的地址
 */
public class RewriteBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String version;
    /**
     * Starts empty, but may still be set to null; RewriteEngine then returns every address
     * unchanged.
     */
    public List<Rule> rules = new ArrayList<>();

    public static class Rule implements Serializable {
        private static final long serialVersionUID = 1L;

        public String from;
        public String to;
        public boolean fallbackOnly;
    }
}
