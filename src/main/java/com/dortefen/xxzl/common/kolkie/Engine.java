package com.dortefen.xxzl.common.kolkie;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Resolves the pages of a {@link com.dortefen.xxzl.common.KolkieActivity}: a page name is a file
 * under the root folder the activity was started with (ROOT; the app's files folder when none is
 * given); a url with its own scheme stays as it is.
 */
public class Engine {

    private final File mRoot;

    public Engine(Context context, String rootFolder) {
        mRoot = TextUtils.isEmpty(rootFolder) ? context.getFilesDir() : new File(rootFolder);
    }

    public String getUrl(String url) {
        if (url == null) {
            url = "";
        }
        if (!TextUtils.isEmpty(Uri.parse(url).getScheme())) {
            return url;
        }
        return Uri.fromFile(new File(mRoot, url)).toString();
    }
}
