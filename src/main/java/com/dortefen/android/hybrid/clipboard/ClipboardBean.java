/*
 * Carries the text a page asks to copy under the set_clipboard action. check rejects a request
 * whose text the parser left null; an empty text passes.
 */
package com.dortefen.android.hybrid.clipboard;

import com.dortefen.android.web.parse.ActionBean;

/** A page's request to copy text. */
public class ClipboardBean extends ActionBean {
    public String text;

    public ClipboardBean() {
        super(ClipboardParser.ACTION);
    }

    @Override
    protected WebActionErr check() {
        return text == null ? new WebActionErr(1, "text is required") : null;
    }

    @Override
    public String help() {
        return "{\"action\":\"" + ClipboardParser.ACTION + "\",\"text\":\"...\"}";
    }
}
