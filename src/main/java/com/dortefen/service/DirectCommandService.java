/*
 * Reads the system clipboard in a background job and, when its first text item ends with a #...#
 * token, opens DirectCommandActivity with a URL built from that token. onHandleIntent checks that
 * the host service and the home activity exist, then checkClipboard filters the clip by MIME type,
 * process matches the pattern, and checkAndClearHybridPreference rejects text equal to a value
 * saved in shared preferences. The clipboard manager is fetched once in the constructor and reused
 * by every run.
 */
package com.dortefen.service;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.dortefen.activity.command.ClipboardUtil;
import com.dortefen.activity.command.DirectCommandActivity;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.commons.thread.BatchIntentService;
import com.dortefen.commons.thread.MockIntentService;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.utils.AppUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 直达指令service类，功能：查询剪切版，根据情况唤起直达指令（activity）
 */
public class DirectCommandService extends MockIntentService {

    public static final String TAG = LogUtil.makeLogTag(DirectCommandService.class);
    private static final String HYBRID_COPY_CLIPBOARD_TEXT = "wuba_hybrid_copy_clipboard_text";

    public static final int TYPE_MAGIC = 0;

    /**
     * Matches a token wrapped in # at the very end of the text with no # inside it: for "copy this
     * #AbC12#" group 1 is "AbC12", while "#AbC12# more" has no match because of the $ anchor.
     */
    private static Pattern sNormalPattern = Pattern.compile("#([^#]+)#$");

    /**
     * Held as Object and cast in checkClipboard; if it is null, checkClipboard throws and
     * onHandleIntent logs the exception.
     */
    private Object mClipboardManager;

    public DirectCommandService(Service service) {
        super(service);
        mClipboardManager = service.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * 检查剪切版
     *
     * @param context context
     * @deprecated 统一使用外层的startXXX()统一启动
     */
    @Deprecated
    public static void startCheckClipboardService(final Context context) {
        BatchIntentService.execute(context, DirectCommandService.class);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Service service = getService();
        if (service == null) {
            return;
        }

        // 判断主页面是否存在，直达口令
        if (!AppUtil.isExistHomeActivity(service)) {
            return;
        }

        if (intent != null) {
            LOGGER.d(TAG, intent.getAction() + "\n come from back");
        }
        // Any exception from the clipboard path, including a missing clipboard manager, ends the
        // job here without being rethrown.
        try {
            checkClipboard();
        } catch (Exception e) {
            LOGGER.e(TAG, "clipboard exception, skip", e);
        }
    }

    private void checkClipboard() throws Exception {
        Context service = getService();
        if (service == null) {
            LOGGER.d(TAG, "context is null, skip");
            return;
        }

        ClipboardManager clipboardManager = (ClipboardManager) this.mClipboardManager;
        if (clipboardManager == null) {
            throw new Exception("can not get CLIPBOARD_SERVICE!!");
        }
        if (!clipboardManager.hasPrimaryClip()) {
            LOGGER.d(TAG, "Clipboard no data！");
            return;
        }
        // Only clips that declare text/plain or text/html go on; a clip holding only a URI or an
        // intent stops here.
        if (!clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)
                && !clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)) {
            LOGGER.d(TAG, "plain text, skip");
            return;
        }

        ClipData data = clipboardManager.getPrimaryClip();
        if (data == null) {
            return;
        }
        LOGGER.d(TAG, "check url");
        // Only the first item is read; getText can be null for an item without text, and process
        // rejects it as empty.
        CharSequence text = data.getItemAt(0).getText();
        LOGGER.d(TAG, "clip text:" + text);
        Pair<Integer, String> result = process(text);
        // A null result means no match, a match rejected by the preference check, or an exception
        // inside process.
        if (result == null || TextUtils.isEmpty(result.second)) {
            return;
        }

        LOGGER.d(TAG, "short url:" + result.second);
        Intent intent = new Intent(service, DirectCommandActivity.class);
        intent.putExtra("type", result.first);
        intent.putExtra("turl", result.second);
        // NEW_TASK is required to start an activity from a service context; SINGLE_TOP reuses a
        // DirectCommandActivity already at the top instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        service.startActivity(intent);

        LOGGER.d(TAG, "" + System.currentTimeMillis());
    }

    /**
     * Returns (TYPE_MAGIC, url) for a matching clip, otherwise null; for example "share #k9x#"
     * gives group "k9x", which UrlUtils.newUrl joins to a fixed base.
     */
    private Pair<Integer, String> process(CharSequence content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        // Exceptions from matching, the preference check or URL building are swallowed and fall
        // through to the final null.
        try {
            Matcher matcher = sNormalPattern.matcher(content);
            if (matcher.find()) {
                if (checkAndClearHybridPreference(content.toString())) {
                    return null;
                } else {
                    return new Pair<>(TYPE_MAGIC,
                            UrlUtils.newUrl("https://i.58.com/", matcher.group(1)));
                }
            }
        } catch (Exception dontKnow) {
        }
        return null;
    }

    /**
     * 检查是否是H5中复制的magic
     */
    private boolean checkAndClearHybridPreference(String content) {
        // Called only after a match; with no context it returns false, so the match still leads to
        // a launch.
        Context service = getService();
        if (service == null) {
            LOGGER.d(TAG, "context is null, skip");
            return false;
        }
        SharedPreferences preferences = service.getSharedPreferences("wuba_shareParams", Context.MODE_PRIVATE);
        String magic = preferences.getString(HYBRID_COPY_CLIPBOARD_TEXT, "");
        LOGGER.d(TAG, magic);
        // The stored text is overwritten right after being read, and the clipboard is cleared,
        // whether or not the clip matches, so each stored value is compared once.
        preferences.edit().putString(HYBRID_COPY_CLIPBOARD_TEXT, "").apply();
        // 清除剪切板
        ClipboardUtil.clearClipboard(service);
        // equals needs the whole clip text to match exactly, including any words before the #...#
        // token.
        return content.equals(magic);
    }
}
