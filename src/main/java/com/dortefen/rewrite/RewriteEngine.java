/*
 * Keeps the current RewriteBean in a process-wide singleton. The field is volatile, so a bean set
 * on one thread is seen by rewrite calls on another.
 */
package com.dortefen.rewrite;

import android.text.TextUtils;

/**
 * 跳转地址改写：按当前规则把地址前缀换掉；没有规则匹配时原样返回
 */
public class RewriteEngine {
    private static final RewriteEngine INSTANCE = new RewriteEngine();

    private volatile RewriteBean mRewriteBean;

    public static RewriteEngine getInstance() {
        return INSTANCE;
    }

    public void setRewriteBean(RewriteBean rewriteBean) {
        mRewriteBean = rewriteBean;
    }

    /**
     * @param fallback true 表示这个地址没有页面认领，此时 fallbackOnly 的规则也参与
     */
    public String rewrite(String uri, boolean fallback) {
        // Read once into a local, so a bean swapped in mid-call cannot mix two rule sets within a
        // single rewrite.
        RewriteBean bean = mRewriteBean;
        if (TextUtils.isEmpty(uri) || bean == null || bean.rules == null) {
            return uri;
        }
        for (RewriteBean.Rule rule : bean.rules) {
            // Null rules and rules with an empty from are skipped, so an empty prefix can never
            // match every address.
            if (rule == null || TextUtils.isEmpty(rule.from) || (rule.fallbackOnly && !fallback)) {
                continue;
            }
            if (uri.startsWith(rule.from)) {
                return (rule.to == null ? "" : rule.to) + uri.substring(rule.from.length());
            }
        }
        return uri;
    }
}
