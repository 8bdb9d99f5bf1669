/*
 * Hands DownLoadCtrl a download_app bean whose address uses the ftp scheme. Through Robolectric's
 * web view shadow, it checks that the page's callback is called with 0.
 */
package com.dortefen.frame.parse.ctrl;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.parses.DownloadAppParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** download_app: the page hears whether the download started. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadCtrlTest {

    @Test
    public void aUrlTheDownloaderTakesNotIsAnsweredWithZero() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WubaWebView webView = new WubaWebView(activity);
        DownloadAppParser.DownloadAppBean bean = new DownloadAppParser.DownloadAppBean();
        bean.url = "ftp://files.example/app.apk";
        bean.callback = "onDownload";

        // Called on the test thread, which Robolectric treats as the UI thread.
        new DownLoadCtrl(activity).dealActionInUIThread(bean, webView, null);

        // The script is evaluated on the inner web view, so that is the one whose last script is
        // read.
        assertEquals("onDownload(0)", Shadows.shadowOf(webView.getSweetWebView()).getLastEvaluatedJavascript());
    }
}
