/*
 * Builds WubaWebViews whose callback supplies a city directory and, through onWebPageLoadUrl,
 * decides whether an address is kept as given. Each test loads sample addresses and reads the
 * formatted result back from getCurrentUrl.
 */
package com.dortefen.android.web.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Addresses a WubaWebView loads get the city and platform parameters. */
@RunWith(RobolectricTestRunner.class)
public class UrlFormattingTest {

    private WubaWebView webView(final String city, final boolean keepOriginal) {
        WubaWebView webView = new WubaWebView(RuntimeEnvironment.getApplication());
        webView.setWebLoadPageListener(new WubaWebView.WebPageLoadCallBack() {
            @Override
            public boolean onWebPageLoadUrl(String url) {
                // Returning true keeps the address exactly as given, which the last test shows by
                // @local@ staying in place.
                return keepOriginal;
            }

            @Override
            public String onWebPageReadCityDir() {
                return city;
            }
        });
        return webView;
    }

    @Test
    public void cityPlaceholderAndOsAreFilledIn() {
        WubaWebView webView = webView("bj", false);
        // @local@ becomes the city directory bj, the existing key parameter is kept, and
        // os=android is added.
        webView.loadUrl("https://m.example.com/@local@/ershouche/?key=1");

        Uri uri = Uri.parse(webView.getCurrentUrl());
        assertEquals("/bj/ershouche/", uri.getPath());
        assertEquals("1", uri.getQueryParameter("key"));
        assertEquals("android", uri.getQueryParameter("os"));
    }

    @Test
    public void localFileGetsOsAndGlobalCookies() {
        WubaWebView webView = webView("bj", false);
        // Asset files also get the os parameter, plus globalcookies=1.
        webView.loadUrl("file:///android_asset/page.html");

        Uri uri = Uri.parse(webView.getCurrentUrl());
        assertEquals("android", uri.getQueryParameter("os"));
        assertEquals("1", uri.getQueryParameter("globalcookies"));
    }

    @Test
    public void payPagesAndKeptAddressesStayUnchanged() {
        WubaWebView webView = webView("bj", false);
        // With the same bj callback, this pay address comes back exactly unchanged, with no os
        // parameter added.
        webView.loadUrl("https://paycenter.example.com/pay?id=3");
        assertEquals("https://paycenter.example.com/pay?id=3", webView.getCurrentUrl());

        WubaWebView keeping = webView("bj", true);
        keeping.loadUrl("https://m.example.com/@local@/");
        assertTrue(keeping.getCurrentUrl().contains("@local@"));
    }
}
