package com.dortefen.xxzl.common.net;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens the connection of a url for {@link HttpConnection}.
 */
public class UrlOpener {

    public static URLConnection open(URL url) throws IOException {
        return url.openConnection();
    }
}
